/*
 * Describes one of three hotel booking sites, chosen by an int type. The constructor fills in the
 * icon, texts, button color and link for that type. getHotelSiteCityURL asks
 * JieHotelSiteCityURLDAO for a link for a place, and falls back to the default link when no
 * location is given.
 */
package com.evsafen.ui.vo;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieHotelSiteCityURLDAO;
import com.evsafen.ui.util.JieColor;

public class JieHotelSite
{
    public static final int TYPE_AGODA = 0;
    public static final int TYPE_BOOKING = 1;
    public static final int TYPE_KLOOK = 2;

    public int type = TYPE_AGODA;
    public int iconResource = 0;
    public String title = "";
    public String desc = "";
    public String value = "";
    public int valueBackgroundColor = JieColor.cyan;
    public String url = "";


    /**
     * An unknown type is still stored. The other fields then keep their defaults: icon 0, empty
     * texts and link, and a cyan color.
     */
    public JieHotelSite(int type)
    {
        this.type = type;

        switch(type)
        {
            case TYPE_AGODA:
                this.iconResource = R.drawable.ic_hotel_site_agoda;
                this.title = "Agoda 訂房網站";
                this.desc = "國內外特惠住宿線上訂房";
                this.value = "立即預訂";
                this.valueBackgroundColor = JieColor.lightGreen;
                this.url = "https://www.agoda.com/zh-tw/country/taiwan.html?cid=YOUR_AGODA_CID";
                break;

            case TYPE_BOOKING:
                this.iconResource = R.drawable.ic_hotel_site_booking;
                this.title = "Booking.com 訂房網站";
                this.desc = "預訂免付費,免取消手續費";
                this.value = "立即預訂";
                this.valueBackgroundColor = JieColor.lightGreen;
                this.url = "https://www.booking.com/index.html?aid=YOUR_BOOKING_AID";
                break;

            case TYPE_KLOOK:
                this.iconResource = R.drawable.ic_hotel_site_klook;
                this.title = "KLOOK客路 訂房網站";
                this.desc = "精選專案優惠,訂房最便宜";
                this.value = "立即預訂";
                this.valueBackgroundColor = JieColor.lightGreen;
                this.url = "https://affiliate.klook.com/redirect?aid=YOUR_KLOOK_AID&aff_adid=YOUR_KLOOK_AFF_ADID&k_site=https%3A%2F%2Fwww.klook.com%2Fzh-TW%2Fhotels%2F";
                break;
        }
    }


    /**
     * A null location returns the default url without calling the DAO.
     */
    public String getHotelSiteCityURL(JieLocation location)
    {
        String hotelSiteURL = url;

        if(location != null)
        {
            // The city is preferred. When the city is null or empty, the location's name is passed
            // instead, so the DAO must handle either kind of text.
            if(location.city != null && ! location.city.equals(""))
            {
                hotelSiteURL = JieHotelSiteCityURLDAO.getHotelSiteCityURL(this, location.city);
            }
            else
            {
                hotelSiteURL = JieHotelSiteCityURLDAO.getHotelSiteCityURL(this, location.name);
            }
        }

        return hotelSiteURL;
    }

}
