package com.android.api.gpio;

import android.content.Context;

import com.android.api.AndroidNative;

/**
 * Thin wrapper over AndroidNative: each method passes its arguments unchanged to the matching
 * native call and returns that int as is. mContext is stored but not read here.
 */
public class GpioControlManager {
    private Context mContext;

    public GpioControlManager(Context context) {
        this.mContext = context;
    }

    public int export(int pinNumber) {
        // 调用 JNI 或其他底层接口方法
        int result = AndroidNative.gpioExportNative(pinNumber);
        return result;
    }

    public int direction(int pinNumber, String direction) {
        // 调用 JNI 或其他底层接口方法
        int result = AndroidNative.gpioDirectionNative(pinNumber, direction);
        return result;
    }

    public int read(int pinNumber) {
        // 调用 JNI 或其他底层接口方法
        int result = AndroidNative.gpioReadNative(pinNumber);
        return result;
    }

    public int write(int pinNumber, int value) {
        // 调用 JNI 或其他底层接口方法
        int result = AndroidNative.gpioWriteNative(pinNumber, value);
        return result;
    }

    public int unExport(int pinNumber) {
        // 调用 JNI 或其他底层接口方法
        int result = AndroidNative.gpioUnExportNative(pinNumber);
        return result;
    }
}
