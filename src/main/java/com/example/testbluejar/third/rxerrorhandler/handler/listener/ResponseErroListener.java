package com.example.testbluejar.third.rxerrorhandler.handler.listener;

import android.content.Context;

/**
 * Receives the errors that ErrorHandlerFactory handles.
 */
public interface ResponseErroListener {
    void handleResponseError(Context context, Exception e);
}
