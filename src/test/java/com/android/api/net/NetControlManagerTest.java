package com.android.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import board.BoardEthernetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetControlManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Builds an IpInfo with no MAC, the form that both static-address setters take.
     */
    private static IpInfo ipInfo(String address, String netmask, String gateway, String dns1, String dns2) {
        IpInfo info = new IpInfo();
        info.setIpAddress(address);
        info.setNetmask(netmask);
        info.setGateway(gateway);
        info.setDns1(dns1);
        info.setDns2(dns2);
        return info;
    }

    @Test
    public void wifiOnOffConnectAndAddress() {
        NetControlManager net = new NetControlManager(app);
        // true means the request was accepted, and the shadow then reports Wi-Fi off.
        assertTrue(net.setWifiEnabled(false));
        assertFalse(wifi.isWifiEnabled());

        // Saves a configuration whose SSID and key are wrapped in double quotes, as
        // WifiConfiguration expects for plain text, and enables it.
        net.connectWifi("office", "secret");
        WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"office\"", saved.SSID);
        assertEquals("\"secret\"", saved.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(saved.networkId));

        // The connection gets the saved network's id, so the current connection points at the
        // configuration that the static-IP checks below read.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setNetworkId(saved.networkId);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        shadowWifi.setConnectionInfo(connection);
        assertSame(connection, net.getCurrentWifiInfo());

        assertTrue(net.setWifiStaticIp(ipInfo("192.0.2.20", "255.255.255.0", "192.0.2.1", "192.0.2.53", "192.0.2.54")));
        IpConfiguration ip = shadowWifi.getWifiConfiguration(saved.networkId).getIpConfiguration();
        assertEquals(IpConfiguration.IpAssignment.STATIC, ip.getIpAssignment());
        StaticIpConfiguration address = ip.getStaticIpConfiguration();
        assertEquals("192.0.2.20/24", address.getIpAddress().toString());
        assertEquals("192.0.2.1", address.getGateway().getHostAddress());
        // InetAddress.toString gives host name, slash, address; the host name is empty here, hence
        // the leading slash.
        assertEquals("[/192.0.2.53, /192.0.2.54]", address.getDnsServers().toString());

        // The octet 999 is over 255, so the mask is rejected and the call returns false.
        assertFalse(net.setWifiStaticIp(ipInfo("192.0.2.21", "255.0.255.999", "192.0.2.1", "192.0.2.53", "192.0.2.54")));
        // a DNS2 that does not resolve is left out
        assertTrue(net.setWifiStaticIp(ipInfo("192.0.2.20", "255.255.255.0", "192.0.2.1", "192.0.2.53", "192.0.2.300")));
        address = shadowWifi.getWifiConfiguration(saved.networkId).getIpConfiguration().getStaticIpConfiguration();
        assertEquals("[/192.0.2.53]", address.getDnsServers().toString());
        // Switches the same saved configuration back to DHCP.
        assertTrue(net.setWifiDhcp());
        ip = shadowWifi.getWifiConfiguration(saved.networkId).getIpConfiguration();
        assertEquals(IpConfiguration.IpAssignment.DHCP, ip.getIpAssignment());
    }

    @Test
    public void scanHandsOnUpdatedResultsOnce() {
        NetControlManager net = new NetControlManager(app);
        // Collects each result list and counts failures; the count lives in an array because the
        // anonymous class can only capture effectively final locals.
        List<List<ScanResult>> found = new ArrayList<>();
        int[] failed = {0};
        NetControlManager.WifiScanListener listener = new NetControlManager.WifiScanListener() {
            @Override
            public void onScanSuccess(List<ScanResult> resultList) {
                found.add(resultList);
            }

            @Override
            public void onScanFailed() {
                failed[0]++;
            }
        };
        // results are set only once the scan has started, so the shadow posts no broadcast of its own
        net.scanWifi(listener);
        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = "office";
        shadowOf(wifi).setScanResults(Collections.singletonList(accessPoint));
        // EXTRA_RESULTS_UPDATED set to true marks a fresh scan, so the listener should get
        // onScanSuccess.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        // Idling the main looper delivers the broadcast to the receiver that scanWifi registered.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one list arrives, so the listener is called once for this scan.
        assertEquals(1, found.size());
        assertEquals("office", found.get(0).get(0).SSID);

        shadowOf(wifi).setScanResults(Collections.emptyList());
        net.scanWifi(listener);
        // Without the extra, the results count as not updated, so this second scan ends in
        // onScanFailed and found stays at one list.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals(1, failed[0]);
    }

    /** The board's Ethernet service is the stand-in, registered as the board registers it. */
    @Test
    public void ethernetStaticAndDhcp() {
        BoardEthernetManager board = new BoardEthernetManager(app);
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Set before NetControlManager is created, so any lookup of ETHERNET_SERVICE through this
        // context returns the board object.
        context.setSystemService(Context.ETHERNET_SERVICE, board);
        NetControlManager net = new NetControlManager(app);

        net.setEthStaticIp(NetControlManager.EthPort.LAN1,
                ipInfo("192.0.2.20", "255.255.240.0", "192.0.2.1", "192.0.2.53", "192.0.2.54"));
        IpInfo lan1 = net.getEthInfo(NetControlManager.EthPort.LAN1);
        assertEquals("192.0.2.20", lan1.getIpAddress());
        assertEquals("255.255.240.0", lan1.getNetmask());
        assertEquals("192.0.2.1", lan1.getGateway());
        assertEquals("192.0.2.53", lan1.getDns1());
        assertEquals("192.0.2.54", lan1.getDns2());

        net.setEthDhcp(NetControlManager.EthPort.LAN2);
        // LAN2 is stored on the board under interface eth1.
        assertEquals(IpConfiguration.IpAssignment.DHCP, board.getConfiguration("eth1").getIpAssignment());
        IpInfo lan2 = net.getEthInfo(NetControlManager.EthPort.LAN2);
        assertEquals("0.0.0.0", lan2.getIpAddress());
        assertEquals("0.0.0.0", lan2.getNetmask());
        assertEquals("0.0.0.0", lan2.getGateway());
        assertEquals("0.0.0.0", lan2.getDns1());

        // a prefix length for the mask, and a DNS2 that does not resolve, left out
        net.setEthStaticIp(NetControlManager.EthPort.LAN2,
                ipInfo("192.0.2.40", "24", "192.0.2.1", "192.0.2.53", "192.0.2.300"));
        lan2 = net.getEthInfo(NetControlManager.EthPort.LAN2);
        // A prefix of 24 means 24 one bits from the top, which reads back as 255.255.255.0.
        assertEquals("255.255.255.0", lan2.getNetmask());
        assertNull(lan2.getDns2());
        // a gateway that does not resolve is rejected, and the port keeps its address
        net.setEthStaticIp(NetControlManager.EthPort.LAN1,
                ipInfo("192.0.2.21", "24", "192.0.2.300", "192.0.2.53", "192.0.2.54"));
        assertEquals("192.0.2.20", net.getEthInfo(NetControlManager.EthPort.LAN1).getIpAddress());
        // a static address that the board keeps with no DNS server
        board.setConfiguration("eth1", new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
                IpConfiguration.ProxySettings.NONE, new StaticIpConfiguration.Builder()
                        .setIpAddress(new LinkAddress("192.0.2.30/24")).build(), null));
        // A configuration written on the board directly is what getEthInfo reports, and with no
        // DNS server on it, DNS1 is null.
        lan2 = net.getEthInfo(NetControlManager.EthPort.LAN2);
        assertEquals("192.0.2.30", lan2.getIpAddress());
        assertNull(lan2.getDns1());
    }

    @Test
    public void simInfo() {
        // The ICCID, number and IMEI reads need READ_PHONE_STATE, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One active subscription, id 1, whose carrier name, number and ICCID are expected in the
        // matching SimInfo fields.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Carrier")
                        .setNumber("+15550100").setIccId("8901260").buildSubscriptionInfo());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei("490154203237518");
        // An LTE reading with RSRP -95 dBm, expected back as signalDbm and as level GOOD.
        CellSignalStrengthLte lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build();
        shadowOf(telephony).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
        // The same LTE reading goes into the cell info as well as the signal strength, so both
        // sources agree on level and dBm.
        shadowOf(telephony).setAllCellInfo(
                Collections.singletonList(CellInfoLteBuilder.newBuilder().setCellSignalStrength(lte).build()));

        // The traffic counters rxBytes and txBytes are not asserted.
        SimInfo sim = new NetControlManager(app).getSimInfo();
        assertEquals("Carrier", sim.carrierName);
        assertEquals("+15550100", sim.msisdn);
        assertEquals("8901260", sim.iccid);
        assertEquals("490154203237518", sim.imei);
        assertEquals(CellSignalStrength.SIGNAL_STRENGTH_GOOD, sim.signalLevel);
        assertEquals(-95, sim.signalDbm);
    }

    @Test
    public void currentNetworkBias() {
        NetControlManager net = new NetControlManager(app);
        // Only the state after setCurrentNetwork(null) is checked: eth at 100 is above wifi at 30,
        // which is above cell at 10.
        net.setCurrentNetwork(NetControlManager.NetworkType.ETH);
        net.setCurrentNetwork(null);
        assertEquals("30", SystemProperties.get("persist.net.bias.wifi"));
        assertEquals("100", SystemProperties.get("persist.net.bias.eth"));
        assertEquals("10", SystemProperties.get("persist.net.bias.cell"));
    }
}
