/*
 * Robolectric tests for two main-menu entries at TPE. On the airport map screen, each of six map
 * rows must open a different browser URL. The fare comparison screen loads a page in an in-app
 * WebView and can hand that page to a browser from the toolbar menu. Each step clicks visible text
 * and checks the intent that click started.
 */
package com.evsafen.airport.activity;

import static com.pelnerix.taoyuanairport.AppScreens.browserURL;
import static com.pelnerix.taoyuanairport.AppScreens.click;
import static com.pelnerix.taoyuanairport.AppScreens.nextStarted;
import static com.pelnerix.taoyuanairport.AppScreens.open;
import static com.pelnerix.taoyuanairport.AppScreens.startMain;
import static com.pelnerix.taoyuanairport.AppScreens.views;
import static com.pelnerix.taoyuanairport.AppScreens.webURL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 主選單的機場地圖與機票比價 (桃園機場)，從 App 啟動點到開啟的網頁
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JieAirportMenuJobsTest {

    /**
     * A new StandIn for each test; these tests write no files to it.
     */
    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();

    @Before
    public void setUp() {
        // 機場地圖只在桃園機場 (JieAirportCityDAO 讀取資源需要 currentActivity)
        Robolectric.buildActivity(JieActivity.class).setup();
        JieAirportCityDAO.currentCity = "TPE";
    }

    @Test
    public void mapMenuOpensTerminalMapsInBrowser() throws Exception {
        click(startMain(), "機場地圖");
        Activity maps = open(nextStarted());
        assertEquals(JieAirportMapActivity.class, maps.getClass());

        // 六個位置圖 (第一、第二航廈) 各以瀏覽器開啟不同的地圖頁
        List<View> rows = new ArrayList<>();
        for (View view : views(maps.getWindow().getDecorView())) {
            // Only exact matches of 位置圖 count, so longer labels that contain it are left out.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals("位置圖")) rows.add(view);
        }
        assertEquals(6, rows.size());
        HashSet<String> urls = new HashSet<>();
        for (View row : rows) {
            click(row);
            // nextStarted is read right after each click, so each URL is tied to the row just
            // clicked.
            String url = browserURL(nextStarted());
            assertTrue(url, url.startsWith("https://www.taoyuan-airport.com/map/?mi="));
            urls.add(url);
        }
        // Six distinct entries in the set mean that no two rows open the same map page.
        assertEquals(6, urls.size());
    }

    @Test
    public void orderTicketOpensFareSiteInWebScreen() throws Exception {
        click(startMain(), "機票比價查詢");
        Activity order = open(nextStarted());
        assertEquals(JieAirportOrderTicketActivity.class, order.getClass());

        click(order, "Skyscanner 比價查詢");
        Intent intent = nextStarted();
        // The click opens the in-app web screen first; its intent's URL and the WebView's last
        // loaded URL must be the same page.
        assertEquals("https://skyscanner.pxf.io/flight", webURL(intent));
        Activity web = open(intent);
        assertEquals("https://skyscanner.pxf.io/flight", shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());

        // 以瀏覽器開啟
        Menu menu = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        assertEquals("以瀏覽器開啟", menu.getItem(0).getTitle().toString());
        // performIdentifierAction runs the menu item as if it were tapped, and the idle lets the
        // resulting browser intent start.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppScreens.idle(300);
        assertEquals("https://skyscanner.pxf.io/flight", browserURL(nextStarted()));
    }

    private static WebView webView(View root) {
        for (View view : views(root)) {
            // Returns the first WebView found in the tree, or null when there is none.
            if (view instanceof WebView) return (WebView) view;
        }
        return null;
    }
}
