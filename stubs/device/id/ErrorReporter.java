// Stand-in for an internal of the Yunba push SDK (not served), called by DeviceIdentity: its log
// calls, which carry no text.
package device.id;

class ErrorReporter {
    static void debug() {
    }

    static void info() {
    }

    static void warn() {
    }

    static void error() {
    }
}
