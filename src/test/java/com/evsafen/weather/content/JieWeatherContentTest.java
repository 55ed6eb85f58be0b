package com.evsafen.weather.content;

import static com.pelnerix.taoyuanairport.AppScreens.text;
import static com.pelnerix.taoyuanairport.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.ui.R;
import com.evsafen.weather.activity.JieWeatherSelectorActivity;
import com.pelnerix.taoyuanairport.AppScreens;
import com.pelnerix.taoyuanairport.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JieWeatherContentTest {

    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();
    /**
     * Kept so that the city-change test can pause and resume the same MainActivity around the
     * selector activity.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void headerShowsDefaultCityAndChangesCity() throws Exception {
        standIn.write("weather/F-C0032-001.json", "{\"success\":\"true\",\"records\":{\"location\":["
                + city("臺北市", "多雲時晴", "30", "18", "26", "舒適") + "," + city("高雄市", "晴", "0", "24", "31", "悶熱") + "]}}");
        MainActivity activity = startMain("TPE");

        // For 臺北市, MinT 18 and MaxT 26 give (18+26)/2 = 22℃, and PoP 30 is shown as 30%.
        assertTrue(waitFor(() -> text(activity, R.id.temperatureTextView).equals("22℃") && text(activity, R.id.rainTextView).equals("30%")));
        assertEquals("臺北市", text(activity, R.id.locationTextView));
        assertTrue(waitFor(() -> text(activity, R.id.weatherTipsTextView).contains("多雲時晴")));

        // 點擊地點 → 選擇高雄市 → 回到主畫面
        activity.findViewById(R.id.locationLayout).performClick();
        // The selector is built from AppScreens.nextStarted() while MainActivity is paused, so the
        // two screens switch as they do on a device.
        ActivityController<JieWeatherSelectorActivity> selector = Robolectric.buildActivity(JieWeatherSelectorActivity.class, AppScreens.nextStarted());
        controller.pause();
        selector.setup();
        AppScreens.idle(100);
        clickRow(selector.get().findViewById(R.id.recyclerView), "高雄市");
        // Picking a row must finish the selector before MainActivity is resumed.
        assertTrue(selector.get().isFinishing());
        controller.resume();

        // 高雄市 has MinT 24 and MaxT 31, which average 27.5 and are shown as 28℃; its PoP 0 is shown
        // as 0%.
        assertTrue(waitFor(() -> text(activity, R.id.locationTextView).equals("高雄市") && text(activity, R.id.temperatureTextView).equals("28℃") && text(activity, R.id.rainTextView).equals("0%")));
    }

    @Test
    public void hkgHeaderShowsHongKong() throws Exception {
        standIn.write("weather/fnd.json", "{\"weatherForecast\":[{\"forecastDate\":\"20250101\",\"forecastWeather\":\"大致天晴。\","
                + "\"forecastMaxtemp\":{\"value\":25,\"unit\":\"C\"},\"forecastMintemp\":{\"value\":19,\"unit\":\"C\"},\"PSR\":\"低\"}]}");
        MainActivity activity = startMain("HKG");

        // For HKG, the max of 25 and min of 19 average 22℃, and the rain field shows the
        // forecastWeather text instead of a percentage.
        assertTrue(waitFor(() -> text(activity, R.id.temperatureTextView).equals("22℃") && text(activity, R.id.rainTextView).equals("大致天晴。")));
        assertEquals("香港", text(activity, R.id.locationTextView));
        assertTrue(waitFor(() -> text(activity, R.id.weatherTipsTextView).equals("今日氣溫：19℃ - 25℃ ")));
    }

    @Test
    public void failedFetchShowsFailure() throws Exception {
        // 未寫入天氣資料：替身伺服器回 404
        MainActivity activity = startMain("TPE");

        assertTrue(waitFor(() -> text(activity, R.id.weatherTipsTextView).equals("無法取得天氣資訊。")));
        // The temperature keeps its "-" placeholder when no weather data arrives.
        assertEquals("-", text(activity, R.id.temperatureTextView));
    }

    @Test
    public void cityMissingFromListLeavesPlacePickable() throws Exception {
        standIn.write("weather/F-C0032-001.json", "{\"success\":\"true\",\"records\":{\"location\":[" + city("高雄市", "晴", "0", "24", "31", "悶熱") + "]}}");
        MainActivity activity = startMain("TPE");

        // The location row still becomes enabled so that another city can be picked, while the
        // temperature stays "-".
        assertTrue(waitFor(() -> activity.findViewById(R.id.locationLayout).isEnabled()));
        assertEquals("-", text(activity, R.id.temperatureTextView));
    }

    private MainActivity startMain(String airport) throws Exception {
        controller = AppScreens.launch();
        // 主畫面在隱私權同意後才建立，此時設定機場
        JieAirportCityDAO.currentCity = airport;
        AppScreens.agree();
        return controller.get();
    }

    private static void clickRow(RecyclerView recyclerView, String title) throws Exception {
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind rows, so that
        // AppScreens.find can locate the title text.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        View titleTextView = AppScreens.find(recyclerView, title);
        assertNotNull("no row " + title, titleTextView);
        AppScreens.click(titleTextView);
    }

    /**
     * Builds one location entry with Wx, PoP, MinT, CI and MaxT elements, each holding a single
     * time slot whose parameterName is the given value.
     */
    private static String city(String name, String wx, String pop, String minT, String maxT, String ci) {
        return "{\"locationName\":\"" + name + "\",\"weatherElement\":[" + element("Wx", wx) + "," + element("PoP", pop) + ","
                + element("MinT", minT) + "," + element("CI", ci) + "," + element("MaxT", maxT) + "]}";
    }

    private static String element(String name, String value) {
        return "{\"elementName\":\"" + name + "\",\"time\":[{\"startTime\":\"2025-01-01 06:00:00\",\"endTime\":\"2025-01-01 18:00:00\",\"parameter\":{\"parameterName\":\"" + value + "\"}}]}";
    }
}
