// Stand-in for an internal of the Yunba push SDK (not served), called by DeviceIdentity: looks up
// a host's address on its own thread; the result is null until it is found.
package device.id;

import java.net.InetAddress;

class HostResolver implements Runnable {
    private final String hostname;
    private volatile String result;

    HostResolver(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public void run() {
        try {
            result = InetAddress.getByName(hostname).getHostAddress();
        } catch (Exception e) {
            result = null;
        }
    }

    String getResult() {
        return result;
    }
}
