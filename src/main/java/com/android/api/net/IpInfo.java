/*
 * Holds one interface's address, netmask, gateway, two DNS servers and MAC as plain strings, with
 * a getter and setter for each and a toString that lists them all. Nothing is parsed or checked
 * here; the tests put either a dotted mask or a prefix length such as "24" into netmask, and read
 * back null DNS fields.
 */
package com.android.api.net;

/**
 * IP信息：地址、子网掩码、网关、DNS、MAC
 */
public class IpInfo {
    private String ipAddress;
    private String netmask;
    private String gateway;
    private String dns1;
    private String dns2;
    private String macAddress;

    public IpInfo() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        // Fields that are null print as the word null.
        return "IpInfo{ipAddress=" + ipAddress + ", netmask=" + netmask + ", gateway=" + gateway
                + ", dns1=" + dns1 + ", dns2=" + dns2 + ", macAddress=" + macAddress + "}";
    }
}
