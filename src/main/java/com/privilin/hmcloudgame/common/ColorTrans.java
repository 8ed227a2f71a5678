package com.privilin.hmcloudgame.common;

import android.graphics.Color;

import com.privilin.hmcloudgame.storage.AppConfig;

public class ColorTrans {
    /** The theme colour at 60 % opacity ("#99RRGGBB"), for pressed states. */
    public static String getColorTrans() {
        // The mask drops any alpha in the theme colour before 0x99 (153/255, about 60 %) is
        // prefixed. For example, "#FF8800" becomes "#99FF8800".
        return String.format("#99%06X", Color.parseColor(AppConfig.themeColor) & 0xFFFFFF);
    }
}
