/*
 * Fetches the flight-information display for one airport from the TDX transport data API and turns
 * it into flight records for the UI. A token is requested first through JieTDXTools, then an HTTP
 * GET is sent with it. The body is unpacked and parsed into departures and arrivals, each grouped
 * as yesterday, today and tomorrow, and the list is handed to the caller's JieResponse. A 401
 * reply leads to one retry with a refreshed token, guarded by JieTDXTools.alreadyUpdatedToken.
 * Parsing reads shared lookup state from the airline, airport and city DAOs.
 */
package com.evsafen.airport.data.city;

import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportAirportDAO;
import com.evsafen.airport.data.JieAirportCityDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.airport.vo.JieAirportAirport;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTDXTools;

import java.util.ArrayList;

public class JieAirportTDXDAO {

    /**
     * Public entry point; passes false so the token is requested without forcing a refresh.
     */
    public static void updateFlightList(final String city, final JieResponse response) {
        updateFlightList(city, response, false);
    }

    /**
     * updateToken is handed straight to getToken; it is true only on the retry that follows a 401.
     */
    private static void updateFlightList(final String city, final JieResponse response, final boolean updateToken) {


        JieTDXTools.getToken(new JieResponse() {

            @Override
            public void onSuccess(Object object, JiePassObject passObject) {

                String token = object.toString();

                // %24 is the URL-encoded '$', so the query is the OData pair $top=30 and
                // $format=JSON; city becomes the airport path segment.
                String url = "https://tdx.transportdata.tw/api/basic/v2/Air/FIDS/Airport/" + city + "?%24top=30&%24format=JSON";
                JiePrint.print(url);


                JieHttpClient.get(url, JieTDXTools.getHeadersMap(token, true), new JieResponse() {
                    @Override
                    public void onSuccess(Object object, JiePassObject passObject) {

                        // The raw response object is decompressed into text by JieTDXTools before
                        // it is parsed.
                        String jsonText = JieTDXTools.unGZipData(object);

                        ArrayList<JieAirportFlight>  flightList = parseFlightList(city,jsonText);

                        // Parse errors never reach onFailure: parseFlightList catches them and
                        // returns an empty list, which is reported as success.
                        response.onSuccess(flightList);

                    }

                    @Override
                    public void onFailure(String errorText, JiePassObject passObject) {

                        // A 401 is detected only by the substring in the error text. The retry is
                        // skipped once alreadyUpdatedToken is set, so a second 401 is reported as
                        // a failure instead of looping through token refreshes.
                        if (errorText.contains("401")) {

                            //token過期抓不到
                            if (!JieTDXTools.alreadyUpdatedToken) {
                                updateFlightList(city,response,true);
                            } else {
                                updateFlightListFailure(errorText,response);
                            }

                            return;
                        }

                        updateFlightListFailure(errorText,response);

                    }
                }, "utf-8", "file", 15000);

            }

            @Override
            public void onFailure(String errorText, JiePassObject passObject) {

                // A token failure is passed on with its raw text, bypassing the logging and
                // generic message of updateFlightListFailure.
                response.onFailure(errorText);
            }
        }, updateToken);
    }

    /**
     * Logs the detailed error but gives the caller only a fixed message ("flight status update
     * failed").
     */
    public static void updateFlightListFailure(String errorText, JieResponse response) {
        JiePrint.print("航班狀態更新失敗 = " + errorText);
        response.onFailure("航班狀態更新失敗");

    }




    /**
     * Only the first element of the top-level array is read. The result holds all departures, then
     * all arrivals. Both lists are added only after both loops finish, so an exception anywhere
     * yields an empty list.
     */
    private static ArrayList<JieAirportFlight> parseFlightList(String city, String jsonText) {

        ArrayList<JieAirportFlight> finalFlightList = new ArrayList<>();

        try {

            JieJSONObject json = new JieJSONObject(jsonText);

            ArrayList<JieJSONObject> jsonList = json.getJSONArrayList();

            // An empty top-level array returns an empty list.
            if (jsonList.size() > 0) {




                ArrayList<JieAirportFlight> departureArrayList = new ArrayList<>();

                for (JieJSONObject jieJSONObject : jsonList.get(0).getJSONArrayList("FIDSDeparture")) {
                    JieAirportFlight jieAirportFlight = parseFlight(city,jieJSONObject, "D");
                    if (jieAirportFlight != null)
                        departureArrayList.add(jieAirportFlight);
                }

                // Flights dated outside yesterday, today and tomorrow are dropped here.
                ArrayList<JieAirportFlight> orderedDepartureArrayList = orderDateFlightListByDate(departureArrayList);



                ArrayList<JieAirportFlight> arrivalArrayList = new ArrayList<>();
                for (JieJSONObject jieJSONObject : jsonList.get(0).getJSONArrayList("FIDSArrival")) {
                    JieAirportFlight jieAirportFlight = parseFlight(city, jieJSONObject, "A");
                    if (jieAirportFlight != null)
                        arrivalArrayList.add(jieAirportFlight);
                }

                ArrayList<JieAirportFlight> orderedArrivalArrayList = orderDateFlightListByDate(arrivalArrayList);



                finalFlightList.addAll(orderedDepartureArrayList);
                finalFlightList.addAll(orderedArrivalArrayList);




            }
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return finalFlightList;
    }

    /**
     * Buckets flights by exact string match on yyyy/MM/dd, the same format parseFlight produces by
     * replacing '-' with '/'. Input dated tomorrow, today, yesterday comes out as yesterday,
     * today, tomorrow; other flights keep their relative order within each day unless sorted
     * below.
     */
    private static ArrayList<JieAirportFlight> orderDateFlightListByDate(ArrayList<JieAirportFlight> integralDateFlightList) {
        String today = JieDateTools.getTodayString("yyyy/MM/dd");
        String yesterday = JieDateTools.getDateFromToday(-1,"yyyy/MM/dd");
        String tomorrow = JieDateTools.getDateFromToday(1,"yyyy/MM/dd");

        ArrayList<JieAirportFlight> flightList = new ArrayList<>();
        ArrayList<JieAirportFlight> yesterdayList = new ArrayList<>();
        ArrayList<JieAirportFlight> todayList = new ArrayList<>();
        ArrayList<JieAirportFlight> tomorrowList = new ArrayList<>();

        for (JieAirportFlight flight:integralDateFlightList)
        {
            if (flight.date.equals(today))
            {
                todayList.add(flight);
                continue;
            }

            if (flight.date.equals(yesterday))
            {
                yesterdayList.add(flight);
                continue;
            }

            if (flight.date.equals(tomorrow))
            {
                tomorrowList.add(flight);
                continue;
            }
        }
        /**只有松山跟高雄需要排序***/
        if (JieAirportCityDAO.currentCity.equals("TSA") || JieAirportCityDAO.currentCity.equals("KHH"))
        {
            // scheduledTime is already "HH:mm", so ordering by the string matches time order, e.g.
            // "09:05" before "13:40".
            yesterdayList = (ArrayList) JieArrayListTools.orderByKeyList("scheduledTime", yesterdayList);
            todayList = (ArrayList) JieArrayListTools.orderByKeyList("scheduledTime", todayList);
            tomorrowList = (ArrayList) JieArrayListTools.orderByKeyList("scheduledTime", tomorrowList);
        }

        flightList.addAll(yesterdayList);
        flightList.addAll(todayList);
        flightList.addAll(tomorrowList);

        return flightList;
    }

    /**
     * Returns null when the scheduled time or the airline code is missing. Any other exception is
     * logged and the flight filled so far is still returned.
     */
    private static JieAirportFlight parseFlight(String city,JieJSONObject jsonObject, String dir) {

        // The key builds the field names, e.g. ScheduleArrivalTime, EstimatedArrivalTime and
        // ArrivalRemark for dir "A".
        String scheduleKey = "Departure";

        if (dir.equals("A")) {
            scheduleKey = "Arrival";
        }

        JieAirportFlight flight = new JieAirportFlight();
        flight.city = city;
        flight.dir = dir;

        try {

            flight.date = jsonObject.getString("FlightDate").replace("-","/");

            if (jsonObject.contains("Schedule" + scheduleKey + "Time")) {
                flight.scheduledTime = jsonObject.getString("Schedule" + scheduleKey + "Time");
            } else {
                return null;
            }

            // The full timestamp is cut to its clock part, so a time of 14:35 becomes "14:35".
            flight.scheduledTime = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(flight.scheduledTime, "yyyy-MM-dd'T'HH:mm"), "HH:mm");

            if (jsonObject.contains("Estimated" + scheduleKey + "Time")) {
                flight.estimatedTime = jsonObject.getString("Estimated" + scheduleKey + "Time");


            }


            // The actual time overwrites the estimate, so estimatedTime holds the latest known
            // time.
            if (jsonObject.contains("Actual" + scheduleKey + "Time")) {
                flight.estimatedTime = jsonObject.getString("Actual" + scheduleKey + "Time");
            }

            if (!flight.estimatedTime.equals("")) {
                flight.estimatedTime = JieDateTools.getStringFromDate(JieDateTools.getDateFromString(flight.estimatedTime, "yyyy-MM-dd'T'HH:mm"), "HH:mm");
            }


            flight.airlineCode = jsonObject.getString("AirlineID");

            if (flight.airlineCode.equals("")) {
                return null;
            }

            // Airline name comes from the local list first, then from the base name by code, and
            // finally falls back to the code itself.
            if (JieAirportAirlineDAO.getAirlineList(flight.airlineCode).size() > 0) {
                flight.airlineName = JieAirportAirlineDAO.getAirlineList(flight.airlineCode).get(0).name;
            } else {
                flight.airlineName = JieAirportAirlineDAO.getAirlineBaseNameByCode(flight.airlineCode);
                if (flight.airlineName.equals(""))
                    flight.airlineName = flight.airlineCode;
            }

            flight.ticketNumber = jsonObject.getString("FlightNumber");
            // The stored airport is the other end of the trip: the arrival airport for departures
            // and the departure airport for arrivals.
            flight.destination = jsonObject.getString("ArrivalAirportID");

            if (dir.equals("A")) {
                flight.destination = jsonObject.getString("DepartureAirportID");
            }

            JieAirportAirport jieAirportAirport = JieAirportAirportDAO.getAirportByCode(flight.destination);

            // A known code is replaced by the airport name; an unknown one stays as the code and
            // is logged.
            if (jieAirportAirport != null) {flight.destination = jieAirportAirport.name;}

            else {
                JiePrint.print("找不到機場："+flight.destination);
            }

            flight.terminal = jsonObject.getString("Terminal");

            // A non-empty terminal gets a "T" prefix, e.g. "1" becomes "T1".
            if (!flight.terminal.equals("")) {
                flight.terminal = "T" + jsonObject.getString("Terminal");
            }

            if (jsonObject.contains("Gate")) {
                flight.boardingGate = jsonObject.getString("Gate");
            }

            flight.status = jsonObject.getString(scheduleKey + "Remark");
            // Spaces are removed first, so "ON TIME 準時" becomes "ONTIME準時" and then "準時"; the
            // listed English words are deleted and the Chinese text is left.
            flight.status = flight.status.replace(" ", "").replace("ARRIVED", "").replace("CANCELLED", "").replace("SCHEDULECHANGE", "").replace("ONTIME", "").replace("DELAY", "").replace("DEPARTED", "").replace("CargoOnly", "");


            // A remark with "預計" and a clock time is reduced to "預計" alone, since the time is
            // already shown in estimatedTime.
            if (flight.status.contains("預計") && flight.status.contains(":")) {
                flight.status = "預計";
            }

            // Always set to this fixed placeholder.
            flight.checkInCounter = "-";

            // An empty gate is shown as "未開" (not open).
            if (flight.boardingGate.equals("")) {
                flight.boardingGate = "未開";
            }

            // Records the local time of parsing, not a time taken from the API.
            flight.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");


            return flight;

        } catch (Exception e) {
            JiePrint.print(e);
        }

        return flight;
    }

}
