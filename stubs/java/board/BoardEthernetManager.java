/*
 * Stand-in for the board's Ethernet service, for the tests: Robolectric publishes no Ethernet
 * service. NetControlManager reaches it as EthernetManager and calls it by reflection: it keeps
 * the IpConfiguration set for each interface and gives it back, and the board build's getters
 * answer from that interface as this machine has it ("" where it knows nothing).
 */
package board;

import android.content.Context;
import android.net.EthernetManager;
import android.net.IpConfiguration;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class BoardEthernetManager extends EthernetManager {
    private final Map<String, IpConfiguration> mConfigurations = new HashMap<>();

    public BoardEthernetManager(Context context) {
        super(context, null);
    }

    @Override
    public IpConfiguration getConfiguration(String iface) {
        return mConfigurations.get(iface);
    }

    @Override
    public void setConfiguration(String iface, IpConfiguration config) {
        mConfigurations.put(iface, config);
    }

    public String getIpAddress(String iface) {
        InterfaceAddress address = ipv4Address(iface);
        return address == null ? "" : address.getAddress().getHostAddress();
    }

    public String getNetmask(String iface) {
        InterfaceAddress address = ipv4Address(iface);
        if (address == null) {
            return "";
        }
        int prefix = address.getNetworkPrefixLength();
        int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
        return (mask >>> 24) + "." + (mask >> 16 & 255) + "." + (mask >> 8 & 255) + "." + (mask & 255);
    }

    public String getGateway(String iface) {
        return "";
    }

    public String getDns(String iface) {
        return "";
    }

    private static InterfaceAddress ipv4Address(String iface) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(iface);
            if (networkInterface != null) {
                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
