/*
 * Runs HTTP GET and POST requests with OkHttp, building a new client for each call whose connect,
 * read and write timeouts all equal the given number of seconds. Each method executes the call
 * synchronously on a newly started thread. It passes the response body to onSuccess, or the
 * exception message to onFailure, so callbacks never run on the caller's thread.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JieOKHttpClient {

    /**
     * get方法
     *
     * @param url
     * @param resp
     */
    public static void get(final String url, final JieResponse resp) {
        get(url, resp, 7);
    }

    /**
     * get方法
     *
     * @param url
     * @param resp
     * @param timeout 連線timeout時間
     */
    public static void get(final String url, final JieResponse resp, int timeout) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).method("GET", null).build();
        final Call call = okHttpClient.newCall(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    // A null body makes requireNonNull throw, which the catch turns into
                    // onFailure; the HTTP status is not checked, so an error page body still
                    // reaches onSuccess.
                    String res = Objects.requireNonNull(response.body()).string();
                    resp.onSuccess(res);

                } catch (Exception e) {
                    resp.onFailure(e.getMessage());
                }
            }
        }).start();

    }

    public static void post(String url, HashMap<String, String> headers, String parameters, final JieResponse resp, int timeout) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        // headers must not be null, and its content-type entry supplies the body's media type
        // instead of being sent as a header.
        RequestBody requestBody = RequestBody.create(MediaType.parse(headers.get("content-type")), parameters);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);
        for (String key : headers.keySet()) {
            if (!key.equals("content-type")) {
                // Each map key is sent as the header value and its map value as the header name,
                // so an entry token -> Authorization adds the header Authorization: token.
                String value = headers.get(key);
                //近來的值才是 name , 出來的值才是 value
                requestBuilder.addHeader(value, key);
            }

        }
        Request request = requestBuilder.build();
        final Call call = okHttpClient.newCall(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    String res = Objects.requireNonNull(response.body()).string();
                    resp.onSuccess(res);

                } catch (Exception e) {
                    // getMessage can return null, so onFailure may receive null here.
                    resp.onFailure(e.getMessage());
                }
            }
        }).start();

    }


}
