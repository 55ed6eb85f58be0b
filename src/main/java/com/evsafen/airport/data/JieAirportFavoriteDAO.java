/*
 * Keeps a saved list of favourite flights and rebuilds it as displayable flights for the current
 * city. Each mutating method wraps the flight in a JieAirportFavorite before passing it to one
 * shared local store. getList resolves every stored favourite against the cache in
 * JieAirportFlightDAO, so live data appears only after that cache has loaded.
 */
package com.evsafen.airport.data;

import com.evsafen.airport.vo.JieAirportFavorite;
import com.evsafen.airport.vo.JieAirportFlight;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

public class JieAirportFavoriteDAO {
    /**
     * Every method shares this one store. Favourites for all cities sit here together and are
     * split by city only when getList reads them.
     */
    private static final JieLocalData favoriteData = new JieLocalData("favoriteV01.data");

    public static boolean contains(JieAirportFlight flight) {
        return favoriteData.contains(new JieAirportFavorite(flight));
    }

    public static void insert(JieAirportFlight flight) {
        favoriteData.insert(new JieAirportFavorite(flight));
    }

    public static void remove(JieAirportFlight flight) {
        favoriteData.remove(new JieAirportFavorite(flight));
    }

    public static void swap(int a, int b) {
        favoriteData.swap(a, b);
    }

    public static void clear() {
        favoriteData.clear();
    }

    public static ArrayList<JieAirportFlight> getList() {
        ArrayList<JieAirportFlight> result = new ArrayList<>();

        for (JieAirportFavorite favorite : (ArrayList<JieAirportFavorite>) favoriteData.getDataList(JieAirportFavorite.class)) {
            if (favorite.city.equals(JieAirportCityDAO.currentCity)) {
                // getFlight searches only the cached list. It returns null when nothing matches or
                // the cache was never loaded, and then a placeholder is built from the saved
                // fields.
                JieAirportFlight flight = JieAirportFlightDAO.getFlight(favorite.airlineCode, favorite.ticketNumber, favorite.date, favorite.destination);
                if (flight == null) {
                    flight = new JieAirportFlight(favorite);
                    flight.status = "已過期";
                    flight.boardingGate = "-";
                    flight.checkInCounter = "-";
                }
                result.add(flight);
            }
        }

        return result;
    }

    /**
     * Replaces each favourite with the flight in flightList that has the same code, number,
     * destination and date. If several match, the last one wins.
     */
    public static ArrayList<JieAirportFlight> updateFavoriteFlightList(ArrayList<JieAirportFlight> flightList) {
        ArrayList<JieAirportFlight> favoriteFlightList = getList();
        for (int i = 0; i < favoriteFlightList.size(); i++) {
            JieAirportFlight flight = favoriteFlightList.get(i);
            for (JieAirportFlight f : flightList) {
                if (flight.airlineCode.equals(f.airlineCode) && flight.ticketNumber.equals(f.ticketNumber) && flight.destination.equals(f.destination) && flight.date.equals(f.date)) {
                    favoriteFlightList.set(i, f);
                }
            }
        }
        return favoriteFlightList;
    }
}
