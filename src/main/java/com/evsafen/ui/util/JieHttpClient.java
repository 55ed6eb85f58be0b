/*
 * Runs GET and form-encoded POST requests on a new thread for each call and reports the outcome to
 * a JieResponse. Every public overload ends in request, which checks connectivity, builds the
 * OkHttp request and reads the whole body on success. A 2xx body is returned as a byte[] for
 * TYPE_FILE, or decoded to a String for any other type. A non-2xx code or any exception becomes a
 * failure message instead.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以 OkHttp 非同步處理 GET / POST，結果由 JieResponse 回傳
 * 非 2xx 的回應以 onFailure("Status code = xxx") 回傳
 */
public class JieHttpClient {

    /**
     * 回傳型態
     * TYPE_URL: 以 encoding 解碼的 String
     * TYPE_FILE: 原始的 byte[]
     */
    public static final String TYPE_FILE = "file";
    public static final String TYPE_URL = "url";

    public static final String ENCODING_UTF8 = "utf-8";

    /**
     * 預設 Timeout = 15秒
     */
    public static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Base client for all calls; clients derived from it with newBuilder reuse its connection pool
     * and dispatcher, so only the timeouts differ per call.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static void get(String url, JieResponse resp) {
        get(url, null, resp);
    }

    public static void get(String url, HashMap<String, String> headers, JieResponse resp) {
        get(url, headers, resp, ENCODING_UTF8, TYPE_URL, DEFAULT_TIMEOUT);
    }

    public static void get(String url, HashMap<String, String> headers, JieResponse resp, String encoding, String type, int timeout) {
        request(url, headers, null, resp, encoding, type, timeout);
    }

    /**
     * HTTP Post方式（form-urlencoded）
     */
    public static void post(String url, HashMap<String, String> params, JieResponse resp) {
        post(url, null, params, resp);
    }

    /**
     * Each map entry becomes one url-encoded form field, in the HashMap's iteration order; POSTs
     * always use UTF-8, TYPE_URL and the 15-second default timeout.
     */
    public static void post(String url, HashMap<String, String> headers, HashMap<String, String> params, JieResponse resp) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        request(url, headers, formBuilder.build(), resp, ENCODING_UTF8, TYPE_URL, DEFAULT_TIMEOUT);
    }

    private static void request(final String url, final HashMap<String, String> headers, final FormBody formBody, final JieResponse resp,
                                final String encoding, final String type, final int timeout) {
        // Without a network, the failure callback runs synchronously on the caller's thread and no
        // thread is started; every other outcome is reported on the worker thread.
        if (!EvsaFenTools.isConnectedNetwork()) {
            resp.onFailure("目前沒有網路連線");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                String errorMessage = null;
                try {
                    Request.Builder requestBuilder = new Request.Builder().url(url);
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            requestBuilder.header(key, headers.get(key));
                        }
                    }
                    if (formBody != null) {
                        requestBuilder.post(formBody);
                    }

                    // The timeout is in milliseconds and applies separately to connecting and to
                    // reading, e.g. DEFAULT_TIMEOUT 15000 allows 15 s for each.
                    OkHttpClient client = okHttpClient.newBuilder()
                            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                            .readTimeout(timeout, TimeUnit.MILLISECONDS)
                            .build();

                    // try-with-resources closes the response and frees its connection, both after
                    // the body is read and when the status is rejected.
                    try (Response response = client.newCall(requestBuilder.build()).execute()) {
                        if (response.isSuccessful()) {
                            byte[] bytes = response.body().bytes();
                            // An unknown encoding name makes new String throw, which ends up as a
                            // failure message rather than a success.
                            result = TYPE_FILE.equals(type) ? bytes : new String(bytes, encoding == null ? ENCODING_UTF8 : encoding);
                        } else {
                            // e.g. a 404 reply yields the message "Status code = 404".
                            errorMessage = "Status code = " + response.code();
                        }
                    }
                } catch (Exception e) {
                    errorMessage = e.toString();
                }

                if (errorMessage != null) {
                    JiePrint.print(url + " " + errorMessage);
                    resp.onFailure(errorMessage);
                } else {
                    resp.onSuccess(result);
                }
            }
        }).start();
    }
}
