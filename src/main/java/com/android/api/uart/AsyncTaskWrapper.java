/*
 * Forwards each AsyncTask stage to a single OnLoadListener, passing the tag from setTaskTag so
 * that one listener can tell its tasks apart. onWorkerThread runs on the background thread;
 * onResult and onCancel run on the main thread. Every stage calls the listener without a null
 * check, so setOnTaskListener has to come before execute.
 */
package com.android.api.uart;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask that hands its work and results to an OnLoadListener, with a tag for the caller.
 */
public class AsyncTaskWrapper<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Shared by the whole process; it makes threads as needed, with no upper bound.
     */
    public static final Executor THREAD_POOL_CACHED = Executors.newCachedThreadPool();
    private Object mTag;
    private OnLoadListener<Params, ?, Result> mListener;

    public void setTaskTag(Object tag) {
        mTag = tag;
    }

    public void setOnTaskListener(OnLoadListener<Params, ?, Result> listener) {
        mListener = listener;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return mListener.onWorkerThread(mTag, params);
    }

    @Override
    protected void onPostExecute(Result result) {
        mListener.onResult(mTag, result);
    }

    @Override
    protected void onCancelled() {
        // After cancel, AsyncTask calls this instead of onPostExecute, so a listener gets either
        // onResult or onCancel for a run, not both.
        mListener.onCancel(mTag);
    }

    public boolean hasCancelled() {
        return isCancelled();
    }

    public void cancle() {
        // true also interrupts the worker thread if it is running.
        cancel(true);
    }

    public interface OnLoadListener<Params, Progress, Result> {
        Result onWorkerThread(Object tag, Params... values);

        void onResult(Object tag, Result result);

        void onCancel(Object tag);
    }
}
