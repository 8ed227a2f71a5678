/*
 * One resolution string with its list of bit-rate options, both kept as received; toString renders
 * the nested list through QulityStandsBean.toString.
 */
package com.cloud.queue.bean;

import java.util.List;

/**
 * 一种分辨率及其可选码率
 */
public class CyberResolutionBean {
    private String Resolution;
    private List<QulityStandsBean> QulityStands;

    public String getResolution() {
        return Resolution;
    }

    public List<QulityStandsBean> getQulityStands() {
        return QulityStands;
    }

    @Override
    public String toString() {
        // The list prints via List.toString, for example
        // Resolution:1920x1080;QulityStands:[BitRate:8000, BitRate:4000]; a null list prints as
        // null.
        return "Resolution:" + Resolution + ";QulityStands:" + QulityStands;
    }

    public static class QulityStandsBean {
        private String BitRate;

        public String getBitRate() {
            return BitRate;
        }

        @Override
        public String toString() {
            return "BitRate:" + BitRate;
        }
    }
}
