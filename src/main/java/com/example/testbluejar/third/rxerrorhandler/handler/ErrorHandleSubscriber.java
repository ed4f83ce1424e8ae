/*
 * Base RxJava Subscriber that takes its ErrorHandlerFactory from the given RxErrorHandler when
 * built; onError prints the stack trace and then hands the error to that factory, onCompleted does
 * nothing, and onNext is left to subclasses.
 */
package com.example.testbluejar.third.rxerrorhandler.handler;

import com.example.testbluejar.third.rxerrorhandler.core.RxErrorHandler;

import rx.Subscriber;

/**
 * 出错时交给ErrorHandlerFactory处理的Subscriber
 */
public abstract class ErrorHandleSubscriber<T> extends Subscriber<T> {
    private ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler handlerFactory) {
        this.mHandlerFactory = handlerFactory.getmHandlerFactory();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        mHandlerFactory.handleError(e);
    }
}
