/*
 * Gets each chunk a UART receive loop reads, on its worker thread.
 */
package com.android.api.uart;

public interface UartReceiveDataCallback {
    void onReceiveData(ReceiveDataBean receiveDataBean);
}
