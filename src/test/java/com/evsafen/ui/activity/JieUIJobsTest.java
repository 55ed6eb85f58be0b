package com.evsafen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.vo.JieDirections;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.ui.vo.JieWeb;
import com.pelnerix.taoyuanairport.StartApp;
import com.pelnerix.taoyuanairport.activity.MainActivity;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;

/**
 * 從 App 啟動走到雲端設定、側邊選單、飯店訂房，以及直接開啟的位置畫面；資料來自替身伺服器 (stubs.StandInServer)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JieUIJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(folder.getRoot());
        // 使用者已允許定位
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        firstOpen(null);
    }

    @Test
    public void remoteConfigMessageAndMenus() throws Exception {
        write("config.txt", "<config>{\"version\":1,\"versionHW\":1,\"forceUpdateVersion\":0,"
                + "\"message\":[{\"packageName\":\"All\",\"title\":\"新消息\",\"data\":\"第一行,第二行\",\"url\":\"https://app-site.example/news.html\",\"time\":\"t1\"}],"
                + "\"menu\":[" + menu("url", "網頁選單", "\"https://app-site.example/url.html\"") + "," + menu("blankUrl", "外部網頁選單", "\"https://app-site.example/blank.html\"") + ","
                + menu("app", "App選單", "\"com.example.other\"") + "," + menu("facebook", "粉絲專頁選單", "\"somepage\"") + ","
                + menu("menu", "子選單", "[" + menu("url", "子網頁", "\"https://app-site.example/sub.html\"") + "]") + "]}</config>"
                + "<global-config-v3>{\"menu\":[" + menu("blankUrl", "廣域選單", "\"https://app-site.example/global.html\"") + "]}</global-config-v3>");
        firstOpen(false);  // 訊息只在非第一次開啟時顯示
        MainActivity main = startApp();

        // 訊息：逗號換行，開啟連結
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(message.getWindow().getDecorView(), "第一行\n第二行\n"));
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(300);
        assertEquals("https://app-site.example/news.html", webURL(started()));

        // 設定的選單接在主選單之後，「更多功能」仍在最後
        List<String> texts = StartApp.visibleTexts(main.getWindow().getDecorView(), new ArrayList<>());
        int last = -1;
        for (String title : new String[]{"機票比價查詢", "網頁選單", "外部網頁選單", "App選單", "粉絲專頁選單", "子選單", "廣域選單", "更多功能"}) {
            assertTrue(texts.toString(), texts.indexOf(title) > last);
            last = texts.indexOf(title);
        }

        click(main, "網頁選單");
        assertEquals("https://app-site.example/url.html", webURL(started()));
        click(main, "外部網頁選單");
        assertEquals("https://app-site.example/blank.html", browserURL(started()));
        click(main, "App選單");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", browserURL(started()));
        click(main, "粉絲專頁選單");
        assertEquals("https://www.facebook.com/somepage", browserURL(started()));
        click(main, "更多功能");
        settle(main);
        assertTrue(main.isNavigetionOpen());

        click(main, "子選單");
        Activity subMenu = open(started());
        assertEquals("子選單", ((Toolbar) subMenu.findViewById(R.id.toolbar)).getTitle().toString());
        click(subMenu, "子網頁");
        assertEquals("https://app-site.example/sub.html", webURL(started()));
    }

    @Test
    public void remoteConfigUpdatePrompts() throws Exception {
        // 有新版本：立即更新前往 Google Play (沒有安裝 Play 商店時以瀏覽器開啟)
        write("config.txt", "<config>{\"version\":2,\"versionHW\":2,\"forceUpdateVersion\":1}</config>");
        startApp();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(update.getWindow().getDecorView(), "發現更新版本"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(300);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(started()));

        // 重大更新：前往更新並關閉 App
        write("config.txt", "<config>{\"version\":2,\"versionHW\":2,\"forceUpdateVersion\":2}</config>");
        MainActivity main = startApp();
        update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(update.getWindow().getDecorView(), "發現重大更新版本"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle(300);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(started()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpen() throws Exception {
        MainActivity main = startApp();
        String reportURL = main.getString(R.string.reportURL);

        assertEquals(reportURL, browserURL(drawer(main, R.string.bug_report)));
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(drawer(main, R.string.rate_us)));
        assertEquals("https://www.facebook.com/evsafen", browserURL(drawer(main, R.string.like_us)));
        Intent share = drawer(main, R.string.share_this_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(reportURL, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/developer?id=Evsafen", browserURL(drawer(main, R.string.more_apps)));
        assertEquals("https://app-site.example/privacy_policy.html", webURL(drawer(main, R.string.privacy_policy)));

        Activity reference = open(drawer(main, R.string.reference_sources));
        assertEquals(JieUIReferenceActivity.class, reference.getClass());
        assertNotNull(find(reference.getWindow().getDecorView(), main.getString(R.string.reference).split(",")[0]));
    }

    @Test
    public void hotelSitesOpen() throws Exception {
        click(startApp(), "預訂飯店住宿");
        Activity hotels = open(started());
        assertEquals(JieUIHotelSiteActivity.class, hotels.getClass());

        click(hotels, "Agoda 訂房網站");
        assertTrue(webURL(started()).startsWith("https://www.agoda.com/"));
        click(hotels, "Booking.com 訂房網站");
        assertTrue(webURL(started()).startsWith("https://www.booking.com/"));
        click(hotels, "KLOOK客路 訂房網站");
        assertTrue(webURL(started()).startsWith("https://affiliate.klook.com/"));
    }

    // App 沒有路徑開啟的畫面：直接開啟，帶入它們讀取的傳遞物件
    @Test
    public void locationScreensOpenWhenStartedDirectly() throws Exception {
        JieLocation terminal = new JieLocation("桃園機場第一航廈", "桃園市", 25.0777, 121.2328);
        assertEquals("導航/街景與周邊服務", title(start(JieUINearbyActivity.class, terminal)));
        assertEquals("航廈位置", title(start(JieUILocationMapActivity.class, terminal, "航廈位置")));
        assertEquals("   路線規劃", title(start(JieUIDirectionsActivity.class, new JieDirections())));
        assertEquals("機場官網", title(start(JieUIWebActivity.class, new JieWeb("機場官網", "", "https://www.taoyuan-airport.com/", null))));
    }

    // ============ 共用 ============ //

    // 開啟 App 並同意隱私權政策 (同一測試內第二次開啟時已同意過)
    public static MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StartApp.idle(300);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && find(consent.getWindow().getDecorView(), main.getString(R.string.privacy_policy)) != null) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        StartApp.idle(1000);
        return main;
    }

    // 點畫面上的文字 (往上找到有點擊事件的列)
    public static void click(Activity activity, String text) throws Exception {
        View view = null;
        for (int i = 0; i < 50 && view == null; i++) {
            view = find(activity.getWindow().getDecorView(), text);
            if (view == null) StartApp.idle(100);
        }
        assertNotNull(text + " in " + StartApp.visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>()), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartApp.idle(300);
    }

    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // 下一個被開啟的畫面或外部 App
    public static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    // 建立 App 內開啟的畫面 (傳遞物件由 JieActivity.openActivityPassObject 帶入)
    public static Activity open(Intent intent) throws Exception {
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
        StartApp.idle(1000);
        return next;
    }

    // App 內網頁畫面開啟的網址
    public static String webURL(Intent intent) {
        assertEquals(JieUIWebActivity.class.getName(), intent.getComponent().getClassName());
        return ((JieWeb) JieActivity.openActivityPassObject.getObject(0)).url;
    }

    // 瀏覽器開啟的網址
    public static String browserURL(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static Intent drawer(MainActivity main, int titleId) throws Exception {
        main.openNavigation();
        settle(main);
        click(main, main.getString(titleId));
        return started();
    }

    // Robolectric 不繪製畫面：由 computeScroll 推進抽屜的動畫
    private static void settle(MainActivity main) throws Exception {
        for (int i = 0; i < 10; i++) {
            StartApp.idle(100);
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).computeScroll();
        }
    }

    private static Activity start(Class<? extends Activity> cls, Object... passObjects) throws Exception {
        JieActivity.openActivityPassObject.setPassObjects(passObjects);
        Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
        StartApp.idle(1000);
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String menu(String type, String title, String data) {
        return "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"desc\":\"說明\",\"data\":" + data + ",\"iconSource\":\"ic_public\"}";
    }

    private static void firstOpen(Boolean value) throws Exception {
        Field field = EvsaFenTools.class.getDeclaredField("firstOpen");
        field.setAccessible(true);
        field.set(null, value);
    }

    private void write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
