/*
 * Creates one ErrorHandlerFactory from the given context and listener at construction and returns
 * that same instance on every getmHandlerFactory call.
 */
package com.example.testbluejar.third.rxerrorhandler.core;

import android.content.Context;

import com.example.testbluejar.third.rxerrorhandler.handler.ErrorHandlerFactory;
import com.example.testbluejar.third.rxerrorhandler.handler.listener.ResponseErroListener;

/**
 * Holds the ErrorHandlerFactory that ErrorHandleSubscriber passes its errors to.
 */
public class RxErrorHandler {
    /**
     * Final, so the factory is fixed for this handler's life.
     */
    private final ErrorHandlerFactory mHandlerFactory;

    public RxErrorHandler(Context context, ResponseErroListener listener) {
        mHandlerFactory = new ErrorHandlerFactory(context, listener);
    }

    public ErrorHandlerFactory getmHandlerFactory() {
        return mHandlerFactory;
    }
}
