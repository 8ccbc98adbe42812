package com.ixleria.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    private static final String W = "天一二三四五六";

    public static String getDateWithWeekday() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        Date d = new Date(System.currentTimeMillis());
        return sdf.format(d) + " " + getWeekLabel(0, "周");
    }

    public static String getWeekLabel(int increment, String weekText) {
        int weeked = 1;
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        weeked = rightNow.get(Calendar.DAY_OF_WEEK) + increment;
        if (weeked > 7) {
            weeked -= 7;
        }
        return weekText + W.substring(weeked - 1, weeked);
    }

    public static String getRelativeDayLabel(long l) {
        TimeZone zone = TimeZone.getDefault();
        Date t = new Date(System.currentTimeMillis());
        Date k = new Date(l);
        // local days since the epoch, so a date in an earlier month or year counts its days too
        int t1 = (int) ((t.getTime() + zone.getOffset(t.getTime())) / 86400000L);
        int t2 = (int) ((k.getTime() + zone.getOffset(k.getTime())) / 86400000L);
        int gap = t1 - t2;
        String ret = null;
        switch (gap) {
            case 0:
                ret = "今天";
                break;
            case 1:
                ret = "昨天";
                break;
            case 2:
                ret = "前天";
                break;
            default:
                ret = gap + "天前";
        }
        return ret;
    }

}
