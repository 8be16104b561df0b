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
        // Copies exactly size bytes. size must not exceed data.length.
        mReceiveData = new byte[size];
        System.arraycopy(data, 0, mReceiveData, 0, size);
        // "hh" is a 12-hour clock with no AM/PM, so 1 AM and 1 PM both read "01".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss", Locale.CHINESE);
        mReceiveTime = sDateFormat.format(new Date());
    }
}
