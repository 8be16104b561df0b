/*
 * Owns one serial node opened through AndroidNative at a fixed baud rate, writing to its output
 * stream for send and polling its input stream for receive. open must run before send, receive or
 * close, since they use the streams it sets. receive starts a polling loop on a cached thread pool
 * that reads up to 32 bytes at a time and hands each chunk to the current callback. stopReceive
 * clears the callback and cancels the task, and the loop exits at its next cancellation check.
 */
package com.android.api.uart;

import android.util.Log;

import com.android.api.AndroidNative;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Describe: Uart
 */
public class UartControl {
    public static final String TAG = "UartControl";
    private final String mNode;
    private final int mBaudRate;
    private AndroidNative mAndroidNative;
    private boolean isOpen = false;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private UartReceiveDataCallback mCallback;
    /**
     * Built once in the constructor and shared by every receive task; each task passes itself as
     * the tag, so the listener knows which task it runs for.
     */
    private AsyncTaskWrapper.OnLoadListener<Void, Void, Integer> mReceiveListener;
    private AsyncTaskWrapper<Void, Integer, Integer> mReceiveTask;
    /**
     * 默认200毫秒
     */
    private int mReceiveDelay = 200;

    public UartControl(String node, int baudRate) {
        mNode = node;
        mBaudRate = baudRate;
        initReceiveListener();
    }

    public void open() throws SecurityException, IOException {
        mAndroidNative = new AndroidNative(new File(mNode), mBaudRate);
        mOutputStream = mAndroidNative.getOutputStream();
        mInputStream = mAndroidNative.getInputStream();
        isOpen = true;
    }

    public void close() {
        // Cancels polling before the streams are closed.
        stopReceive();
        isOpen = false;
        if (mAndroidNative != null) {
            mAndroidNative.uartClose();
            mAndroidNative = null;
        }


        try {
            mOutputStream.close();
            mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean isOpen() {
        return isOpen;
    }

    public void send(byte[] data) {
        try {
            mOutputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call cancels the running polling task, then starts a new one and replaces mCallback and
     * mReceiveTask. The task is its own tag, so each loop checks its own task and stops when that
     * task is cancelled.
     */
    public void receive(UartReceiveDataCallback callback) {
        stopReceive();
        mCallback = callback;
        mReceiveTask = new AsyncTaskWrapper<>();
        mReceiveTask.setTaskTag(mReceiveTask);
        mReceiveTask.setOnTaskListener(mReceiveListener);
        mReceiveTask.executeOnExecutor(AsyncTaskWrapper.THREAD_POOL_CACHED);
    }

    /**
     * 默认200毫秒
     */
    public void receiveDelay(int mills) {
        // The loop reads this on each idle pass, so a change applies to a running receive; zero or
        // less makes the loop poll without sleeping.
        mReceiveDelay = mills;

    }

    public void stopReceive() {
        mCallback = null;
        // Each task is cancelled at most once; the task reference is left for the loop to clear.
        if (mReceiveTask != null && !mReceiveTask.hasCancelled()) {
            mReceiveTask.cancle();
        }
    }

    private void initReceiveListener() {
        mReceiveListener = new AsyncTaskWrapper.OnLoadListener<Void, Void, Integer>() {

            @Override
            public void onResult(Object tag, Integer re) {
                Log.i(TAG, "UartControl ReceiveThread onResult");
            }

            @Override
            public void onCancel(Object tag) {
                Log.i(TAG, "UartControl ReceiveThread onCanceled");
            }

            @Override
            public Integer onWorkerThread(Object tag, Void... values) {

                while (!((AsyncTaskWrapper<?, ?, ?>) tag).hasCancelled()) {
                    try {
                        if (mInputStream.available() > 0) {
                            // At most 32 bytes per read; more pending data arrives as several
                            // callbacks on later passes.
                            byte[] buffer = new byte[32];
                            int size = mInputStream.read(buffer);
                            // Read once into a local so that a concurrent stopReceive setting
                            // mCallback to null cannot clear it between the check and the call.
                            UartReceiveDataCallback callback = mCallback;
                            if (size > 0 && callback != null) {
                                ReceiveDataBean bean = new ReceiveDataBean(mNode, buffer, size);
                                callback.onReceiveData(bean);
                            }
                        } else if (mReceiveDelay > 0) {
                            Thread.sleep(mReceiveDelay);
                        }

                    } catch (IOException e) {
                        // Errors are printed and the loop goes on to its next cancellation check.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // Clears the field only if no newer receive has replaced this task.
                if (mReceiveTask == tag) {
                    mReceiveTask = null;
                }
                return 0;
            }
        };
    }
}
