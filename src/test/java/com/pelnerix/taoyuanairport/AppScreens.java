package com.pelnerix.taoyuanairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFlightDAO;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIWebActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTDXTools;
import com.evsafen.ui.vo.JieWeb;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.StandInServer;

/**
 * 測試與啟動指令共用：像使用者一樣開啟 App、同意隱私權政策、找畫面上的文字並點擊、開啟下一個畫面，
 * 以及替身伺服器 (stubs.StandInServer) 與它的資料夾
 */
public class AppScreens {

    /**
     * 替身伺服器：資料放在暫存資料夾 (@Rule 每個測試一個，@ClassRule 每個類別一個)，
     * 結束時停止並還原 App 的靜態狀態 (Robolectric 在測試類別之間保留它們)
     */
    public static class StandIn extends TemporaryFolder {

        /**
         * Null until before runs; the server reads its files from getRoot, the same folder that
         * write fills.
         */
        public StandInServer server;

        @Override
        protected void before() throws Throwable {
            // getRoot only works after super.before has created the folder, so this call must come
            // first.
            super.before();
            // Reset so a flag left true by an earlier test in the same JVM does not carry into
            // this one.
            JieTDXTools.alreadyUpdatedToken = false;
            server = StandInServer.start(getRoot());
        }

        @Override
        protected void after() {
            // The server stops before super.after deletes the folder it reads from.
            server.stop();
            JieAirportCityDAO.currentCity = JieAirportCityDAO.defaultCity;
            JieAirportFlightDAO.clearFlightList();
            JieTDXTools.alreadyUpdatedToken = false;
            super.after();
        }

        // 寫入伺服器讀取的資料檔 (UTF-8)
        public void write(String name, String text) throws IOException {
            // name may hold slashes: write("a/b.txt", ...) creates folder a first; an existing
            // file is overwritten.
            File file = new File(getRoot(), name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // 像 Android 桌面一樣開啟 MainActivity；使用者已允許定位 (Robolectric 不會顯示系統的權限對話框)
    public static ActivityController<MainActivity> launch() throws InterruptedException {
        // Both location permissions count as already held, so the app never asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, then idle(300) lets posted
        // work run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(300);
        return controller;
    }

    // 在隱私權政策對話框按「同意」(已同意過時沒有這個對話框)
    public static void agree() throws InterruptedException {
        Dialog consent = ShadowDialog.getLatestDialog();
        // Clicks only when the latest dialog is showing and holds a visible text equal to the
        // privacy_policy string; otherwise this just idles.
        if (consent != null && consent.isShowing() && find(consent.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.privacy_policy)) != null) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle(1000);
    }

    // 開啟 App 並同意隱私權政策
    public static MainActivity startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        agree();
        return controller.get();
    }

    // 讓主執行緒處理網路回應與動畫
    public static void idle(long millis) throws InterruptedException {
        // millis rounds up to 100 ms steps: idle(250) runs three steps, about 300 ms of looper
        // time and 300 ms of real time; idle(0) does nothing.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    // 等到 check 成立 (最多約 10 秒)
    // 記下回應：成功記 "success"，失敗記訊息
    public static JieResponse record(final List<String> results) {
        // Each callback appends one entry in call order, so after one successful request the list
        // is ["success"].
        return new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                results.add("success");
            }

            @Override
            public void onFailure(String message, JiePassObject passObject) {
                results.add(message);
            }
        };
    }

    /**
     * Up to 100 checks with idle(100) between, then one last check whose result is returned
     * instead of failing.
     */
    public static boolean waitFor(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (check.getAsBoolean()) return true;
            idle(100);
        }
        return check.getAsBoolean();
    }

    // 畫面上所有的 View (先父後子)
    public static List<View> views(View view) {
        // The root comes first, then each child's subtree in index order; hidden views are
        // included, so callers filter with isShown.
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    // 畫面上看得到的文字
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            // isShown is false if this view or any ancestor is not visible; empty texts are
            // skipped.
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    // 看得到、文字符合的第一個 TextView
    public static View find(View root, Predicate<String> match) {
        for (View view : views(root)) {
            // Returns the first match in views order, so the outer or earlier of two equal texts
            // wins; null when none matches.
            if (view.isShown() && view instanceof TextView && match.test(((TextView) view).getText().toString())) return view;
        }
        return null;
    }

    public static View find(View root, String text) {
        return find(root, text::equals);
    }

    public static String text(Activity activity, int id) {
        // Throws if id is missing from the layout or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // 點畫面上的文字 (等它出現)
    public static void click(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, text) != null);
        // waitFor's result is ignored; this second find and the assert turn a timeout into a
        // failure listing the visible texts.
        View view = find(root, text);
        assertNotNull(text + " in " + visibleTexts(root), view);
        click(view);
    }

    // 往上找到有點擊事件的列再點
    public static void click(View view) throws InterruptedException {
        // A text inside a row usually has no listener itself, so this climbs to the nearest
        // ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the started screen or dialog time to appear before the caller looks.
        idle(300);
    }

    // 下一個被開啟的畫面或外部 App
    public static Intent nextStarted() {
        // Removes the earliest intent not yet taken, so two starts need two calls.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    // 建立 App 內開啟的畫面 (傳遞物件由 JieActivity.openActivityPassObject 帶入)
    public static Activity open(Intent intent) throws Exception {
        // Needs an explicit intent: without a component, getComponent returns null and this line
        // throws.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(1000);
        return next;
    }

    // App 內網頁畫面開啟的網址
    public static String webURL(Intent intent) {
        assertEquals(JieUIWebActivity.class.getName(), intent.getComponent().getClassName());
        // The URL comes from the first object in JieActivity.openActivityPassObject, not from the
        // intent, so it reflects whatever was stored there last.
        return ((JieWeb) JieActivity.openActivityPassObject.getObject(0)).url;
    }

    // 瀏覽器開啟的網址
    public static String browserURL(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Null when the intent carries no data URI.
        return intent.getDataString();
    }
}
