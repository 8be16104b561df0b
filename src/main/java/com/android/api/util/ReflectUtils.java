package com.android.api.util;

import android.util.Log;

/**
 * 反射调用工具
 */
public class ReflectUtils {
    public static final String TAG = "ReflectUtils";

    /**
     * Invokes obj's public method (inherited ones included) of that name and parameter types and
     * returns its result; null, with a log line, on any failure.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramClasses, Object[] params) {
        try {
            return obj.getClass().getMethod(methodName, paramClasses).invoke(obj, params);
        } catch (Exception e) {
            Log.e(TAG, "invokeMethod " + methodName + " failed: " + e);
            return null;
        }
    }
}
