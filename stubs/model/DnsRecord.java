// Stand-in for an internal of the Yunba push SDK (not served), used by DeviceIdentity: one answer
// of a DNS lookup.
package model;

public class DnsRecord {
    private final String value;

    public DnsRecord(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
