package com.evsafen.ui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsafen.ui.activity.JieActivity;
import com.pelnerix.taoyuanairport.AppScreens;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JieGoogleSearchTest {

    @Test
    public void sendsBrowserUserAgent() throws Exception {
        Robolectric.buildActivity(JieActivity.class).setup();
        // 用替身伺服器的憑證在 443 回應搜尋頁，記下請求的 User-Agent
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInServer.sslContext()));
        List<Object> agents = new CopyOnWriteArrayList<>();
        server.createContext("/search", exchange -> {
            agents.add(exchange.getRequestHeaders().get("User-Agent"));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        List<String> results = new CopyOnWriteArrayList<>();
        try {
            JieGoogleSearch.search("桃園機場", 1, AppScreens.record(results));
            // Polls up to 500 times with 20 ms sleeps, about 10 seconds, and runs main-looper
            // tasks each round so that a result posted there can be delivered.
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Stopped in finally so that port 443 is released even if the search throws.
            server.stop(0);
        }
        assertEquals("[查無搜尋結果]", results.toString());
        assertEquals("[[Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) "
                + "Chrome/134.0.0.0 Safari/537.36]]", agents.toString());
    }
}
