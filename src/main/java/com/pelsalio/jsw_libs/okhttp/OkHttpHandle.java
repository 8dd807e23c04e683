/*
 * Sends GET and form-encoded POST requests asynchronously through one shared OkHttp client. It
 * reports each request exactly once to its listener on the main thread, either as the body text or
 * as an Error. get and post both build a Request and pass it to send, and send enqueues it.
 * OkHttp's background callbacks then hand the result to the main thread through the shared
 * handler.
 */
package com.pelsalio.jsw_libs.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET and form POST requests. The listener is called on the main thread.
 */
public class OkHttpHandle {

    public enum Error {
        /** the server did not answer in time */
        TIMEOUT,
        /** no connection, or an answer that is not a 2xx */
        FAILURE
    }

    /**
     * Shared by every request. Connecting or waiting for data beyond 10 seconds raises an
     * interrupted-I/O error, which is reported as TIMEOUT.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, Map<String, String> headers, OkHttpListener listener) {
        send(new Request.Builder().url(url).headers(toHeaders(headers)).build(), listener);
    }

    public static void post(String url, Map<String, String> headers, Map<String, String> params, OkHttpListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped. For example,
                // {a=null} becomes the body "a=".
                body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        send(new Request.Builder().url(url).headers(toHeaders(headers)).post(body.build()).build(), listener);
    }

    private static Headers toHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        // A null map yields an empty header set.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private static void send(Request request, final OkHttpListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Socket timeouts are InterruptedIOException subclasses, so they map to TIMEOUT.
                // Refused connections, unknown hosts and other I/O errors map to FAILURE.
                fail(listener, e instanceof InterruptedIOException ? Error.TIMEOUT : Error.FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200 to 299 counts as a failure. The body is never read, so
                // the response is closed here to release the connection.
                if (!response.isSuccessful()) {
                    response.close();
                    fail(listener, Error.FAILURE);
                    return;
                }
                // Reads the whole body and closes the response on this background thread, because
                // the main thread must not do network reads.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Posting keeps onFail on the main thread, just like onSuccess.
     */
    private static void fail(final OkHttpListener listener, final Error error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(error);
            }
        });
    }
}
