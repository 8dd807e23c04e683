package com.pelsalio.jsw_libs.okhttp;

/**
 * Result of one OkHttpHandle request, delivered on the main thread.
 */
public interface OkHttpListener {
    /**
     * @param obj the response body as a String
     */
    void onSuccess(Object obj);

    void onFail(OkHttpHandle.Error error);
}
