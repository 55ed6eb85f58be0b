/*
 * Holds the app's palette as int colors resolved from color resources, plus a parser for color
 * strings. Every field is filled by getColor(int) while the class initializes. That reads the
 * color through JieActivity.currentActivity. So that activity must be set before anything first
 * touches JieColor, or class initialization fails. The values are read once and then kept for the
 * life of the process. Later resource or theme changes will not reach them. getColor(String) is
 * separate: it parses text such as "#FF0000" and gives 0 when the text is empty or invalid.
 */
package com.evsafen.ui.util;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;

public class JieColor {

    /**
     * Static fields are initialized in declaration order, so every color resource is looked up
     * once when the class loads, not when a color is first used.
     */
    public final static int primary = getColor(R.color.colorPrimary);

    public final static int primaryDark = getColor(R.color.colorPrimaryDark);

    public final static int accent = getColor(R.color.colorAccent);

    public final static int adBackground = getColor(R.color.colorAdBackground);

    //黑＆白
    public final static int transparent = getColor(R.color.transparent);

    public final static int white = getColor(R.color.white);

    public final static int black = getColor(R.color.black);

    public final static int amber = getColor(R.color.amber);

    public final static int amberDark = getColor(R.color.amberDark);

    public final static int amberLight = getColor(R.color.amberLight);

    public final static int blueGrey = getColor(R.color.blueGrey);

    public final static int blueGreyDark = getColor(R.color.blueGreyDark);

    public final static int blueGreyLight = getColor(R.color.blueGreyLight);

    public final static int blue = getColor(R.color.blue);

    public final static int blueDark = getColor(R.color.blueDark);

    public final static int blueLight = getColor(R.color.blueLight);

    public final static int brown = getColor(R.color.brown);

    public final static int brownDark = getColor(R.color.brownDark);

    public final static int brownLight = getColor(R.color.brownLight);

    public final static int cyan = getColor(R.color.cyan);

    public final static int cyanDark = getColor(R.color.cyanDark);

    public final static int cyanLight = getColor(R.color.cyanLight);

    public final static int deepOrange = getColor(R.color.deepOrange);

    public final static int deepOrangeDark = getColor(R.color.deepOrangeDark);

    public final static int deepOrangeLight = getColor(R.color.deepOrangeLight);

    public final static int deepPurple = getColor(R.color.deepPurple);

    public final static int deepPurpleDark = getColor(R.color.deepPurpleDark);

    public final static int deepPleLight = getColor(R.color.deepPleLight);

    public final static int green = getColor(R.color.green);

    public final static int greenDark = getColor(R.color.greenDark);

    public final static int greenLight = getColor(R.color.greenLight);

    public final static int gray = getColor(R.color.gray);

    public final static int grayDark = getColor(R.color.grayDark);

    public final static int grayLight = getColor(R.color.grayLight);

    public final static int indigo = getColor(R.color.indigo);

    public final static int indigoDark = getColor(R.color.indigoDark);

    public final static int indigoLlight = getColor(R.color.indigoLlight);

    public final static int lightBlue = getColor(R.color.lightBlue);

    public final static int lightBlueDark = getColor(R.color.lightBlueDark);

    public final static int lightBlueLight = getColor(R.color.lightBlueLight);

    public final static int lightGreen = getColor(R.color.lightGreen);

    public final static int lightGreenDark = getColor(R.color.lightGreenDark);

    public final static int lightGreenLight = getColor(R.color.lightGreenLight);

    public final static int lime = getColor(R.color.lime);

    public final static int limeDark = getColor(R.color.limeDark);

    public final static int limeLight = getColor(R.color.limeLight);

    public final static int orange = getColor(R.color.orange);

    public final static int orangeDark = getColor(R.color.orangeDark);

    public static int orangeLight = getColor(R.color.orangeLight);

    public final static int pink = getColor(R.color.pink);

    public final static int pinkDark = getColor(R.color.pinkDark);

    public final static int pinkLight = getColor(R.color.pinkLight);

    public final static int purple = getColor(R.color.purple);

    public final static int purpleDark = getColor(R.color.purpleDark);

    public final static int purpleLight = getColor(R.color.purpleLight);

    public final static int red = getColor(R.color.red);

    public final static int redDark = getColor(R.color.redDark);

    public final static int redLight = getColor(R.color.redLight);

    public final static int teal = getColor(R.color.teal);

    public final static int tealDark = getColor(R.color.tealDark);

    public final static int tealLight = getColor(R.color.tealLight);

    public final static int yellow = getColor(R.color.yellow);

    public final static int yellowDark = getColor(R.color.yellowDark);

    public final static int yellowLight = getColor(R.color.yellowLight);

    /**
     * Resolves a color resource id through ContextCompat using the current activity.
     */
    public static int getColor(int id) {

        // ContextCompat applies the activity's theme on newer platform versions, so the result
        // follows the theme that was active at class load.
        return ContextCompat.getColor(JieActivity.currentActivity, id);
    }

    public static int getColor(String string) {

        // Null or empty input returns 0 without trying to parse.
        if (string == null || string.equals(""))
            return 0;

        try {

            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few color names, and throws
            // IllegalArgumentException for anything else.
            return Color.parseColor(string);

        } catch (Exception exception) {

            JiePrint.print(exception);
        }

        // A failed parse also yields 0, fully transparent black, so callers cannot tell
        // "#00000000" from bad input.
        return 0;
    }
}
