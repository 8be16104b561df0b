/*
 * Wraps a native library that drives a serial port, GPIO pins, the screen backlight and screen
 * rotation. The constructor gets a FileDescriptor from the native open and wraps that one
 * descriptor in an input stream and an output stream, so reads and writes share it. uartClose
 * passes it back to the native close. The GPIO, backlight and rotation calls are static, so they
 * need no open port, only the library loaded by the static block.
 */
package com.android.api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JNI入口：串口、GPIO、背光、旋转
 */
public class AndroidNative {
    static {
        // Runs once, when the class is first used, so that every native method below can bind; if
        // the library is missing, the class fails to load.
        System.loadLibrary("android_api");
    }

    /**
     * Both streams wrap this descriptor, so closing one side through native close affects both.
     */
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    /**
     * Opens the serial device in raw mode at baudrate; a native failure gives IOException.
     */
    public AndroidNative(File device, int baudrate) throws SecurityException, IOException {
        mFd = open(device.getAbsolutePath(), baudrate);
        if (mFd == null) {
            throw new IOException("cannot open " + device + " at " + baudrate);
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Closes the device and sets the descriptor to -1, so closing the streams afterwards does
     * nothing.
     */
    public void uartClose() {
        close(mFd);
    }

    /**
     * Returns null when the device can't be opened, and the constructor turns that into
     * IOException.
     */
    private static native FileDescriptor open(String path, int baudrate);

    private static native void close(FileDescriptor fd);

    public static native int gpioExportNative(int gpio);

    public static native int gpioUnExportNative(int gpio);

    public static native int gpioDirectionNative(int gpio, String direction);

    public static native int gpioReadNative(int gpio);

    public static native int gpioWriteNative(int gpio, int value);

    public static native int getScreenBacklightNative();

    public static native int screenBacklightOnNative();

    public static native int screenBacklightOffNative();

    public static native int setScreenRotationNative(int degrees);

    public static native int getScreenRotationNative();
}
