/*
 * Keeps at most one UartControl per node path in a map and forwards calls to it by node. Every
 * call other than uartOpen and getUartDevices does nothing when the node has no entry, and
 * uartIsOpen then returns false. Callers pass node paths to uartOpen; getUartDevices lists the
 * paths UartNode finds.
 */
package com.android.api.uart;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class UartControlManager {

    public static final String TAG = "UartControlManager";
    private HashMap<String, UartControl> mUartMap;
    private UartNode mDeviceFinder;
    private Context mContext;

    public UartControlManager(Context context) {
        mContext = context;
        mDeviceFinder = new UartNode();
        mUartMap = new HashMap<>();
    }

    public List<String> getUartDevices() {
        return mDeviceFinder.getAllDevicesPath();
    }

    public boolean uartIsOpen(String node) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            return uart.isOpen();
        }
        return false;
    }

    /**
     * A failed open leaves the map unchanged and returns false. Opening a node again replaces its
     * entry and closes the previous one.
     */
    public boolean uartOpen(String node, int baudrate) {
        UartControl uart = new UartControl(node, baudrate);
        try {
            uart.open();
            UartControl previous = mUartMap.put(node, uart);
            if (previous != null) {
                // The previous control is closed after the map points at the new one, which stops
                // its receive loop and releases its streams.
                previous.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void uartClose(String node) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            // Closed before removal; closing also stops any receive loop for this node.
            uart.close();
            mUartMap.remove(node);
        }
    }

    public void uartSend(String node, byte[] data) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            uart.send(data);
        }
    }

    public void uartReceive(String node, UartReceiveDataCallback receiveCallback) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            // Replaces any earlier callback for this node.
            uart.receive(receiveCallback);
        }
    }

    public void uartReceiveDelayMillis(String node, int mills) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            uart.receiveDelay(mills);
        }
    }

    public void uartStopReceive(String node) {
        UartControl uart = mUartMap.get(node);
        if (uart != null) {
            uart.stopReceive();
        }
    }

}
