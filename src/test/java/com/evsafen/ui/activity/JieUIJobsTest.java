/*
 * Runs end-to-end flows from the main screen under Robolectric on a tall screen qualifier, with
 * the StandIn rule serving a config.txt each test writes. Tests click visible text, then read the
 * next started intent to assert which in-app web page or browser URL was opened. drawer() and
 * settle() open the navigation drawer and step its animation by hand. The firstOpen flag is set by
 * reflection inside a test and reset to null after each one, so a test's value does not carry into
 * the next. The last test opens location screens directly by seeding the shared pass object first.
 */
package com.evsafen.ui.activity;

import static com.pelnerix.taoyuanairport.AppScreens.browserURL;
import static com.pelnerix.taoyuanairport.AppScreens.click;
import static com.pelnerix.taoyuanairport.AppScreens.find;
import static com.pelnerix.taoyuanairport.AppScreens.idle;
import static com.pelnerix.taoyuanairport.AppScreens.nextStarted;
import static com.pelnerix.taoyuanairport.AppScreens.open;
import static com.pelnerix.taoyuanairport.AppScreens.startMain;
import static com.pelnerix.taoyuanairport.AppScreens.webURL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.vo.JieDirections;
import com.evsafen.ui.vo.JieLocation;
import com.evsafen.ui.vo.JieWeb;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 從 App 啟動走到雲端設定、側邊選單、飯店訂房，以及直接開啟的位置畫面；資料來自替身伺服器 (stubs.StandInServer)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JieUIJobsTest {

    /**
     * Tests that need a remote config write config.txt through this rule before starting the main
     * screen.
     */
    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();

    @After
    public void tearDown() throws Exception {
        // The flag is reset to null after every test, including tests that never set it.
        firstOpen(null);
    }

    @Test
    public void remoteConfigMessageAndMenus() throws Exception {
        // The config is JSON inside a config tag, followed by a global-config-v3 tag whose menu
        // entries come after the per-app menus; a "menu" entry nests a list of entries as its
        // data.
        standIn.write("config.txt", "<config>{\"version\":1,\"versionHW\":1,\"forceUpdateVersion\":0,"
                + "\"message\":[{\"packageName\":\"All\",\"title\":\"新消息\",\"data\":\"第一行,第二行\",\"url\":\"https://app-site.example/news.html\",\"time\":\"t1\"}],"
                + "\"menu\":[" + menu("url", "網頁選單", "\"https://app-site.example/url.html\"") + "," + menu("blankUrl", "外部網頁選單", "\"https://app-site.example/blank.html\"") + ","
                + menu("app", "App選單", "\"com.example.other\"") + "," + menu("facebook", "粉絲專頁選單", "\"somepage\"") + ","
                + menu("menu", "子選單", "[" + menu("url", "子網頁", "\"https://app-site.example/sub.html\"") + "]") + "]}</config>"
                + "<global-config-v3>{\"menu\":[" + menu("blankUrl", "廣域選單", "\"https://app-site.example/global.html\"") + "]}</global-config-v3>");
        firstOpen(false);  // 訊息只在非第一次開啟時顯示
        MainActivity main = startMain();

        // 訊息：逗號換行，開啟連結
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message data "第一行,第二行" is shown as two lines, each ending in a newline, so the text
        // searched for ends with a trailing newline.
        assertNotNull(find(message.getWindow().getDecorView(), "第一行\n第二行\n"));
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("https://app-site.example/news.html", webURL(nextStarted()));

        // 設定的選單接在主選單之後，「更多功能」仍在最後
        List<String> texts = AppScreens.visibleTexts(main.getWindow().getDecorView());
        // last holds the previous title's index; each title must come after it, and a missing
        // title gives -1, which can never exceed last.
        int last = -1;
        for (String title : new String[]{"機票比價查詢", "網頁選單", "外部網頁選單", "App選單", "粉絲專頁選單", "子選單", "廣域選單", "更多功能"}) {
            assertTrue(texts.toString(), texts.indexOf(title) > last);
            last = texts.indexOf(title);
        }

        click(main, "網頁選單");
        assertEquals("https://app-site.example/url.html", webURL(nextStarted()));
        click(main, "外部網頁選單");
        // blankUrl opens a browser intent, while the url type opens the in-app web screen.
        assertEquals("https://app-site.example/blank.html", browserURL(nextStarted()));
        click(main, "App選單");
        // An app entry's data is a package name that becomes a store details link; a page entry's
        // data is appended to the page base URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", browserURL(nextStarted()));
        click(main, "粉絲專頁選單");
        assertEquals("https://www.facebook.com/somepage", browserURL(nextStarted()));
        click(main, "更多功能");
        // The more-functions entry opens the drawer instead of starting an activity.
        settle(main);
        assertTrue(main.isNavigetionOpen());

        click(main, "子選單");
        // The sub-menu opens as its own activity, titled with the entry's title and listing its
        // nested entries.
        Activity subMenu = open(nextStarted());
        assertEquals("子選單", ((Toolbar) subMenu.findViewById(R.id.toolbar)).getTitle().toString());
        click(subMenu, "子網頁");
        assertEquals("https://app-site.example/sub.html", webURL(nextStarted()));
    }

    @Test
    public void remoteConfigUpdatePrompts() throws Exception {
        // 有新版本：立即更新前往 Google Play (沒有安裝 Play 商店時以瀏覽器開啟)
        standIn.write("config.txt", "<config>{\"version\":2,\"versionHW\":2,\"forceUpdateVersion\":1}</config>");
        // With forceUpdateVersion 1 the ordinary update prompt appears; with 2 below, the major
        // prompt appears and the app is closed as well.
        startMain();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(update.getWindow().getDecorView(), "發現更新版本"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(nextStarted()));

        // 重大更新：前往更新並關閉 App
        standIn.write("config.txt", "<config>{\"version\":2,\"versionHW\":2,\"forceUpdateVersion\":2}</config>");
        MainActivity main = startMain();
        update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(update.getWindow().getDecorView(), "發現重大更新版本"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(nextStarted()));
        // The major update path finishes the main activity after opening the store.
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpen() throws Exception {
        MainActivity main = startMain();
        String reportURL = main.getString(R.string.reportURL);

        assertEquals(reportURL, browserURL(drawer(main, R.string.bug_report)));
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerix.taoyuanairport", browserURL(drawer(main, R.string.rate_us)));
        assertEquals("https://www.facebook.com/evsafen", browserURL(drawer(main, R.string.like_us)));
        Intent share = drawer(main, R.string.share_this_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent's text is
        // the report URL.
        assertEquals(reportURL, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/developer?id=Evsafen", browserURL(drawer(main, R.string.more_apps)));
        assertEquals("https://app-site.example/privacy_policy.html", webURL(drawer(main, R.string.privacy_policy)));

        Activity reference = open(drawer(main, R.string.reference_sources));
        assertEquals(JieUIReferenceActivity.class, reference.getClass());
        // The first item of the comma-separated reference string must appear on the reference
        // screen.
        assertNotNull(find(reference.getWindow().getDecorView(), main.getString(R.string.reference).split(",")[0]));
    }

    @Test
    public void hotelSitesOpen() throws Exception {
        click(startMain(), "預訂飯店住宿");
        Activity hotels = open(nextStarted());
        assertEquals(JieUIHotelSiteActivity.class, hotels.getClass());

        click(hotels, "Agoda 訂房網站");
        assertTrue(webURL(nextStarted()).startsWith("https://www.agoda.com/"));
        click(hotels, "Booking.com 訂房網站");
        assertTrue(webURL(nextStarted()).startsWith("https://www.booking.com/"));
        click(hotels, "KLOOK客路 訂房網站");
        assertTrue(webURL(nextStarted()).startsWith("https://affiliate.klook.com/"));
    }

    // App 沒有路徑開啟的畫面：直接開啟，帶入它們讀取的傳遞物件
    @Test
    public void locationScreensOpenWhenStartedDirectly() throws Exception {
        JieLocation terminal = new JieLocation("桃園機場第一航廈", "桃園市", 25.0777, 121.2328);
        // Each title comes from what the screen reads: a fixed title for the nearby screen, the
        // string passed after the location, or the JieWeb title.
        assertEquals("導航/街景與周邊服務", title(start(JieUINearbyActivity.class, terminal)));
        assertEquals("航廈位置", title(start(JieUILocationMapActivity.class, terminal, "航廈位置")));
        assertEquals("   路線規劃", title(start(JieUIDirectionsActivity.class, new JieDirections())));
        assertEquals("機場官網", title(start(JieUIWebActivity.class, new JieWeb("機場官網", "", "https://www.taoyuan-airport.com/", null))));
    }

    // ============ 共用 ============ //

    private static Intent drawer(MainActivity main, int titleId) throws Exception {
        // Opens the drawer, waits for it to finish opening, clicks the item titled with the given
        // string and returns the intent that click started.
        main.openNavigation();
        settle(main);
        click(main, main.getString(titleId));
        return nextStarted();
    }

    // Robolectric 不繪製畫面：由 computeScroll 推進抽屜的動畫
    private static void settle(MainActivity main) throws Exception {
        // Ten rounds of 100 ms advance 1000 ms in total, and each round calls computeScroll once.
        for (int i = 0; i < 10; i++) {
            idle(100);
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).computeScroll();
        }
    }

    private static Activity start(Class<? extends Activity> cls, Object... passObjects) throws Exception {
        // The objects go into the shared pass object before building because the activity reads
        // them during setup; after 1000 ms of idle the screen must still be running.
        JieActivity.openActivityPassObject.setPassObjects(passObjects);
        Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
        idle(1000);
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String menu(String type, String title, String data) {
        // Every entry gets the same desc and icon; data is inserted as raw JSON, so callers pass a
        // quoted string or an array.
        return "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"desc\":\"說明\",\"data\":" + data + ",\"iconSource\":\"ic_public\"}";
    }

    private static void firstOpen(Boolean value) throws Exception {
        // firstOpen is a private static field, so it is made accessible and set with null as the
        // target object.
        Field field = EvsaFenTools.class.getDeclaredField("firstOpen");
        field.setAccessible(true);
        field.set(null, value);
    }
}
