/*
 * Plain public fields for one SIM: carrier, number, ICCID, IMEI, signal level and dBm, and
 * received and sent byte counts.
 */
package com.android.api.net;

/**
 * SIM卡信息，由NetControlManager.getSimInfo填充
 */
public class SimInfo {
    public String carrierName;
    public String msisdn;
    public String iccid;
    public String imei;
    public int signalLevel;
    public int signalDbm;
    public long rxBytes;
    public long txBytes;
}
