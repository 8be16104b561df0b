/*
 * Snapshot of one UART read: the node, a copy of only the first size bytes, and the local time of
 * construction as HH:mm:ss.
 */
package com.android.api.uart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiveDataBean {
    public byte[] mReceiveData;
    public String mNode;
    public String mReceiveTime;

    public ReceiveDataBean(String node, byte[] data, int size) {
        mNode = node;
        mReceiveData = new byte[size];
        System.arraycopy(data, 0, mReceiveData, 0, size);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
        mReceiveTime = sDateFormat.format(new Date());
    }
}
