// Stand-in for an internal of the Yunba push SDK (not served), called by DeviceIdentity: a host's
// addresses through the system resolver, whatever record type is asked for.
package dns;

import model.DnsRecord;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {
    public static List<DnsRecord> query(String hostname, String type) throws Exception {
        List<DnsRecord> records = new ArrayList<>();
        for (InetAddress address : InetAddress.getAllByName(hostname)) {
            records.add(new DnsRecord(address.getHostAddress()));
        }
        return records;
    }
}
