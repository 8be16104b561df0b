/*
 * Forwards pin export, direction, read, write and unexport straight to static native calls on
 * AndroidNative, passing the arguments through and returning the native int result unchanged. The
 * Context kept by the constructor is never read here.
 */
package com.android.api.gpio;

import android.content.Context;

import com.android.api.AndroidNative;

public class GpioControlManager {
    private Context mContext;

    public GpioControlManager(Context context) {
        this.mContext = context;
    }

    public int export(int pinNumber) {
        return AndroidNative.gpioExportNative(pinNumber);
    }

    public int direction(int pinNumber, String direction) {
        return AndroidNative.gpioDirectionNative(pinNumber, direction);
    }

    public int read(int pinNumber) {
        return AndroidNative.gpioReadNative(pinNumber);
    }

    public int write(int pinNumber, int value) {
        return AndroidNative.gpioWriteNative(pinNumber, value);
    }

    public int unExport(int pinNumber) {
        return AndroidNative.gpioUnExportNative(pinNumber);
    }
}
