/*
 * Value object for a calendar entry with a title, a description and start and end dates. The
 * time-of-day fields default to the whole day, from 0:00:00 to 23:59:59, and the constructor
 * leaves them as they are.
 */
package com.evsafen.ui.vo;

import java.util.Date;

public class JieCalender
{
    public String title = "";
    public String desc = "";
    public int startHour = 0;
    public int startMinute = 0;
    public int startSecond = 0;
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;
    public Date startDate = new Date();
    /**
     * This is null unless it is set, for example by the constructor.
     */
    public Date endDate;


    public JieCalender(String title, String desc, Date startDate, Date endDate)
    {
        this.title = title;
        this.desc = desc;
        this.startDate = startDate;
        this.endDate = endDate;
    }

}
