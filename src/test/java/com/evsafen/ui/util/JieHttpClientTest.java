/*
 * Tests JieHttpClient against an in-process HttpServer whose contexts return Big5 text, a gzip
 * body, an echo of the method and form body, and a 401. Each test gets a fresh JieResponse from
 * response(), which clears the shared result field, makes one call, and then waitResult runs the
 * main looper until a callback stores a value. On success the object is stored as given; on
 * failure the message is stored prefixed with "failure: ". Each assertion therefore compares that
 * one field.
 */
package com.evsafen.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JieHttpClientTest {

    private HttpServer server;
    private String baseUrl;
    private Object result;
    /**
     * Kept so that getFileGivesRawBytes can compare the client's bytes exactly with what the
     * server sent.
     */
    private byte[] gzipBody;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(JieActivity.class).setup();

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write("[{\"FlightNumber\":\"123\"}]".getBytes(StandardCharsets.UTF_8));
        }
        gzipBody = gzip.toByteArray();

        // Port 0 lets the OS pick a free port; baseUrl reads the actual port back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big5", exchange -> reply(exchange, 200, "桃園機場".getBytes("big5")));
        server.createContext("/fids", exchange -> {
            // The gzip header is sent with the compressed body, yet the "file" mode test expects
            // those compressed bytes back unchanged.
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            reply(exchange, 200, gzipBody);
        });
        server.createContext("/token", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, (exchange.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/secret", exchange -> reply(exchange, 401, "no".getBytes()));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // Declares the exact body length, so the response has a fixed Content-Length rather than
        // chunked output.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JieResponse response() {
        // Cleared before the request starts, so waitResult cannot return a value left by an
        // earlier call.
        result = null;
        return new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                result = object;
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                result = "failure: " + message;
            }
        };
    }

    private Object waitResult() throws InterruptedException {
        // Up to 500 rounds of 20 ms, roughly 10 seconds; returns null if no callback arrives in
        // time.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void getDecodesTextInEncoding() throws Exception {
        // The charset argument "big5" matches how /big5 encoded the text, which is what lets the
        // decoded string equal the original.
        JieHttpClient.get(baseUrl + "/big5", new HashMap<>(), response(), "big5", "url", 5000);
        assertEquals("桃園機場", waitResult());
    }

    @Test
    public void getFileGivesRawBytes() throws Exception {
        JieHttpClient.get(baseUrl + "/fids", JieTDXTools.getHeadersMap("token", true), response(), "utf-8", "file", 5000);
        assertArrayEquals(gzipBody, (byte[]) waitResult());
        assertTrue(JieTDXTools.unGZipData(result).contains("\"FlightNumber\":\"123\""));
    }

    @Test
    public void postSendsForm() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        JieHttpClient.post(baseUrl + "/token", params, response());
        assertEquals("POST grant_type=client_credentials", waitResult());
    }

    @Test
    public void statusCodeFailure() throws Exception {
        JieHttpClient.get(baseUrl + "/secret", response());
        // The result itself is passed as the assertion message, so a failure shows what the client
        // returned.
        assertTrue(waitResult().toString(), result.toString().startsWith("failure: ") && result.toString().contains("401"));
    }

    @Test
    public void noNetworkFailsAtOnce() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) JieActivity.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the client report no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        JieHttpClient.get(baseUrl + "/big5", response());
        // A single idle suffices because the failure is reported without a round trip to the
        // server, so no polling is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure: 目前沒有網路連線", result);
    }
}
