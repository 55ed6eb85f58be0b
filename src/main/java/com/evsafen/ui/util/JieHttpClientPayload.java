/*
 * Sends HTTP POST requests through one shared Apache HttpClient and reports the outcome to a
 * JieResponse callback. The overloads all lead to the seven-argument post. That method fails at
 * once when there is no network. Otherwise it builds a JieLoader whose load step runs the request
 * and stores either the body or an error text in its own fields, and whose complete step reads
 * those fields to call onSuccess or onFailure. A failure replaces the shared client through
 * renewClient, so later calls use a fresh one.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 用Apache處理 POST
 * 
 */
public class JieHttpClientPayload {

    /**
     * 傳送型態
     */
    public static final String TYPE_FILE = "file";
    public static final String TYPE_URL = "url";

    public static final String ENCODING_UTF8 = "utf-8";
    public static final String ENCODING_BIG5 = "big5";

    /**
     * 預設 Timeout = 15秒
     */
    public static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Httpclient
     * 請求失敗時可以動態重新assign
     */
    private static HttpClient httpClient = JieSSLSocketFactory.createHttpClient();

    /**
     * Reassigns the shared client; load reads the static field when it runs, so requests that run
     * after this use the new instance.
     */
    public static void renewClient() {
        httpClient = JieSSLSocketFactory.createHttpClient();
    }

    /**
     * HTTP Post方式
     * parameters = param=abc&identity=1234
     *
     * @param url
     * @param parameters
     * @param resp
     */
    public static void post(String url, String parameters, JieResponse resp) {
        post(url, null, parameters, resp);
    }

    /**
     * Fills in UTF-8 response decoding, the url type and the 15000 ms default connect timeout.
     */
    public static void post(String url, HashMap<String, String> headers, String parameters, JieResponse resp) {
        post(url, headers, parameters, resp, ENCODING_UTF8, TYPE_URL, DEFAULT_TIMEOUT);
    }

    public static void post(String url, HashMap<String, String> headers, String parameters, JieResponse resp, int connectionTimeout) {
        post(url, headers, parameters, resp, ENCODING_UTF8, TYPE_URL, connectionTimeout);
    }

    /**
     * HTTP Post方式
     * parameters = param=abc&identity=1234
     *
     * @param resp
     */
    public static void post(final String url, final HashMap<String, String> headersMap, final String paramsString, final JieResponse resp, final String encoding, final String type, final int connectionTimeout) {
        // When offline, onFailure is called directly on the caller's thread and no loader is
        // created.
        if (!EvsaFenTools.isConnectedNetwork()) {
            resp.onFailure("目前沒有網路連線");
        } else
            new JieLoader() {

                // Stays null unless a 200 response is read; complete treats null as failure, so an
                // empty body still counts as success.
                private String responseString = null;
                private String errorMessage = "";

                @Override
                public void load() {

                    HttpPost httpPost = new HttpPost(url);
                    if (headersMap != null)
                        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            httpPost.setHeader(key, value);
                        }
                    StringEntity entity;
                    try {
                        // The request body is always encoded as UTF-8; the encoding argument is
                        // only used to decode the response.
                        entity = new StringEntity(paramsString, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        JiePrint.print(e);
                        entity = null;
                    }
                    httpPost.setEntity(entity);
                    try {
                        // This changes the params of the shared client, so the timeout stays in
                        // force for later requests until another call sets it or the client is
                        // renewed.
                        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeout);
                        HttpResponse response;
                        response = httpClient.execute(httpPost);
                        // Only exactly 200 counts as success; any other code, say 204 or 404,
                        // leaves responseString null and sets errorMessage, for example to Status
                        // code = 404.
                        if (response.getStatusLine().getStatusCode() == 200) {
                            responseString = EntityUtils.toString(response.getEntity(), encoding);
                        } else {
                            errorMessage = "Status code = " + response.getStatusLine().getStatusCode();
                        }
                    } catch (IOException e) {
                        errorMessage = e.getMessage();
                    }
                }

                @Override
                public void complete() {
                    if (responseString != null) {
                        resp.onSuccess(responseString);

                    } else {
                        //如果結果出問題，就更新client
                        renewClient();
                        resp.onFailure(errorMessage);
                    }
                }
            };

    }

}
