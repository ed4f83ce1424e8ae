/*
 * Passes any Throwable, together with the stored Context, to a single ResponseErroListener, so
 * callers can report errors without holding either one. The listener and the context are fixed in
 * the constructor, and handleError makes sure the listener always receives an Exception.
 */
package com.example.testbluejar.third.rxerrorhandler.handler;

import android.content.Context;

import com.example.testbluejar.third.rxerrorhandler.handler.listener.ResponseErroListener;

public class ErrorHandlerFactory {
    public final String TAG = this.getClass().getSimpleName();
    private ResponseErroListener mResponseErroListener;
    private Context mContext;

    public ErrorHandlerFactory(Context mApplication, ResponseErroListener mResponseErroListener) {
        this.mResponseErroListener = mResponseErroListener;
        this.mContext = mApplication;
    }

    /**
     * 处理异常
     */
    public void handleError(Throwable throwable) {
        // Any other Throwable, such as an Error, is handed on wrapped in an Exception.
        mResponseErroListener.handleResponseError(mContext, throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
    }

}
