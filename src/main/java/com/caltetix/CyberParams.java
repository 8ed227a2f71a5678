package com.caltetix;

import com.cloud.queue.bean.CyberResolutionBean;

import java.util.List;

/**
 * Resolution and bitrate tables: all of them as loaded from the SDK config, and the bitrate list
 * matched to the resolution of the running stream.
 */
public class CyberParams {
    /**
     * Both lists are null until set. The getters return the stored list itself, so a caller's
     * change alters the shared table.
     */
    private static List<CyberResolutionBean> allResolutionList;
    private static List<CyberResolutionBean.QulityStandsBean> resolutionList;

    public static List<CyberResolutionBean> getAllResolutionList() {
        return allResolutionList;
    }

    public static void setAllResolutionList(List<CyberResolutionBean> list) {
        allResolutionList = list;
    }

    public static List<CyberResolutionBean.QulityStandsBean> getResolutionList() {
        return resolutionList;
    }

    public static void setResolutionList(List<CyberResolutionBean.QulityStandsBean> list) {
        resolutionList = list;
    }
}
