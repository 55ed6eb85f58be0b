package com.evsafen.airport.activity;

import static com.evsafen.ui.activity.JieUIJobsTest.browserURL;
import static com.evsafen.ui.activity.JieUIJobsTest.click;
import static com.evsafen.ui.activity.JieUIJobsTest.open;
import static com.evsafen.ui.activity.JieUIJobsTest.startApp;
import static com.evsafen.ui.activity.JieUIJobsTest.started;
import static com.evsafen.ui.activity.JieUIJobsTest.webURL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.pelnerix.taoyuanairport.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.StandInServer;

/**
 * 主選單的機場地圖與機票比價 (桃園機場)，從 App 啟動點到開啟的網頁
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JieAirportMenuJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 機場地圖只在桃園機場 (JieAirportCityDAO 讀取資源需要 currentActivity)
        Robolectric.buildActivity(JieActivity.class).setup();
        JieAirportCityDAO.currentCity = "TPE";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapMenuOpensTerminalMapsInBrowser() throws Exception {
        click(startApp(), "機場地圖");
        Activity maps = open(started());
        assertEquals(JieAirportMapActivity.class, maps.getClass());

        // 六個位置圖 (第一、第二航廈) 各以瀏覽器開啟不同的地圖頁
        List<View> rows = new ArrayList<>();
        findAll(maps.getWindow().getDecorView(), "位置圖", rows);
        assertEquals(6, rows.size());
        HashSet<String> urls = new HashSet<>();
        for (View row : rows) {
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            String url = browserURL(started());
            assertTrue(url, url.startsWith("https://www.taoyuan-airport.com/map/?mi="));
            urls.add(url);
        }
        assertEquals(6, urls.size());
    }

    @Test
    public void orderTicketOpensFareSiteInWebScreen() throws Exception {
        click(startApp(), "機票比價查詢");
        Activity order = open(started());
        assertEquals(JieAirportOrderTicketActivity.class, order.getClass());

        click(order, "Skyscanner 比價查詢");
        Intent intent = started();
        assertEquals("https://skyscanner.pxf.io/flight", webURL(intent));
        Activity web = open(intent);
        assertEquals("https://skyscanner.pxf.io/flight", shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());

        // 以瀏覽器開啟
        Menu menu = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        assertEquals("以瀏覽器開啟", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        StartApp.idle(300);
        assertEquals("https://skyscanner.pxf.io/flight", browserURL(started()));
    }

    private static void findAll(View view, String text, List<View> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
