/*
 * A named point with coordinates, an optional city, display color, icon and directions mode. The
 * constructors differ in how much they fill in themselves. Given only coordinates, name and city
 * are taken from the nearest city returned by JieTaiwanCityLocationDAO. Given a name, only the
 * city is looked up. Given all four values, no lookup is done.
 */
package com.evsafen.ui.vo;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.util.JieColor;

public class JieLocation
{
    public String name = "";
    public String city = "";
    public double lat = 0;
    public double lng = 0;

    public int color = JieColor.primaryDark;
    public int iconResource = R.drawable.ic_place;

    public String directionsMode = JieDirections.MODE_TRANSIT;


    public JieLocation()
    {
    }


    /**
     * The coordinates are assigned before the lookup, which receives this object with them already
     * set.
     */
    public JieLocation(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;

        JieLocation theNearestCityLocation = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(this);
        this.name = theNearestCityLocation.name;
        this.city = theNearestCityLocation.city;
    }


    /**
     * The caller's name is kept, and only the city comes from the nearest-city lookup.
     */
    public JieLocation(String name, double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        JieLocation theNearestCityLocation = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(this);
        this.city = theNearestCityLocation.city;
    }


    /**
     * No lookup is done, so the city can be anything the caller passes, including an empty string.
     */
    public JieLocation(String name, String city, double lat, double lng)
    {
        this.name = name;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
    }

}
