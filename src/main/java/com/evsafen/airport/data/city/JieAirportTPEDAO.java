package com.evsafen.airport.data.city;

import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieIOTools;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The primary source is the airport's comma-separated text file in big5. Only an HTTP failure
 * falls back to TDX.
 */
public class JieAirportTPEDAO {

    public static void updateFlightList(final JieResponse response) {

        // A call made while a fetch is running returns without ever invoking its response.
        if (!isUpdating) {

            isUpdating = true;
            String url = "https://www.taoyuan-airport.com/uploads/flightx/a_flight_v4.txt";
            JiePrint.print(url);

            JieHttpClient.get(url, new HashMap<String, String>(), new JieResponse() {
                @Override
                public void onSuccess(Object object, JiePassObject passObject) {


                    // The guard is cleared before parsing, so a parse exception cannot leave it
                    // stuck.
                    isUpdating = false;

                    try {
                        ArrayList<JieAirportFlight>  flightList = parseFlightList(object.toString());

                        response.onSuccess(flightList);

                    } catch (Exception e) {
                        JiePrint.print(e);

                        // A parse failure is reported directly and does not try the TDX fallback.
                        response.onFailure("航班狀態更新失敗");
                    }


                }

                @Override
                public void onFailure(String errorText, JiePassObject passObject) {


                    isUpdating = false;
                    updateFlightListFailure(errorText, response);
                }
            }, "big5", "url", 5000);
        }

    }

    /**
     * The fields are: 0 terminal, 1 direction, 2 airline code, 3 airline name, 4 flight number, 5
     * gate, 6 date, 7 scheduled, 9 estimated, 12 destination, 13 status, 18/19 counter. Lines
     * without a comma are skipped.
     */
    private static ArrayList<JieAirportFlight> parseFlightList(String text) {
        ArrayList<JieAirportFlight> flightList = new ArrayList<>();

        String[] lines = text.split("\n");
        for (String line : lines) {

            if (line.contains(",")) {

                // String.split drops trailing empty fields. A short line throws on a high index
                // and fails the whole list.
                String[] args = line.split(",");

                JieAirportFlight flight = new JieAirportFlight();
                flight.city = "TPE";
                flight.dir = args[1];
                flight.date = args[6];

                // "14:05:00" becomes "14:05". Values shorter than five characters are kept.
                flight.scheduledTime = args[7].length() < 5 ? args[7] : args[7].substring(0, 5);
                flight.estimatedTime = args[9].length() < 5 ? args[9] : args[9].substring(0, 5);
                // Every "航空" is removed and then one is appended, so "X 航空" becomes "X航空".
                flight.airlineName = args[3].replace(" ","").replace("航空","") +"航空";
                flight.airlineCode = args[2].replace(" ","");
                flight.ticketNumber = args[4].replace(" ","");
                flight.destination = args[12];
                flight.terminal = "T" + args[0];
                flight.boardingGate = JieStringTools.removeAllNextLineAndSpaces(args[5]);
                flight.status = args[13].replace(" ","").replace("ARRIVED", "").replace("CANCELLED", "").replace("SCHEDULECHANGE", "").replace("ONTIME", "").replace("DELAY", "").replace("DEPARTED", "").replace("CargoOnly", "");

                if (flight.dir.equals("A")) {
                    // Arrivals take field 18 and departures take field 19.
                    flight.checkInCounter = JieStringTools.removeAllNextLineAndSpaces(args[18]);
                } else {
                    flight.checkInCounter = JieStringTools.removeAllNextLineAndSpaces(args[19]);
                }

                if (flight.checkInCounter.equals("")) {flight.checkInCounter = "未開";}

                if (flight.boardingGate.equals("")) {flight.boardingGate = "未開";}


                flight.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");

                flightList.add(flight);
            }
        }

        return flightList;
    }

    /**
     * The same response is handed to the TDX fetch, so any TDX failure message reaches the caller.
     */
    public static void updateFlightListFailure(String errorText, JieResponse response) {
        JiePrint.print("航班狀態更新失敗 = " + errorText);
        JiePrint.print("使用備份來源");
        JieAirportTDXDAO.updateFlightList("TPE", response);
    }

    private static ArrayList<JieAirportAirline> airlineList = null;

    /**
     * Built once from the asset and cached, with no locking. Each map of an airline adds its own
     * entry, so one code can appear several times.
     */
    public static ArrayList<JieAirportAirline> getAirlineList() {

        if (airlineList == null) {
            airlineList = new ArrayList<>();
            String jsonText = JieIOTools.readAssets("AirlineTPE.json");
            JieJSONObject json = new JieJSONObject(jsonText);
            ArrayList<JieJSONObject> jsonList = json.getJSONArrayList();

            for (JieJSONObject obj : jsonList) {

                ArrayList<JieJSONObject> mapsList = obj.getObject("facility").getJSONArrayList("maps");

                for (JieJSONObject mapObj : mapsList) {
                    JieAirportAirline airline = new JieAirportAirline();
                    airline.code = obj.getString("code");
                    airline.name = obj.getString("ch_title");
                    String id = mapObj.getString("id");
                    airline.terminal = mapObj.getString("terminal");
                    airline.floor = mapObj.getString("floor");
                    airline.map = "https://www.taoyuan-airport.com/map/?mi="+id+"&l=ch&t="+airline.terminal+"&f="+airline.floor;

                    airline.content = obj.getObject("facility").getString("ch_info");
                    airline.phone = mapObj.getString("serviceTel");

                    JieAirportAirline jieAirportAirline = JieAirportAirlineDAO.getAirlineBaseByCode(airline.code);

                    // Airlines missing from the airline base keep url unset.
                    if (jieAirportAirline != null) {
                        airline.url = jieAirportAirline.url;
                    } else {
                        JiePrint.print("Airline Base 找不到航空公司：" + airline.code);

                    }

                    airlineList.add(airline);
                }
            }
        }

        return airlineList;
    }

    private static boolean isUpdating = false;
}
