/*
 * Builds Chinese date labels: "MM/dd" plus a weekday label, and a relative label such as today,
 * yesterday or N days ago.
 */
package com.ixleria.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Index 0 is Sunday, which lines up with Calendar.DAY_OF_WEEK values 1 to 7 after subtracting
     * 1.
     */
    private static final String WEEKDAY_CHARS = "天一二三四五六";

    public static String getDateWithWeekday() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(new Date(System.currentTimeMillis())) + " " + getWeekLabel(0, "周");
    }

    /**
     * Reads the weekday in GMT+8 regardless of the device zone, then shifts it by increment. For
     * example, Saturday (7) plus 2 gives 9, which wraps to 2, and that is "一". Only one 7 is
     * subtracted, so the result stays in 1–7 for increments 0 through 7.
     */
    public static String getWeekLabel(int increment, String weekText) {
        int weekday = 1;
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        weekday = rightNow.get(Calendar.DAY_OF_WEEK) + increment;
        if (weekday > 7) {
            weekday -= 7;
        }
        return weekText + WEEKDAY_CHARS.substring(weekday - 1, weekday);
    }

    public static String getRelativeDayLabel(long time) {
        TimeZone zone = TimeZone.getDefault();
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(time);
        // local days since the epoch, so a date in an earlier month or year counts its days too
        int today = (int) ((now.getTime() + zone.getOffset(now.getTime())) / DateUtils.DAY_IN_MILLIS);
        // The offset is taken separately for each instant, so a daylight-saving change between the
        // two times still lands each one on its own local day.
        int day = (int) ((date.getTime() + zone.getOffset(date.getTime())) / DateUtils.DAY_IN_MILLIS);
        int gap = today - day;
        String label = null;
        switch (gap) {
            case 0:
                label = "今天";
                break;
            case 1:
                label = "昨天";
                break;
            case 2:
                label = "前天";
                break;
            default:
                // Any gap from 3 up falls here, so a gap of 3 gives "3天前".
                label = gap + "天前";
        }
        return label;
    }

}
