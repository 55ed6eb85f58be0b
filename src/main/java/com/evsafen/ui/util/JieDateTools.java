/*
 * Formats, parses and shifts java.util.Date values, and measures how far a time lies from now.
 * Each method builds its own SimpleDateFormat or Calendar, so no formatter is shared between calls
 * or threads. Without an explicit pattern, methods use "yyyy/MM/dd HH:mm:ss" in the default
 * locale. Intervals are target time minus current time, so future times are positive. Division
 * truncates toward zero.
 */
package com.evsafen.ui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JieDateTools {

    /**
     * Uses the shared default pattern with the device's default locale.
     */
    public static String getTodayString() {

        return getTodayString("yyyy/MM/dd HH:mm:ss");
    }

    public static String getTodayString(String formatString) {

        DateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());

        return dateFormat.format(new Date());
    }

    public static String getTodayString(String formatString, Locale locale) {

        DateFormat dateFormat = new SimpleDateFormat(formatString, locale);

        return dateFormat.format(new Date());
    }

    public static String getStringFromDate(Date date) {

        return getStringFromDate(date, "yyyy/MM/dd HH:mm:ss");
    }

    public static String getStringFromDate(Date date, String formatString) {

        DateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());

        return dateFormat.format(date);
    }

    /**
     * Returns null when the text does not match the pattern; the parse error is only printed.
     */
    public static Date getDateFromString(String dateString, String formatString) {

        Date date = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());

        try {

            date = simpleDateFormat.parse(dateString);

        } catch (ParseException parseException) {

            parseException.printStackTrace();

        }

        return date;
    }

    /**
     * Treats time as milliseconds since the epoch.
     */
    public static Date getDateFromTime(long time) {

        Date date = new Date();

        date.setTime(time);

        return date;
    }

    public static String getDateStringFromTime(long time) {

        return getDateStringFromTime(time, "yyyy/MM/dd HH:mm:ss");
    }

    public static String getDateStringFromTime(long time, String fomatString) {

        return getStringFromDate(getDateFromTime(time), fomatString);
    }

    public static String getDateFromToday(int days, String fomatString) {

        Calendar calendar = Calendar.getInstance();

        // Calendar is lenient by default, so a day-of-year past the year's end or below 1 rolls
        // into the next or previous year; days may be negative.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days);

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(fomatString, Locale.getDefault());

        return simpleDateFormat.format(calendar.getTime());
    }

    public static Date addHour(Date date, int hour) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // Negative amounts move the date backward.
        calendar.add(Calendar.HOUR, hour);

        return calendar.getTime();
    }

    public static Date addMinute(Date date, int minute) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        calendar.add(Calendar.MINUTE, minute);

        return calendar.getTime();
    }

    public static Date addSecond(Date date, int second) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        calendar.add(Calendar.SECOND, second);

        return calendar.getTime();
    }

    /**
     * Returns negative, zero or positive like Long.compare; zero also comes back when either
     * string fails to parse, so zero alone does not prove equal dates.
     */
    public static int compareDate(String date0, String date1, String formatString) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());

        try {

            Date dateOne = simpleDateFormat.parse(date0);

            Date dateTwo = simpleDateFormat.parse(date1);

            if (dateOne != null && dateTwo != null) {

                return Long.compare(dateOne.getTime(), dateTwo.getTime());
            } else {

                JiePrint.print("日期轉換格式錯誤！");
            }

        } catch (ParseException parseException) {

            JiePrint.print(parseException);
        }

        return 0;
    }

    /**
     * Milliseconds are divided down, so 90 seconds ahead gives 90, and 1.9 seconds ago gives -1.
     */
    public static int timeIntervalSinceNowSecond(Date date) {

        return (int) ((date.getTime() - System.currentTimeMillis()) / 1000);
    }

    public static int timeIntervalSinceNowSecond(long time) {

        return (int) ((time - System.currentTimeMillis()) / 1000);
    }

    /**
     * Truncation: 90 seconds ahead gives 1 and 90 seconds ago gives -1.
     */
    public static int timeIntervalSinceNowMinute(Date date) {

        return (int) ((date.getTime() - System.currentTimeMillis()) / 1000 / 60);
    }

    public static int timeIntervalSinceNowMinute(long time) {

        return (int) ((time - System.currentTimeMillis()) / 1000 / 60);
    }

    public static int timeIntervalSinceNowHour(Date date) {

        return (int) ((date.getTime() - System.currentTimeMillis()) / 1000 / 60 / 60);
    }

    /**
     * Whole days only: 36 hours ahead gives 1.
     */
    public static int timeIntervalSinceNowDate(Date date) {

        return (int) ((date.getTime() - System.currentTimeMillis()) / 1000 / 60 / 60 / 24);
    }

    public static int timeIntervalSinceNowHour(long time) {

        return (int) ((time - System.currentTimeMillis()) / 1000 / 60 / 60);
    }

    /**
     * Current epoch time in milliseconds.
     */
    public static long getTime() {

        return new Date().getTime();

    }

}
