/*
 * Describes one menu entry. The string type is meant to hold one of the TYPE constants, and the
 * payload is an untyped data object. It also carries an icon given as a URL or a resource, a value
 * text with its color, and an ad flag.
 */
package com.evsafen.ui.vo;

public class JieMenu
{
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_APP = "app";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_BLANK_URL = "blankUrl";
    public static final String TYPE_URL = "url";
    public static final String TYPE_MENU = "menu";
    public static final String TYPE_MORE = "more";

    public String type = "", title = "", desc = "";
    /**
     * The payload is an Object and defaults to an empty string, so its meaning depends on type.
     */
    public Object data = "";
    public String iconURL = "";
    public int iconSource = 0, iconColor = 0;
    public String value = "";
    public int valueColor = 0;
    public boolean isAd = false;


    /**
     * value, valueColor and isAd keep their defaults here.
     */
    public JieMenu(String type, String title, String desc, Object data, String iconURL, int iconSource, int iconColor)
    {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.data = data;
        this.iconURL = iconURL;
        this.iconSource = iconSource;
        this.iconColor = iconColor;
    }


    /**
     * Leaves every field at its default, so it must be filled in afterwards.
     */
    public JieMenu()
    {
        super();
    }

}
