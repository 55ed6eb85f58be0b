/*
 * Supplies access tokens and bearer headers for the TDX transport data service. getToken returns a
 * token cached in a static field, or fetches one from a token endpoint and falls back to the TDX
 * client-credentials endpoint when that fails. The static alreadyUpdatedToken flag allows one
 * forced refresh, and unGZipData decodes gzip bodies requested through getHeadersMap.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.handler.JieResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class JieTDXTools {

    /**
     * Cached token shared by all callers. An empty value means no token is cached, and the force
     * path clears it.
     */
    private static String token = "";
    public static boolean alreadyUpdatedToken = false;

    public static HashMap<String, String> getHeadersMap(String token){
        return getHeadersMap(token, false);
    }

    /**
     * acceptedUnGZip is unboxed, so null throws NullPointerException. When it is true, the
     * response body should be passed to unGZipData.
     */
    public static HashMap<String, String> getHeadersMap(String token, Boolean acceptedUnGZip){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization",String.format("Bearer %s",token));
        if(acceptedUnGZip){
            headers.put("Accept-Encoding","gzip");
        }

        return headers;
    }

    /**
     * With force set and no earlier forced refresh, the cache is cleared and the update endpoint
     * is called. Once alreadyUpdatedToken is true, force is ignored. A cached token is returned
     * synchronously, with no request.
     */
    public static void getToken(final JieResponse response, boolean force) {
        String url;
        if(!alreadyUpdatedToken){
            if(force){
                alreadyUpdatedToken = true;
                JiePrint.print("已過期需要更新Token");
                token = "";
                url = "https://api.example/tdx/token/updateToken.php";
            }else{
                url = "https://api.example/tdx/token/getToken.php";
            }
        }else{
            JiePrint.print("已更新過Token不需要再更新");
            url = "https://api.example/tdx/token/getToken.php";
        }
        if(!token.equals("")){
            response.onSuccess(token);
            return;
        }

        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                // The raw response body is stored as the token, without parsing.
                token = result.toString();
                response.onSuccess(token);
            }

            @Override
            public void onFailure(String msg, JiePassObject passObject) {
                JieTDXTools.getTokenFailure(msg,response);
            }
        });
    }



    /**
     * Any failure of the first endpoint falls through to asking TDX directly.
     */
    private static void getTokenFailure(String message,JieResponse response) {
        JiePrint.print("無法取得 Heroku TDX Token = " + message);
        JiePrint.print("直接連線TDX官網取得Token");
        getTokenBackup(response);
    }

    public static void getTokenBackup(final JieResponse response) {
        String url = "https://tdx.transportdata.tw/auth/realms/TDXConnect/protocol/openid-connect/token";
        JiePrint.print(url);
        HashMap<String, String> headers = new HashMap<>();
        // Sends a client-credentials grant as a form body, and the token is read from the
        // access_token field of the JSON reply.
        headers.put("content-type","application/x-www-form-urlencoded");
        HashMap<String,String> params = new HashMap<>();
        params.put("grant_type","client_credentials");
        params.put("client_id","YOUR_TDX_CLIENT_ID");
        params.put("client_secret","YOUR_TDX_CLIENT_SECRET");

        JieHttpClient.post(url, headers, params, new JieResponse() {
            @Override
            public void onSuccess(Object result, JiePassObject passObject) {
                try {
                    token = new JieJSONObject(result.toString()).getString("access_token");
                    response.onSuccess(token);
                } catch (Exception e) {
                    // A reply without access_token, or one that is not valid JSON, is handled like
                    // a network failure.
                    getTokenBackupFailure(e.getLocalizedMessage(),response);
                }
            }

            @Override
            public void onFailure(String msg, JiePassObject passObject) {
                getTokenBackupFailure(msg,response);
            }
        });
    }

    /**
     * Callers get a fixed generic message, and the detail is only printed.
     */
    private static void getTokenBackupFailure(String message, JieResponse response) {
        JiePrint.print("無法取得TDX官網Token = " + message);
        response.onFailure("連線失敗");
    }



    /**
     * data must be a byte array of gzip data, which is read as UTF-8. Each line gets "\n"
     * appended, so the result ends with a newline even if the input did not. Any error, including
     * a wrong type, returns null and not an empty string.
     */
    public static String unGZipData(Object data){
        String result = "";
        //解壓縮 & 讀取 Response
        try (InputStreamReader isr = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream((byte[]) data)), "utf-8")) {
            BufferedReader bufferReader = new BufferedReader(isr);
            String inputStr;
            while ((inputStr = bufferReader.readLine()) != null)
                result = result + inputStr + "\n";
        }catch (Exception e){
            JiePrint.print(e.getLocalizedMessage());
            result = null;
        }

        return result;
    }

}
