/*
 * Holds one cached flight list for the city in JieAirportCityDAO.currentCity and offers filters
 * over flight lists. Loading is chosen by city code: TPE and HKG have their own sources, and any
 * other code goes to the TDX source. Every path stores its result in the shared static list before
 * calling back. getFlight reads the same cache, so lookups, including those made for favourites,
 * find nothing until a load has succeeded. clearFlightList makes the next getFlightList fetch
 * again.
 */
package com.evsafen.airport.data;

import com.evsafen.airport.data.city.JieAirportHKGDAO;
import com.evsafen.airport.data.city.JieAirportTDXDAO;
import com.evsafen.airport.data.city.JieAirportTPEDAO;
import com.evsafen.airport.vo.JieAirportCategory;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

public class JieAirportFlightDAO {
    /**
     * Null means nothing is loaded. Only a successful update assigns this, so a failed update
     * keeps whatever list was here before.
     */
    private static ArrayList<JieAirportFlight> flightList = null;

    public static void clearFlightList() {
        flightList = null;
    }

    /**
     * Answers from the cache when one is present, without checking which city it was loaded for.
     */
    public static void getFlightList(final JieResponse response) {
        if (flightList == null) {
            updateFlightList(response);
        } else {
            response.onSuccess(flightList);
        }
    }

    /**
     * Fetches even when a list is already cached. The city is read when the call starts.
     */
    public static void updateFlightList(JieResponse response) {
        String currentCity = JieAirportCityDAO.currentCity;
        switch (currentCity) {
            case "TPE":
                JieAirportTPEDAO.updateFlightList(new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        flightList = (ArrayList<JieAirportFlight>) data;
                        response.onSuccess(flightList);
                    }

                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        response.onFailure(errorMessage);
                    }
                });
                break;
            case "HKG":
                JieAirportHKGDAO.updateFlightList(new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        flightList = (ArrayList<JieAirportFlight>) data;
                        response.onSuccess(flightList);
                    }

                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        response.onFailure(errorMessage);
                    }
                });
                break;
            default:
                JieAirportTDXDAO.updateFlightList(JieAirportCityDAO.currentCity, new JieResponse() {
                    @Override
                    public void onSuccess(Object data, JiePassObject passObject) {
                        flightList = (ArrayList<JieAirportFlight>) data;
                        response.onSuccess(flightList);
                    }

                    @Override
                    public void onFailure(String errorMessage, JiePassObject passObject) {
                        response.onFailure(errorMessage);
                    }
                });
        }
    }

    /**
     * First keeps the flights whose dir key equals category.dir. It then applies a rule chosen by
     * a marker word in the title, and a title holding neither marker keeps them all.
     */
    public static ArrayList<JieAirportFlight> getFlightListByCategory(ArrayList<JieAirportFlight> flightList, JieAirportCategory category) {
        ArrayList objectArrayList = JieArrayListTools.getObjectArrayListByKey("dir", category.dir, flightList);
        ArrayList<JieAirportFlight> result = new ArrayList<>();
        for (Object o : objectArrayList) {
            JieAirportFlight flight = (JieAirportFlight) o;

            if (category.title.contains("即時")) {
                // Joins the stored date and scheduled time in the yyyy/MM/dd HH:mm pattern. The
                // flight is kept when JieDateTools reports an interval from now of zero or more
                // seconds.
                if (JieDateTools.timeIntervalSinceNowSecond(JieDateTools.getDateFromString(flight.date + " " + flight.scheduledTime, "yyyy/MM/dd HH:mm")) >= 0) {
                    result.add(flight);
                }
            } else if (category.title.contains("異動")) {
                // Flights whose status fits this set are dropped and all others are kept. Some
                // words match anywhere in the status, while the rest must equal the whole status.
                if (flight.status.contains("登機") || flight.status.equals("準時") || flight.status.equals("出發") || flight.status.equals("啟航")|| flight.status.equals("已到")|| flight.status.equals("到閘口")|| flight.status.equals("著陸於")|| flight.status.contains("召集")|| flight.status.contains("已飛")|| flight.status.contains("抵達")|| flight.status.contains("報到")) {
                } else {
                    result.add(flight);
                }
            } else {
                result.add(flight);
            }
        }
        return result;
    }

    /**
     * Matches case-insensitively on code and number joined together: code "ab" with number "123"
     * gives "AB123", so the query "b12" matches. Destination is also matched case-insensitively,
     * but the airline name is matched as written. An empty query keeps every flight.
     */
    public static ArrayList<JieAirportFlight> getQueryFlightList(String query, ArrayList<JieAirportFlight> flightList) {
        ArrayList<JieAirportFlight> result = new ArrayList<>();
        for (JieAirportFlight flight : flightList) {
            if ((flight.airlineCode.toUpperCase() + flight.ticketNumber).contains(query.toUpperCase()) || flight.destination.toUpperCase().contains(query.toUpperCase()) || flight.airlineName.contains(query)) {
                result.add(flight);
            }
        }
        return result;
    }

    /**
     * Linear search that returns the first flight equal on all four fields. It returns null when
     * none matches or the cache is not loaded.
     */
    public static JieAirportFlight getFlight(String airlineCode, String ticketNumber, String date, String destination) {
        if (flightList != null) {
            for (JieAirportFlight flight : flightList) {
                if (flight.airlineCode.equals(airlineCode) && flight.ticketNumber.equals(ticketNumber) && flight.destination.equals(destination) && flight.date.equals(date)) {
                    return flight;
                }
            }
            return null;
        } else {
            JiePrint.print("flightList is null");
            return null;
        }
    }
}
