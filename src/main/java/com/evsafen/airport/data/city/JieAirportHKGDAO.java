/*
 * Builds the HKG flight list from three HTTP requests, one per day, and gives the combined result
 * to the caller after the third is parsed. Two static fields carry a run: updatePhase picks the
 * day for the next request and whether its flights replace or extend flightList. updateFlightList
 * resets both and must start each run. Each request's success callback issues the next one, so the
 * requests run strictly one after another. Parsing turns each scheduled entry into one
 * JieAirportFlight per listed flight number.
 */
package com.evsafen.airport.data.city;

import com.evsafen.airport.data.JieAirportAirlineDAO;
import com.evsafen.airport.data.JieAirportAirportDAO;
import com.evsafen.airport.vo.JieAirportAirline;
import com.evsafen.airport.vo.JieAirportAirport;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

import org.json.JSONArray;

public class JieAirportHKGDAO {
    /**
     * Values 0, 1 and 2 select the day before, the same day and the day after the current date.
     * The counter keeps its last value after a run ends or fails.
     */
    private static int updatePhase = 0;
    /**
     * Collects the parsed flights across the three phases of one run.
     */
    private static ArrayList<JieAirportFlight> flightList = null;

    public static void updateFlightList(JieResponse response) {
        flightList = new ArrayList<>();
        updatePhase = 0;
        getFlightList(response);
    }

    /**
     * Expects a top-level array of groups, each with a date, an arrival flag and a list of
     * entries. An entry carries one time, status, terminal and gate data, plus a flight array of
     * numbers; each number yields its own flight sharing those values. Any exception ends parsing
     * and returns the flights added so far.
     */
    private static ArrayList<JieAirportFlight> parseFlightList(String json) {
        ArrayList<JieAirportFlight> flightList = new ArrayList<>();

        try {
            JieJSONObject responseObject = new JieJSONObject(json);

            for (JieJSONObject groupObject : responseObject.getJSONArrayList()) {
                // Turns the dashed date into slash form to match the yyyy/MM/dd pattern that the
                // category filter parses.
                String date = groupObject.getString("date").replaceAll("-", "/");
                boolean arrival = groupObject.getBoolean("arrival");
                for (JieJSONObject object : groupObject.getJSONArrayList("list")) {
                    ArrayList<JieJSONObject> flightsObject = object.getJSONArrayList("flight");
                    for (int flightsObjectIndex = 0; flightsObjectIndex < flightsObject.size(); flightsObjectIndex++) {
                        JieJSONObject flightObject = flightsObject.get(flightsObjectIndex);
                        // The status text is split on spaces. The first token becomes the status
                        // and a second one, if present, the estimated time: "X 12:05" gives status
                        // "X" and estimate "12:05". Text with no space leaves the estimate equal
                        // to the scheduled time.
                        String[] statusArray = object.getString("status").split(" ");

                        String no = flightObject.getString("no");
                        // Numbers without a space are skipped. For "AB 123" the code is "AB" and
                        // the ticket number "123"; any further tokens are ignored.
                        if (no.contains(" ")) {
                            String[] noArray = no.split(" ");

                            JieAirportFlight flight = new JieAirportFlight();
                            flight.city = "HKG";
                            if (arrival) {
                                flight.dir = "A";
                            } else {
                                flight.dir = "D";
                            }
                            flight.date = date;
                            flight.scheduledTime = object.getString("time");
                            if (statusArray.length > 1) {
                                flight.estimatedTime = statusArray[1];
                            } else {
                                flight.estimatedTime = flight.scheduledTime;
                            }
                            flight.airlineCode = noArray[0];
                            // Uses the first airline returned for the code, with one fixed
                            // substring removed from its name. If there is no entry, or the first
                            // entry is null, it falls back to the base name for the code.
                            ArrayList<JieAirportAirline> airlineList = JieAirportAirlineDAO.getAirlineList(flight.airlineCode);
                            if (airlineList.size() > 0) {
                                JieAirportAirline airline = airlineList.get(0);
                                if (airline != null) {
                                    flight.airlineName = airline.name.replace("公司", "");
                                } else {
                                    flight.airlineName = JieAirportAirlineDAO.getAirlineBaseNameByCode(flight.airlineCode);
                                }
                            } else {
                                flight.airlineName = JieAirportAirlineDAO.getAirlineBaseNameByCode(flight.airlineCode);
                            }
                            flight.ticketNumber = noArray[1];
                            // Arrivals read the origin array and departures the destination array,
                            // and both go into the destination field. For the flight at index i,
                            // only the first i+1 codes are joined when i is below the array
                            // length; otherwise all codes are joined. With codes [A, B, C], index
                            // 1 yields A then B. Each code becomes its airport name when known, or
                            // stays as the code and is logged.
                            if (arrival) {
                                JSONArray destinationJSON = object.getJsonObject().getJSONArray("origin");
                                if (flightsObjectIndex < destinationJSON.length()) {
                                    for (int destinationJSONIndex = 0; destinationJSONIndex <= flightsObjectIndex; destinationJSONIndex++) {
                                        String originCode = destinationJSON.get(destinationJSONIndex).toString();
                                        JieAirportAirport airport = JieAirportAirportDAO.getAirportByCode(originCode);
                                        if (airport != null) {
                                            flight.destination += "→" + airport.name;
                                        } else {
                                            flight.destination += "→" + originCode;
                                            JiePrint.print("找不到目的地：" + flight.destination);
                                        }
                                    }
                                } else {
                                    for (int destinationJSONIndex = 0; destinationJSONIndex <= destinationJSON.length() - 1; destinationJSONIndex++) {
                                        String originCode = destinationJSON.get(destinationJSONIndex).toString();
                                        JieAirportAirport airport = JieAirportAirportDAO.getAirportByCode(originCode);
                                        if (airport != null) {
                                            flight.destination += "→" + airport.name;
                                        } else {
                                            flight.destination += "→" + originCode;
                                            JiePrint.print("找不到目的地：" + flight.destination);
                                        }
                                    }
                                }
                            } else {
                                JSONArray destinationJSON = object.getJsonObject().getJSONArray("destination");
                                if (flightsObjectIndex < destinationJSON.length()) {
                                    for (int destinationJSONIndex = 0; destinationJSONIndex <= flightsObjectIndex; destinationJSONIndex++) {
                                        String destinationCode = destinationJSON.get(destinationJSONIndex).toString();
                                        JieAirportAirport airport = JieAirportAirportDAO.getAirportByCode(destinationCode);
                                        if (airport != null) {
                                            flight.destination += "→" + airport.name;
                                        } else {
                                            flight.destination += "→" + destinationCode;
                                            JiePrint.print("找不到目的地：" + flight.destination);
                                        }
                                    }
                                } else {
                                    for (int destinationJSONIndex = 0; destinationJSONIndex <= destinationJSON.length() - 1; destinationJSONIndex++) {
                                        String destinationCode = destinationJSON.get(destinationJSONIndex).toString();
                                        JieAirportAirport airport = JieAirportAirportDAO.getAirportByCode(destinationCode);
                                        if (airport != null) {
                                            flight.destination += "→" + airport.name;
                                        } else {
                                            flight.destination += "→" + destinationCode;
                                            JiePrint.print("找不到目的地：" + flight.destination);
                                        }
                                    }
                                }
                            }
                            // Removes the first character. For a route built onto an empty field
                            // that character is the leading arrow, so "→A→B" becomes "A→B".
                            flight.destination = flight.destination.substring(1);
                            flight.terminal = object.getString("terminal");
                            if (flight.terminal.equals("")) {
                                flight.terminal = "T1";
                            }
                            // boardingGate holds the baggage value for arrivals and the gate for
                            // departures. checkInCounter below likewise holds hall or aisle, and
                            // each falls back to a fixed label when empty.
                            if (arrival) {
                                flight.boardingGate = object.getString("baggage");
                            } else {
                                flight.boardingGate = object.getString("gate");
                            }
                            if (flight.boardingGate.equals("")) {
                                flight.boardingGate = "未開";
                            }
                            // An empty status, as from a blank status text, falls back to a fixed
                            // label.
                            flight.status = statusArray[0];
                            if (flight.status.equals("")) {
                                flight.status = "準時";
                            }
                            if (arrival) {
                                flight.checkInCounter = object.getString("hall");
                            } else {
                                flight.checkInCounter = object.getString("aisle");
                            }
                            if (flight.checkInCounter.equals("")) {
                                flight.checkInCounter = "未開";
                            }
                            // Stamped with the local time of parsing, so the flights from one
                            // response share nearly the same value.
                            flight.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");

                            flightList.add(flight);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return flightList;
    }

    // Loads yesterday, today and tomorrow in turn, one phase per request
    public static void getFlightList(JieResponse response) {
        String url = "";

        switch (updatePhase) {
            case 0:
                url = "https://www.hongkongairport.com/flightinfo-rest/rest/flights?span=1&date=" + JieDateTools.getDateFromToday(-1, "yyyy-MM-dd") + "&lang=zh_HK&cargo=false";
                break;

            case 1:
                url = "https://www.hongkongairport.com/flightinfo-rest/rest/flights?span=1&date=" + JieDateTools.getTodayString("yyyy-MM-dd") + "&lang=zh_HK&cargo=false";
                break;

            case 2:
                url = "https://www.hongkongairport.com/flightinfo-rest/rest/flights?span=1&date=" + JieDateTools.getDateFromToday(1, "yyyy-MM-dd") + "&lang=zh_HK&cargo=false";
                break;
        }
        JiePrint.print(url);

        // On success, phase 0 replaces flightList and phases 1 and 2 append, and the counter
        // advances before the next request. Phase 2 reports the whole list. A failure at any phase
        // reports one fixed message and ends the run, so flights parsed in earlier phases are not
        // delivered.
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                if (updatePhase == 0) {
                    flightList = parseFlightList(data.toString());
                    updatePhase++;
                    getFlightList(response);
                } else if (updatePhase == 1) {
                    flightList.addAll(parseFlightList(data.toString()));
                    updatePhase++;
                    getFlightList(response);
                } else if (updatePhase == 2) {
                    flightList.addAll(parseFlightList(data.toString()));
                    // updatePhase stays at 2 afterwards, and only updateFlightList sets it back to
                    // 0.
                    response.onSuccess(flightList);
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JiePrint.print(errorMessage);
                response.onFailure("航班狀態更新失敗");
            }
        });
    }
}
