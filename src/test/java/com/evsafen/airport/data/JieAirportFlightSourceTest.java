/*
 * Robolectric tests that call JieAirportFlightDAO.updateFlightList for one airport code against
 * the StandIn server and check the parsed flight fields. Each test writes the feed files it needs,
 * using date placeholders, and waits for the callback through update. They cover the TPE text feed
 * and its fallback to TDX, filtering by category, the one-time TDX token refresh after a 401 and
 * the HKG date window.
 */
package com.evsafen.airport.data;

import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTDXTools;
import com.pelnerix.taoyuanairport.AppScreens;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 航班來源：經由 App 的 DAO 連到替身伺服器 (stubs.StandInServer)，資料由測試寫入暫存資料夾
 */
@RunWith(RobolectricTestRunner.class)
public class JieAirportFlightSourceTest {

    /**
     * A ClassRule, so one server and folder serve every test in the class and files written by one
     * test remain for later ones; restartServer replaces only the server.
     */
    @ClassRule
    public static AppScreens.StandIn standIn = new AppScreens.StandIn();

    @Before
    public void setUp() {
        Robolectric.buildActivity(JieActivity.class).setup();
        // Reset so that each test may refresh the TDX token once.
        JieTDXTools.alreadyUpdatedToken = false;
    }

    @Test
    public void tpeFeedFailingFallsBackToTDX() throws Exception {
        // One departure with an estimated time, and one arrival whose estimated date and time
        // fields are blank.
        standIn.write("taoyuan/a_flight_v4.txt", "2,D,BR ,長榮航空,0198 ,D7 ,{TODAY:yyyy/MM/dd},06:50:00,{TODAY:yyyy/MM/dd},06:55:00,NRT,Tokyo Narita,東京成田,出發DEPARTED,B781,,,,,19-21 ,EVA AIRWAYS\n"
                + "1,A,CI ,中華航空,0101 , ,{TODAY:yyyy/MM/dd},23:50:00,,,NRT,Tokyo Narita,東京成田,,A333,,,,,,CHINA AIRLINES\n");
        standIn.write("tdx/TPE.json", "[{\"AirportID\":\"TPE\",\"FIDSDeparture\":[{\"FlightDate\":\"{TODAY:yyyy-MM-dd}\",\"FlightNumber\":\"0100\",\"AirlineID\":\"CI\","
                + "\"DepartureAirportID\":\"TPE\",\"ArrivalAirportID\":\"NRT\",\"ScheduleDepartureTime\":\"{TODAY:yyyy-MM-dd}T08:00\",\"DepartureRemark\":\"準時\",\"Terminal\":\"1\",\"Gate\":\"A5\"}],\"FIDSArrival\":[]}]");

        // 桃園機場文字檔 (Big5)；尚無預計時間的航班也列出
        List<JieAirportFlight> tpe = flights("TPE");
        assertEquals("", tpe.get(1).estimatedTime);
        JieAirportFlight flight = tpe.get(0);
        // Traced from the first row: D; today's date; 06:50:00 cut to 06:50; estimate 06:55; 0198
        // with its padding trimmed; 東京成田; the leading 2 giving T2; counter 19-21; and 出發DEPARTED
        // kept as 出發.
        assertEquals(Arrays.asList("D", day(0), "06:50", "06:55", "0198", "東京成田", "T2", "19-21", "出發"),
                Arrays.asList(flight.dir, flight.date, flight.scheduledTime, flight.estimatedTime, flight.ticketNumber, flight.destination, flight.terminal, flight.checkInCounter, flight.status));

        // 文字檔失敗 (404) 改用 TDX
        new File(standIn.getRoot(), "taoyuan/a_flight_v4.txt").delete();
        flight = flights("TPE").get(0);
        // The TDX row carries no counter, so it shows -; Terminal 1 becomes T1, and the time is
        // taken from ScheduleDepartureTime.
        assertEquals(Arrays.asList("CI", "0100", day(0), "08:00", "T1", "A5", "-"),
                Arrays.asList(flight.airlineCode, flight.ticketNumber, flight.date, flight.scheduledTime, flight.terminal, flight.boardingGate, flight.checkInCounter));
    }

    @Test
    public void categoryFiltersThePassedList() {
        JieAirportFlight departure = new JieAirportFlight();
        departure.dir = "D";
        JieAirportFlight arrival = new JieAirportFlight();
        arrival.dir = "A";
        // Clears the DAO's stored list so the result can only come from the list passed in.
        JieAirportFlightDAO.clearFlightList();

        // A category with code A keeps only the flight whose dir is A and drops the departure.
        assertEquals(Arrays.asList(arrival), JieAirportFlightDAO.getFlightListByCategory(new ArrayList<>(Arrays.asList(departure, arrival)), new JieAirportCategory("A", "全部入境", "", 0, 0)));
    }

    @Test
    public void tdxTokenRefreshedAfter401() throws Exception {
        standIn.write("tdx/KHH.json", "[{\"AirportID\":\"KHH\",\"FIDSDeparture\":[],\"FIDSArrival\":[{\"FlightDate\":\"{TODAY:yyyy-MM-dd}\",\"FlightNumber\":\"0694\",\"AirlineID\":\"B7\","
                + "\"DepartureAirportID\":\"KNH\",\"ArrivalAirportID\":\"KHH\",\"ScheduleArrivalTime\":\"{TODAY:yyyy-MM-dd}T12:15\",\"ArrivalRemark\":\"準時\",\"Terminal\":\"\",\"Gate\":\"2\"}]}]");
        assertEquals("0694", flights("KHH").get(0).ticketNumber);

        // 新的伺服器不認得舊 Token：401 後更新一次 Token 再抓
        restartServer();
        // Allows one refresh again, so the 401 from the new server triggers it and the retry
        // returns the same flight.
        JieTDXTools.alreadyUpdatedToken = false;
        assertEquals("0694", flights("KHH").get(0).ticketNumber);
        assertTrue(JieTDXTools.alreadyUpdatedToken);

        // 已更新過一次，再遇到 401 就失敗
        restartServer();
        // alreadyUpdatedToken is still true here, so update returns the failure text instead of a
        // list.
        assertEquals("航班狀態更新失敗", update("KHH"));
    }

    @Test
    public void hkgKeepsOnlyTheAskedDate() throws Exception {
        // Seven groups run from two days before to two days after. 401, 405 (cargo) and 407 are
        // absent from the expected result. So the DAO keeps yesterday through tomorrow, drops
        // cargo, strips the airline prefix from the number and marks arrivals as A.
        standIn.write("hkg/flights.json", "[" + hkgGroup("DAY-2", false, false, "CX 401") + "," + hkgGroup("DAY-1", false, false, "CX 402") + ","
                + hkgGroup("TODAY", false, false, "CX 403") + "," + hkgGroup("TODAY", true, false, "CX 404") + "," + hkgGroup("TODAY", false, true, "CX 405") + ","
                + hkgGroup("DAY+1", false, false, "CX 406") + "," + hkgGroup("DAY+2", true, false, "CX 407") + "]");

        List<String> result = new ArrayList<>();
        for (JieAirportFlight flight : flights("HKG")) {
            result.add(flight.ticketNumber + " " + flight.dir + " " + flight.date);
        }
        assertEquals(Arrays.asList("402 D " + day(-1), "403 D " + day(0), "404 A " + day(0), "406 D " + day(1)), result);
    }

    private static String hkgGroup(String day, boolean arrival, boolean cargo, String no) {
        // Arrival groups list their place under origin and departures under destination, following
        // the flag.
        return "{\"date\":\"{" + day + ":yyyy-MM-dd}\",\"arrival\":" + arrival + ",\"cargo\":" + cargo + ",\"list\":[{\"time\":\"10:00\",\"flight\":[{\"no\":\"" + no
                + "\",\"airline\":\"CPA\"}],\"status\":\"\",\"" + (arrival ? "origin" : "destination") + "\":[\"TPE\"],\"terminal\":\"T1\",\"gate\":\"1\",\"aisle\":\"A\",\"baggage\":\"1\",\"hall\":\"A\"}]}";
    }

    private static void restartServer() throws Exception {
        // The new server runs on the same root, so the files written earlier are still served.
        standIn.server.stop();
        standIn.server = StandInServer.start(standIn.getRoot());
    }

    private static String day(int offset) {
        // Uses the same yyyy/MM/dd form as JieAirportFlight.date, so expected values can be built
        // from a day offset.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @SuppressWarnings("unchecked")
    private static List<JieAirportFlight> flights(String city) throws Exception {
        // Valid only when update succeeded; a failure string makes this cast throw
        // ClassCastException.
        return (List<JieAirportFlight>) update(city);
    }

    // 更新航班並等回呼 (回呼經由主執行緒，所以邊等邊跑主 Looper)；成功回航班列表，失敗回錯誤文字
    private static Object update(String city) throws Exception {
        // Set first: the DAO reads the current city to choose which airport's feed to fetch.
        JieAirportCityDAO.currentCity = city;
        Object[] result = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        JieAirportFlightDAO.updateFlightList(new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                result[0] = data;
                done.countDown();
            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {
                result[0] = errorText;
                done.countDown();
            }
        });
        // Runs queued main-looper tasks and waits 50 ms, for at most 400 rounds (about 20 s in
        // all), and stops as soon as a callback has counted down.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("no answer from " + city, 0, done.getCount());
        return result[0];
    }
}
