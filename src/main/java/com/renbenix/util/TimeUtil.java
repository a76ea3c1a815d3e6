package com.renbenix.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getDateEN() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Minutes since local midnight, e.g. 08:30 gives 510.
     */
    public static int getMuniteForDay(long time) {
        int hour = getTimeForHour(time);
        int minute = getTimeForMinute(time);
        return hour * 60 + minute;
    }

    public static int getSecondForDay(long time) {
        int hour = getTimeForHour(time);
        int minute = getTimeForMinute(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return ((hour * 60 + minute)*60+calendar.get(Calendar.SECOND));
    }

    public static int getTimeForHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getTimeForMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * time is in seconds since the epoch. If that moment has passed, the delay runs to the next
     * time that clock time comes: later today, or the same clock time next day. For example, a
     * play time of 08:30 seen at 09:00 gives 1440 - (540 - 510) = 1410 minutes, or 84,600,000 ms,
     * and one of yesterday's 10:00 seen at 09:00 gives 60 minutes. Only hour and minute count, so
     * seconds are dropped.
     */
    public static long getDelay(long time) {
        long playTime = time * 1000;
        long nowTime = new Date().getTime();
        long delay = playTime - nowTime;
        if (delay < 0) // 已经过了播放时间,则当做第二天处理
        {
            int playTimeForMinute = getMuniteForDay(playTime);
            int nowTimeForMinute = getMuniteForDay(nowTime);
            if (nowTimeForMinute < playTimeForMinute)
                nowTimeForMinute += 1440;
            delay = (1440 - (nowTimeForMinute - playTimeForMinute)) * 60 * 1000;
        }
        return delay;
    }
}
