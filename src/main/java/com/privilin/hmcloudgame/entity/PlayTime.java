/*
 * Holds a play-time record and formats it for display: seconds become hours and minutes, and
 * end_time in seconds becomes a date.
 */
package com.privilin.hmcloudgame.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayTime {

    private int play_type;
    private int play_time;
    private long end_time;

    /**
     * Drops leftover seconds: 3725 gives "01小时02分钟", 125 gives "02分钟", anything under 60 gives
     * "0分".
     */
    public static String getTimeSec(long play_time) {
        //秒转时 分
        long h = play_time / 3600;
        long m = play_time % 3600 / 60;

        if (h > 0) {
            return String.format("%02d" + "小时" + "%02d" + "分钟", h, m);
        } else if (m > 0) {
            return String.format("%02d" + "分钟", m);
        } else {
            return "0" + "分";
        }
    }

    public String getEndDate() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Scaled by 1000 because Date takes milliseconds; the date uses the default time zone.
        return sf.format(new Date(end_time * 1000));
    }

    public long getEnd_time() {
        return end_time;
    }

    /**
     * Values of 5 or less read as 0, so GameLauncher's play_time >= 1 check fails for them; 6 is
     * returned as is.
     */
    public int getPlay_time() {
        if (play_time > 5) {
            return play_time;
        }
        return 0;
    }

    public int getPlay_type() {
        return play_type;
    }

    /**
     * Same split as the static overload, but on the raw field, so it skips getPlay_time's
     * five-second floor.
     */
    public String getTimeSec() {
        //秒转时 分
        long h = play_time / 3600;
        long m = play_time % 3600 / 60;

        if (h > 0) {
            return String.format("%02d" + "小时" + "%02d" + "分钟", h, m);
        } else if (m > 0) {
            return String.format("%02d" + "分钟", m);
        } else {
            return "0" + "分";
        }
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }
}
