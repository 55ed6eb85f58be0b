package com.evsafen.weather.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.ui.R;
import com.evsafen.weather.activity.JieWeatherSelectorActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JieWeatherContentTest {

    @Rule
    public TemporaryFolder tempDir = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tempDir.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
        JieAirportCityDAO.currentCity = JieAirportCityDAO.defaultCity;
    }

    @Test
    public void headerShowsDefaultCityAndChangesCity() throws Exception {
        writeData("weather/F-C0032-001.json", "{\"success\":\"true\",\"records\":{\"location\":["
                + city("臺北市", "多雲時晴", "30", "18", "26", "舒適") + "," + city("高雄市", "晴", "0", "24", "31", "悶熱") + "]}}");
        MainActivity activity = startMain("TPE");

        assertTrue(waitFor(() -> text(activity, R.id.temperatureTextView).equals("22℃") && text(activity, R.id.rainTextView).equals("30%")));
        assertEquals("臺北市", text(activity, R.id.locationTextView));
        assertTrue(waitFor(() -> text(activity, R.id.weatherTipsTextView).contains("多雲時晴")));

        // 點擊地點 → 選擇高雄市 → 回到主畫面
        activity.findViewById(R.id.locationLayout).performClick();
        ActivityController<JieWeatherSelectorActivity> selector = Robolectric.buildActivity(JieWeatherSelectorActivity.class, shadowOf(activity).getNextStartedActivity());
        controller.pause();
        selector.setup().visible();
        idle();
        clickRow(selector.get().findViewById(R.id.recyclerView), "高雄市");
        assertTrue(selector.get().isFinishing());
        controller.resume();

        assertTrue(waitFor(() -> text(activity, R.id.locationTextView).equals("高雄市") && text(activity, R.id.temperatureTextView).equals("27℃") && text(activity, R.id.rainTextView).equals("0%")));
    }

    @Test
    public void hkgHeaderShowsHongKong() throws Exception {
        writeData("weather/fnd.json", "{\"weatherForecast\":[{\"forecastDate\":\"20250101\",\"forecastWeather\":\"大致天晴。\","
                + "\"forecastMaxtemp\":{\"value\":25,\"unit\":\"C\"},\"forecastMintemp\":{\"value\":19,\"unit\":\"C\"},\"PSR\":\"低\"}]}");
        MainActivity activity = startMain("HKG");

        assertTrue(waitFor(() -> text(activity, R.id.temperatureTextView).equals("22℃") && text(activity, R.id.rainTextView).equals("大致天晴。")));
        assertEquals("香港", text(activity, R.id.locationTextView));
        assertTrue(waitFor(() -> text(activity, R.id.weatherTipsTextView).equals("今日氣溫：19℃ - 25℃ ")));
    }

    @Test
    public void failedFetchKeepsLoadingText() throws Exception {
        // 未寫入天氣資料：替身伺服器回 404
        MainActivity activity = startMain("TPE");

        waitFor(() -> false);
        assertEquals("正在載入天氣資訊中...", text(activity, R.id.weatherTipsTextView));
        assertEquals("-", text(activity, R.id.temperatureTextView));
    }

    private MainActivity startMain(String airport) {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        // 主畫面在隱私權同意後才建立，此時設定機場
        JieAirportCityDAO.currentCity = airport;
        // 隱私權同意
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return controller.get();
    }

    private void clickRow(RecyclerView recyclerView, String title) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            TextView titleTextView = row.findViewById(R.id.titleTextView);
            if (titleTextView != null && titleTextView.getText().toString().equals(title)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String city(String name, String wx, String pop, String minT, String maxT, String ci) {
        return "{\"locationName\":\"" + name + "\",\"weatherElement\":[" + element("Wx", wx) + "," + element("PoP", pop) + ","
                + element("MinT", minT) + "," + element("CI", ci) + "," + element("MaxT", maxT) + "]}";
    }

    private static String element(String name, String value) {
        return "{\"elementName\":\"" + name + "\",\"time\":[{\"startTime\":\"2025-01-01 06:00:00\",\"endTime\":\"2025-01-01 18:00:00\",\"parameter\":{\"parameterName\":\"" + value + "\"}}]}";
    }

    private void writeData(String path, String text) throws Exception {
        File file = new File(tempDir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // 等待背景連線與動畫（最多約 5 秒）
    private static boolean waitFor(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
