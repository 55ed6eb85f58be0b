/*
 * Holds a destination name, its coordinates and a travel mode. The mode defaults to the same text
 * as MODE_TRANSIT.
 */
package com.evsafen.ui.vo;

public class JieDirections
{
    public static final String MODE_TRANSIT = "transit";
    public static final String MODE_BICYCLING = "bicycling";
    public static final String MODE_WALKING = "walking";
    public static final String MODE_DRIVING = "driving";

    public String mode = "transit";
    public String destination = "";
    public double destinationLat = 0;
    public double destinationLng = 0;

}
