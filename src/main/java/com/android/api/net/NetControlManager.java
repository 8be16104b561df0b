/*
 * Controls device networking for Wi-Fi, Ethernet and cellular through Android system services,
 * reaching hidden platform methods by reflection. Wi-Fi calls use the WifiManager fetched once in
 * the constructor. The static-IP and DHCP setters find the saved configuration matching the
 * current connection, replace its IP settings, then disable, re-enable and reconnect that network.
 * Ethernet ports map LAN1 to eth0 and any other port to eth1, and both setters and readers go
 * through reflective getConfiguration/setConfiguration wrappers on EthernetManager. Masks are
 * converted both ways by maskStr2InetMask and interMask2String, and scanning reports back
 * asynchronously through a one-shot broadcast receiver.
 */
package com.android.api.net;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.api.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 网络控制接口管理
 */
public class NetControlManager {
    public static final String TAG = "NetControlManager";

    /**
     * May be null when the service is absent; setWifiEnabled, connectWifi, getCurrentWifiInfo and
     * scanWifi return early in that case.
     */
    private final WifiManager wifiManager;
    /**
     * Used only through ReflectUtils, so every Ethernet call is resolved by method name at
     * runtime.
     */
    private final EthernetManager mEthManager;
    private Context mContext;
    /**
     * Stored by getEthInfoFromDhcp in place of any field the Ethernet manager returns as null or
     * empty.
     */
    private static final String EMPTY_ADDRESS = "0.0.0.0";

    public NetControlManager(Context context) {
        this.mContext = context;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mEthManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
    }

    /**
     * 打开WIFI连接
     *
     * @param enabled 是否打开
     * @return 是否成功
     */
    public boolean setWifiEnabled(boolean enabled) {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.setWifiEnabled(enabled);
    }

    /**
     * 连接WIFI
     *
     * @param ssid     WIFI SSID
     * @param password WIFI密码
     * @return 是否成功
     */
    public boolean connectWifi(String ssid, String password) {
        if (wifiManager == null) {
            return false;
        }
        // Wi-Fi is switched on if needed, but the result of setWifiEnabled is not checked, so the
        // method goes on to add the network either way.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // SSID and key are wrapped in double quotes, so ssid Home becomes "Home" and is read as
        // text rather than as hex.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"" + password + "\"";
        // addNetwork returns -1 when the configuration is rejected, which ends the method with
        // false before anything is enabled.
        int netId = wifiManager.addNetwork(wifiConfig);
        if (netId == -1) {
            return false;
        }
        // Passing true selects this network over the other saved ones; the boolean result of
        // enableNetwork is ignored.
        wifiManager.enableNetwork(netId, true);

        // Once the network is added, the value returned is the reconnect result alone.
        return wifiManager.reconnect();
    }

    /**
     * 获取当前连接的WIFI信息
     *
     * @return 当前连接的信息，WifiManager不可用时返回null
     */
    public WifiInfo getCurrentWifiInfo() {
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /**
     * Applies ipInfo as a static IPv4 setup on the saved entry of the currently connected network.
     * Returns false when no saved entry matches, when the address or mask fails validation, or
     * when any reflective or manager call throws; returns true only if both enableNetwork and
     * reconnect succeed.
     */
    public boolean setWifiStaticIp(IpInfo ipInfo) {
        try {
            WifiConfiguration config = getCurrentWifiConfig();
            if (config == null) {
                return false;
            }

            InetAddress inetAddr = getByName(ipInfo.getIpAddress());
            int intMask = maskStr2InetMask(ipInfo.getNetmask());
            InetAddress gateWayAddr = getByName(ipInfo.getGateway());
            InetAddress dns1Addr = getByName(ipInfo.getDns1());
            InetAddress dns2Addr = getByName(ipInfo.getDns2());
            if (null == inetAddr || inetAddr.getAddress().toString().isEmpty() || intMask == 0 ||
                    gateWayAddr.toString().isEmpty() || dns1Addr.toString().isEmpty()) {
                log("ip,mask or dnsAddr is wrong");
                return false;
            }

            StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();
            Constructor<LinkAddress> constructor = LinkAddress.class.getConstructor(InetAddress.class,
                    int.class);
            // StaticIpConfiguration : ipAddress gateway dnsServers
            LinkAddress linkAddr = constructor.newInstance(inetAddr, intMask);
            staticIpConfiguration.ipAddress = linkAddr;
            staticIpConfiguration.gateway = gateWayAddr;
            staticIpConfiguration.dnsServers.add(dns1Addr);
            // DNS2 is added only when getByName resolved it; otherwise dnsServers holds just DNS1.
            if (dns2Addr != null)
                staticIpConfiguration.dnsServers.add(dns2Addr);
            // setIpConfiguration is looked up by reflection; if it is missing, the exception lands
            // in the catch below and the method returns false.
            Method setIpConfig = WifiConfiguration.class.getMethod("setIpConfiguration",
                    IpConfiguration.class);
            // IpConfiguration : ipAssignment proxySettings staticIpConfiguration proxyProperties
            setIpConfig.invoke(config, new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
                    IpConfiguration.ProxySettings.NONE, staticIpConfiguration, null));

            // The updated entry is disabled and then re-enabled with attemptConnect true before
            // reconnect, so the stored IP settings are applied on the next association.
            int netId = wifiManager.updateNetwork(config);
            wifiManager.disableNetwork(netId);
            boolean ret = wifiManager.enableNetwork(netId, true);
            boolean conRet = wifiManager.reconnect();
            return (ret && conRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as setWifiStaticIp, but it writes a DHCP assignment with no static part, so the
     * current network goes back to obtaining its address automatically.
     */
    public boolean setWifiDhcp() {
        try {
            WifiConfiguration config = getCurrentWifiConfig();
            if (config == null) {
                return false;
            }

            Method setIpConfig = WifiConfiguration.class.getMethod("setIpConfiguration",
                    IpConfiguration.class);
            // IpConfiguration : ipAssignment proxySettings staticIpConfiguration proxyProperties
            setIpConfig.invoke(config, new IpConfiguration(IpConfiguration.IpAssignment.DHCP,
                    IpConfiguration.ProxySettings.NONE, null, null));

            int netId = wifiManager.updateNetwork(config);
            wifiManager.disableNetwork(netId);
            boolean ret = wifiManager.enableNetwork(netId, true);
            boolean conRet = wifiManager.reconnect();
            return (ret && conRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches the connected network's id against the saved configurations and returns null when
     * none matches, e.g. when not connected, because the id is then -1.
     */
    private WifiConfiguration getCurrentWifiConfig() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int networkId = wifiInfo.getNetworkId();
        for (WifiConfiguration c : wifiManager.getConfiguredNetworks()) {
            if (c.networkId == networkId) {
                return c;
            }
        }
        return null;
    }

    /**
     * Selects which uplink setCurrentNetwork weights highest.
     */
    public enum NetworkType {
        WIFI,
        ETH,
        CELL
    }

    /**
     * Writes persisted system properties that give the chosen type weight 100 and the other two 30
     * and 10: WIFI ranks eth above cell, ETH ranks wifi above cell, and CELL ranks wifi above eth.
     * This class only writes these properties and never reads them back; a null type is logged and
     * nothing is written.
     */
    public void setCurrentNetwork(NetworkType networkType) {
        if (networkType == null) {
            Log.e(TAG, "setCurrentNetwork networkType is null");
            return;
        }
        switch (networkType) {
            case WIFI:
                SystemProperties.set("persist.net.bias.wifi", "100");
                SystemProperties.set("persist.net.bias.eth", "30");
                SystemProperties.set("persist.net.bias.cell", "10");
                break;
            case ETH:
                SystemProperties.set("persist.net.bias.wifi", "30");
                SystemProperties.set("persist.net.bias.eth", "100");
                SystemProperties.set("persist.net.bias.cell", "10");
                break;
            case CELL:
                SystemProperties.set("persist.net.bias.wifi", "30");
                SystemProperties.set("persist.net.bias.eth", "10");
                SystemProperties.set("persist.net.bias.cell", "100");
                break;
            default:
                Log.e(TAG, "setCurrentNetwork networkType is not supported: " + networkType);
                break;
        }
    }

    /**
     * Fills a SimInfo best-effort from telephony, subscription and network-stats services. Any
     * exception, such as a SecurityException from a missing permission, stops filling at that
     * point, and the partly filled object is still returned.
     */
    public SimInfo getSimInfo() {
        SimInfo info = new SimInfo();
        TelephonyManager tm = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager sm = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            // Only the first active subscription is read, so on a device with two SIMs the second
            // one is ignored.
            List<SubscriptionInfo> subList = sm.getActiveSubscriptionInfoList();
            if (subList != null && !subList.isEmpty()) {
                SubscriptionInfo subInfo = subList.get(0);
                info.carrierName = subInfo.getCarrierName().toString();
                info.msisdn = subInfo.getNumber();
                info.iccid = subInfo.getIccId();
            }

            // getImei exists from API 26 (O); older releases fall back to getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                info.imei = tm.getImei();
            } else {
                info.imei = tm.getDeviceId();
            }

            // signalLevel is the coarse 0..4 level from SignalStrength, and the dBm search below
            // runs only when getSignalStrength returns non-null.
            SignalStrength ss = tm.getSignalStrength();
            if (ss != null) {
                info.signalLevel = ss.getLevel();

                // dBm is taken from the first supported cell type
                List<CellInfo> cellInfoList = tm.getAllCellInfo();
                if (cellInfoList != null) {
                    // List order decides, not type, so a GSM entry listed before an LTE one wins.
                    // Cell types not tested here are passed over and leave signalDbm at its
                    // default.
                    for (CellInfo cellInfo : cellInfoList) {
                        if (cellInfo instanceof CellInfoLte) {
                            info.signalDbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                            break;
                        } else if (cellInfo instanceof CellInfoGsm) {
                            info.signalDbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                            break;
                        } else if (cellInfo instanceof CellInfoCdma) {
                            info.signalDbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                            break;
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            // WCDMA strength is read only on API 18 and up; on older releases the
                            // loop keeps searching past that entry.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                info.signalDbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                                break;
                            }
                        }
                    }
                }
            }

            NetworkStatsManager nsm = (NetworkStatsManager) mContext.getSystemService(Context.NETWORK_STATS_SERVICE);
            // Mobile traffic is summed for this subscriber from epoch 0 to now, so the byte counts
            // cover all recorded history. Without a subscriber id they stay unset.
            String subscriberId = tm.getSubscriberId();
            if (subscriberId != null) {
                NetworkStats.Bucket bucket = nsm.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, subscriberId, 0, System.currentTimeMillis());
                info.rxBytes = bucket.getRxBytes();
                info.txBytes = bucket.getTxBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Calls EthernetManager.setConfiguration(String, IpConfiguration) by name. Failures are logged
     * and swallowed, so setEthDhcp and setEthStaticIp get no signal that the change did not apply.
     */
    private void Reflect_setConfiguration(String iface, IpConfiguration config) {
        String methodName = "setConfiguration";
        Class<?>[] paramClasses = {String.class, IpConfiguration.class};
        Object[] paramArray = {iface, config};
        try {
            ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setConfiguration error!");
        }
    }

    /**
     * Returns the interface's stored IpConfiguration, or null after logging when the reflective
     * call yields null.
     */
    private IpConfiguration Reflect_getConfiguration(String iface) {
        IpConfiguration tempipconfig = null;
        String methodName = "getConfiguration";
        Class<?>[] paramClasses = {String.class};
        Object[] paramArray = {iface};
        Object ret = ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        if (ret != null)
            tempipconfig = (IpConfiguration) ret;
        else
            Log.e(TAG, "ReflectUtils EthManager getConfiguration result == null ! ");
        return tempipconfig;
    }

    /**
     * Port names exposed to callers; the methods below map LAN1 to eth0 and anything else to eth1.
     */
    public enum EthPort {
        LAN1,
        LAN2
    }

    /**
     * Sets DHCP with no proxy on the port's interface. A null port maps to eth1 because only LAN1
     * is tested.
     */
    public void setEthDhcp(EthPort port) {
        IpConfiguration ipConfiguration = new IpConfiguration();
        ipConfiguration.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        ipConfiguration.setProxySettings(IpConfiguration.ProxySettings.NONE);
        String iface = (port == EthPort.LAN1 ? "eth0" : "eth1");
        Reflect_setConfiguration(iface, ipConfiguration);
    }

    /**
     * Returns without changing anything when setStaticIpConfiguration rejects ipInfo or fails to
     * build the address.
     */
    public void setEthStaticIp(EthPort port, IpInfo ipInfo) {
        IpConfiguration ipConfiguration = setStaticIpConfiguration(ipInfo);
        if (ipConfiguration == null) {
            return;
        }
        String iface = (port == EthPort.LAN1 ? "eth0" : "eth1");
        Reflect_setConfiguration(iface, ipConfiguration);
    }

    /**
     * Builds a STATIC, no-proxy IpConfiguration and returns null on invalid input. If the
     * LinkAddress reflection fails, the error is logged and the result is null too. A DNS2 that does
     * not resolve is left out.
     */
    private IpConfiguration setStaticIpConfiguration(IpInfo ipInfo) {
        InetAddress inetAddr = getByName(ipInfo.getIpAddress());
        int intMask = maskStr2InetMask(ipInfo.getNetmask());
        InetAddress gateWayAddr = getByName(ipInfo.getGateway());
        InetAddress dns1Addr = getByName(ipInfo.getDns1());
        InetAddress dns2Addr = getByName(ipInfo.getDns2());
        // Unlike the Wi-Fi path, the gateway and DNS1 are null-checked here before use, and a mask
        // of 0 counts as invalid.
        if (null == inetAddr || inetAddr.getAddress().toString().isEmpty() || intMask == 0 ||
                null == gateWayAddr || gateWayAddr.toString().isEmpty() ||
                null == dns1Addr || dns1Addr.toString().isEmpty()) {
            log("ip,mask or dnsAddr is wrong");
            return null;
        }
        IpConfiguration ipConfiguration = new IpConfiguration();
        ipConfiguration.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        ipConfiguration.setProxySettings(IpConfiguration.ProxySettings.NONE);
        StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();

        try {
            Constructor<LinkAddress> constructor = LinkAddress.class.getConstructor(InetAddress.class,
                    int.class);
            LinkAddress linkAddr = constructor.newInstance(inetAddr, intMask);
            staticIpConfiguration.ipAddress = linkAddr;
            staticIpConfiguration.gateway = gateWayAddr;
            staticIpConfiguration.dnsServers.add(dns1Addr);
            if (dns2Addr != null)
                staticIpConfiguration.dnsServers.add(dns2Addr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        log("staticIpConfiguration = " + staticIpConfiguration);
        ipConfiguration.setStaticIpConfiguration(staticIpConfiguration);
        return ipConfiguration;
    }

    private InetAddress getByName(String ipAddr) {
        try {
            return InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String interMask2String(int prefixLength) {
        String netMask = null;
        int part = prefixLength / 8;
        int remainder = prefixLength % 8;
        int sum = 0;
        for (int i = 8; i > 8 - remainder; i--) {
            sum = sum + (int) Math.pow(2, i - 1);
        }
        if (part == 0) {
            netMask = sum + ".0.0.0";
        } else if (part == 1) {
            netMask = "255." + sum + ".0.0";
        } else if (part == 2) {
            netMask = "255.255." + sum + ".0";
        } else if (part == 3) {
            netMask = "255.255.255." + sum;
        } else if (part == 4) {
            netMask = "255.255.255.255";
        }
        return netMask;
    }

    /**
     * Returns a prefix length for either a dotted quad with octets 0-255 or a bare number 0-32;
     * any other text is logged and gives 0, which the callers treat as invalid.
     */
    private int maskStr2InetMask(String maskStr) {
        StringBuffer sb;
        String str;
        int inetmask = 0;
        int count = 0;
        Pattern pattern = Pattern
                .compile("(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$");
        if (!pattern.matcher(maskStr).matches()) {
            Log.e(TAG, "subMask is error");
            return 0;
        }
        String[] ipSegment = maskStr.split("\\.");
        // A prefix length such as 24 is the mask length itself.
        if (ipSegment.length == 1) {
            return Integer.parseInt(maskStr);
        }
        for (int n = 0; n < ipSegment.length; n++) {
            sb = new StringBuffer(Integer.toBinaryString(Integer.parseInt(ipSegment[n])));
            str = sb.reverse().toString();
            count = 0;
            for (int i = 0; i < str.length(); i++) {
                i = str.indexOf("1", i);
                if (i == -1)
                    break;
                count++;
            }
            inetmask += count;
        }
        return inetmask;
    }

    /**
     * Reads the MAC first, then chooses where the IP fields come from by the assignment mode: DHCP
     * or UNASSIGNED reads live values, and STATIC reads the stored configuration. With no
     * configuration or another mode, only the MAC is set. If getEthInfoFromStaticIp returns null,
     * that null becomes the result.
     */
    public IpInfo getEthInfo(EthPort port) {
        String iface = (port == EthPort.LAN1 ? "eth0" : "eth1");
        IpInfo ethInfo = new IpInfo();
        ethInfo.setMacAddress(getMacAddress(iface));
        IpConfiguration ipConfiguration = Reflect_getConfiguration(iface);
        IpConfiguration.IpAssignment mode = null;
        if (ipConfiguration != null)
            mode = ipConfiguration.getIpAssignment();
        log("ifaceName = " + iface + " ; mode = " + mode);
        if (mode == IpConfiguration.IpAssignment.DHCP || mode == IpConfiguration.IpAssignment.UNASSIGNED) {
            ethInfo = getEthInfoFromDhcp(iface, ethInfo);
        } else if (mode == IpConfiguration.IpAssignment.STATIC) {
            ethInfo = getEthInfoFromStaticIp(iface, ethInfo);
        }
        log("ifaceName = " + iface + " , ethInfo = " + ethInfo);
        return ethInfo;
    }

    public IpInfo getEthInfoFromDhcp(String iface, IpInfo ethInfo) {
        String tempIpInfo = null;
        String methodName = null;
        Class<?>[] paramClasses = {String.class};
        Object[] paramArray = {iface};
        Object ret = null;
        methodName = "getIpAddress";
        ret = ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        if (ret != null)
            tempIpInfo = (String) ret;
        else
            Log.e(TAG, "ReflectUtils EthManager getNetmask result == null ! ");
        if (tempIpInfo == null || tempIpInfo.equals("")) {
            ethInfo.setIpAddress(EMPTY_ADDRESS);
        } else {
            ethInfo.setIpAddress(tempIpInfo);
        }
        log("IpAddress = " + tempIpInfo);

        tempIpInfo = null;
        methodName = "getNetmask";
        ret = ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        if (ret != null)
            tempIpInfo = (String) ret;
        else
            Log.e(TAG, "ReflectUtils EthManager getNetmask result == null ! ");
        if (tempIpInfo == null || tempIpInfo.equals("")) {
            ethInfo.setNetmask(EMPTY_ADDRESS);
        } else {
            ethInfo.setNetmask(tempIpInfo);
        }
        log("Netmask = " + tempIpInfo);

        tempIpInfo = null;
        methodName = "getGateway";
        ret = ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        if (ret != null)
            tempIpInfo = (String) ret;
        else
            Log.e(TAG, "ReflectUtils EthManager getNetmask result == null ! ");
        if (tempIpInfo == null || tempIpInfo.equals("")) {
            ethInfo.setGateway(EMPTY_ADDRESS);
        } else {
            ethInfo.setGateway(tempIpInfo);
        }
        log("Gateway = " + tempIpInfo);

        tempIpInfo = null;
        methodName = "getDns";
        ret = ReflectUtils.invokeMethod(mEthManager, methodName, paramClasses, paramArray);
        if (ret != null)
            tempIpInfo = (String) ret;
        else
            Log.e(TAG, "ReflectUtils EthManager getNetmask result == null ! ");
        if (tempIpInfo == null || tempIpInfo.equals("")) {
            ethInfo.setDns1(EMPTY_ADDRESS);
        } else {
            String data[] = tempIpInfo.split(",");
            ethInfo.setDns1(data[0]);
            if (data.length > 1) {
                ethInfo.setDns2(data[1]);
                log("dns1 = " + data[0]);
                log("dns2 = " + data[1]);
            } else {
                ethInfo.setDns2(EMPTY_ADDRESS);
            }
        }
        return ethInfo;
    }

    /**
     * Copies fields from the stored static configuration, returning null rather than ethInfo when
     * there is no configuration or no static part. Fields absent from the configuration keep
     * whatever ethInfo already held, such as the MAC.
     */
    public IpInfo getEthInfoFromStaticIp(String iface, IpInfo ethInfo) {
        StaticIpConfiguration staticIpConfiguration = null;
        IpConfiguration ipConfiguration = Reflect_getConfiguration(iface);
        if (ipConfiguration != null)
            staticIpConfiguration = ipConfiguration.getStaticIpConfiguration();
        if (staticIpConfiguration == null) return null;
        LinkAddress ipAddress = staticIpConfiguration.ipAddress;
        InetAddress gateway = staticIpConfiguration.gateway;
        List<InetAddress> dnsServers = staticIpConfiguration.dnsServers;

        if (ipAddress != null) {
            ethInfo.setIpAddress(ipAddress.getAddress().getHostAddress());
            // The stored prefix length is rendered as a dotted mask, e.g. 24 becomes
            // 255.255.255.0.
            ethInfo.setNetmask(interMask2String(ipAddress.getPrefixLength()));
        }
        if (gateway != null) {
            ethInfo.setGateway(gateway.getHostAddress());
        }
        if (dnsServers.size() > 0)
            ethInfo.setDns1(dnsServers.get(0).getHostAddress());

        if (dnsServers.size() > 1)
            ethInfo.setDns2(dnsServers.get(1).getHostAddress());

        return ethInfo;
    }

    /**
     * Picks the first interface whose name matches ignoring case, or the first one enumerated when
     * interfaceName is null. It returns an empty string when that interface has no hardware
     * address, when nothing matches, or when enumeration throws.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // Formatter treats a negative Byte as unsigned, so each byte becomes exactly
                    // two upper-case hex digits followed by a colon, e.g. AB:.
                    buf.append(String.format("%02X:", mac[idx]));
                }
                // Drops the trailing colon; a zero-length address leaves the builder empty and
                // yields an empty string.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Callbacks for scanWifi. Results arrive on the main thread, because the receiver is
     * registered without a handler.
     */
    public interface WifiScanListener {
        void onScanSuccess(List<ScanResult> resultList);

        void onScanFailed();
    }

    /**
     * 扫描WIFI
     *
     * @param listener 扫描结果
     */
    public void scanWifi(final WifiScanListener listener) {
        // A missing WifiManager reports failure synchronously, before scanWifi returns.
        if (wifiManager == null) {
            listener.onScanFailed();
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // scan
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_RESULTS_UPDATED is false when the scan produced no fresh results; the
                // listener then gets onScanFailed even if older results exist.
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if (success) {
                    List<ScanResult> results = wifiManager.getScanResults();
                    listener.onScanSuccess(results);
                } else {
                    // scan failure handling
                    listener.onScanFailed();
                }
                try {
                    // Errors from unregistering, such as a receiver already removed, are ignored.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before startScan, so a result broadcast that comes back quickly is not
        // missed.
        mContext.registerReceiver(receiver, intentFilter);

        // If startScan is refused, for example when scans are throttled, failure is reported at
        // once and the receiver is removed right away.
        boolean success = wifiManager.startScan();
        if (!success) {
            listener.onScanFailed();
            try {
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }
}
