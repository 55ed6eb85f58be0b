/*
 * Robolectric tests that start the main screen and click through to flight lists, flight detail,
 * favourites, airlines and the airport city list. They check text built from files written to the
 * StandIn rule's folder. Each screen is reached by clicking visible text and launching the intent
 * that click started, and network results are awaited by polling for text. One test uses
 * TaiwanResources so that defaultCity reads TAIWAN.
 */
package com.evsafen.airport.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.data.JieAirportFavoriteDAO;
import com.evsafen.ui.R;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static com.pelnerix.taoyuanairport.AppScreens.click;
import static com.pelnerix.taoyuanairport.AppScreens.idle;
import static com.pelnerix.taoyuanairport.AppScreens.startMain;
import static com.pelnerix.taoyuanairport.AppScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * 航班畫面：從主畫面一路點到航班列表、詳細、追蹤、航空公司與機場列表，資料來自替身伺服器 (stubs.StandInServer)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JieAirportFlightScreensTest {

    /**
     * JUnit creates a new StandIn for each test, so each test starts from the file written in
     * setUp.
     */
    @Rule
    public AppScreens.StandIn standIn = new AppScreens.StandIn();

    @Before
    public void setUp() throws Exception {
        // Fields are comma separated. The leading digit becomes the terminal, e.g. 1 gives T1, and
        // the second field is D for a departure or A for an arrival. Padded values such as "1-2 "
        // are shown trimmed.
        standIn.write("taoyuan/a_flight_v4.txt",
                "2,D,CI ,中華航空,0004 ,D2 ,{TODAY:yyyy/MM/dd},19:40:00,{TODAY:yyyy/MM/dd},19:40:00,SFO,San Francisco,舊金山,準時ON TIME,B77W,,,,,8-9 ,CHINA AIRLINES\n"
                + "1,D,IT ,台灣虎航,0200 ,A2 ,{TODAY:yyyy/MM/dd},12:40:00,{TODAY:yyyy/MM/dd},13:20:00,KIX,Osaka Kansai,大阪關西,延遲DELAY,A320,,,,,1-2 ,TIGERAIR TAIWAN\n"
                + "2,A,BR ,長榮航空,0197 ,D8 ,{TODAY:yyyy/MM/dd},07:30:00,{TODAY:yyyy/MM/dd},07:22:00,NRT,Tokyo Narita,東京成田,抵達ARRIVED,B781,,,,6 ,,EVA AIRWAYS\n");
    }

    @Test
    public void departuresSearchDetailAndFavourites() throws Exception {
        Activity category = open(startMain(), "航班時刻表查詢");
        Activity search = open(category, "所有出發航班");

        // 今天的出發航班與狀態 (抵達航班不在其中)
        waitFor(search, "中華航空 CI0004");
        assertNotNull(find(search, "準時"));
        assertNotNull(find(search, "台灣虎航航空 IT0200"));
        // BR0197 is the only A row, so it must not appear among the departures.
        assertNull(find(search, "BR0197"));

        // 搜尋目的地
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("大阪", false);
        // idle gives the query time to filter the list; only IT0200's destination contains 大阪.
        idle(300);
        assertNull(find(search, "CI0004"));

        // 詳細：航廈、報到櫃檯、登機門
        Activity detail = open(search, "台灣虎航航空 IT0200");
        idle(500);
        assertEquals("T1", text(detail, com.evsafen.airport.R.id.terminalTextView));
        assertEquals("1-2", text(detail, com.evsafen.airport.R.id.checkInCounterTextView));
        assertEquals("A2", text(detail, com.evsafen.airport.R.id.boardingGateTextView));

        // 加入追蹤，從提示打開追蹤列表
        clickToolbarMenu(detail, 1);
        assertTrue(favourite());
        Activity favourites = open(detail, "查看追蹤航班");
        waitFor(favourites, "台灣虎航航空 IT0200");

        // 刪除模式：點航班、確認取消追蹤
        clickToolbarMenu(favourites, 1);
        click(find(favourites, "台灣虎航航空 IT0200"));
        // find matches by substring, so the spaces around the button text must match exactly.
        click(find(favourites, "   取消追蹤   "));
        waitFor(favourites, "目前沒有最愛站點");
        assertFalse(favourite());
    }

    @Test
    public void airlinesFilterAndOpenDetail() throws Exception {
        Activity airlines = open(startMain(), "航空公司");
        waitFor(airlines, "中華航空 CI");

        ((SearchView) airlines.findViewById(R.id.searchView)).setQuery("br", false);
        idle(300);
        // The lower-case query br must hide the CI row and still leave the BR row to open.
        assertNull(find(airlines, "中華航空 CI"));

        Activity detail = open(airlines, "長榮航空 BR");
        idle(500);
        assertEquals("長榮航空", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(find(detail, "所有出發航班"));
    }

    // defaultCity 為 TAIWAN：主畫面的航班時刻表查詢開啟機場列表 → 高雄國際機場 → TDX 的航班
    @Test
    @Config(shadows = TaiwanResources.class)
    public void cityListOpensTDXFlights() throws Exception {
        // The KHH list is read from this JSON: FlightNumber 0679 with AirlineID CI is expected to
        // show as CI0679.
        standIn.write("tdx/KHH.json", "[{\"AirportID\":\"KHH\",\"FIDSDeparture\":[{\"FlightDate\":\"{TODAY:yyyy-MM-dd}\",\"FlightNumber\":\"0679\",\"AirlineID\":\"CI\","
                + "\"DepartureAirportID\":\"KHH\",\"ArrivalAirportID\":\"HKG\",\"ScheduleDepartureTime\":\"{TODAY:yyyy-MM-dd}T10:10\",\"DepartureRemark\":\"準時\",\"Terminal\":\"1\",\"Gate\":\"12\"}],\"FIDSArrival\":[]}]");
        Activity cities = open(startMain(), "航班時刻表查詢");
        assertTrue(cities instanceof JieAirportCitySelectorActivity);

        Activity category = open(cities, "高雄國際機場");
        // Picking the airport must set JieAirportCityDAO.currentCity to its code.
        assertEquals("KHH", JieAirportCityDAO.currentCity);
        Activity search = open(category, "所有出發航班");
        waitFor(search, "中華航空 CI0679");
        assertNotNull(find(search, "準時"));
    }

    // R.string.defaultCity 為 TAIWAN 的資源，其餘字串不變
    @Implements(Resources.class)
    public static class TaiwanResources extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected String getString(int id) {
            // Other ids call the real Resources.getString through the @Direct reflector, which
            // bypasses this shadow so the call does not recurse.
            return id == com.evsafen.airport.R.string.defaultCity ? "TAIWAN" : reflector(StringReflector.class, resources).getString(id);
        }
    }

    @ForType(Resources.class)
    interface StringReflector {
        @Direct
        String getString(int id);
    }

    // 點畫面上的文字，開啟下一個畫面
    private static Activity open(Activity activity, String text) throws Exception {
        // Waits for the text, clicks it, then launches the intent the click started; fails if the
        // text never appears.
        click(waitFor(activity, text));
        return AppScreens.open(AppScreens.nextStarted());
    }

    private static void clickToolbarMenu(Activity activity, int index) throws Exception {
        // Calls onOptionsItemSelected directly with the toolbar's menu item instead of tapping it,
        // then idles for the result.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(index));
        idle(500);
    }

    private static boolean favourite() {
        // True while any flight is stored as a favourite.
        return !JieAirportFavoriteDAO.getList().isEmpty();
    }

    // 等網路回應 (回呼經由主執行緒)
    private static View waitFor(Activity activity, String text) throws Exception {
        if (AppScreens.waitFor(() -> find(activity, text) != null)) {
            return find(activity, text);
        }
        // On timeout, the text of every TextView is listed, marked (hidden) when not shown, so the
        // failure shows what the screen held instead.
        StringBuilder shown = new StringBuilder();
        for (View view : AppScreens.views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                shown.append(" [").append(((TextView) view).getText()).append(view.isShown() ? "" : " (hidden)").append("]");
            }
        }
        throw new AssertionError("not shown: " + text + " in " + activity.getClass().getSimpleName() + ":" + shown);
    }

    // 看得到、含有這段文字的 View
    private static View find(Activity activity, String text) {
        // e.g. searching for CI0004 matches a row whose label contains CI0004.
        return AppScreens.find(activity.getWindow().getDecorView(), shown -> shown.contains(text));
    }
}
