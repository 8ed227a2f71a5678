/*
 * Parsed edge-list response. Data wraps EdgeList, whose entries carry server values plus two
 * fields that CyberEdgeUtil fills after parsing. Only Ping_value and TestTime have setters, so the
 * other fields stay as parsed.
 */
package com.cloud.queue.bean;

import java.util.List;

/**
 * GetEdgeList 返回的边缘节点，Ping_value/TestTime 由终端测速填入
 */
public class CyberEdgeBean extends CyberBaseBean {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        /**
         * Null when the reply lacks it; CyberEdgeUtil treats that as a failure.
         */
        private List<EdgeListBean> EdgeList;

        public List<EdgeListBean> getEdgeList() {
            return EdgeList;
        }

        public static class EdgeListBean {
            private String CyberZoneCode;
            private int EdgeID;
            private String NetType;
            /**
             * Expected as host:port. CyberEdgeUtil's probe returns -1 for a value with no colon or
             * with a non-numeric port.
             */
            private String NetQuickTestAddr;
            // 时延(ms)，-1为不可达
            private int Ping_value;
            /**
             * Wall-clock ms from System.currentTimeMillis, set just before this node is probed; it
             * stays 0 until then.
             */
            private long TestTime;

            public String getCyberZoneCode() {
                return CyberZoneCode;
            }

            public int getEdgeID() {
                return EdgeID;
            }

            public String getNetType() {
                return NetType;
            }

            public String getNetQuickTestAddr() {
                return NetQuickTestAddr;
            }

            public int getPing_value() {
                return Ping_value;
            }

            public void setPing_value(int ping_value) {
                Ping_value = ping_value;
            }

            public long getTestTime() {
                return TestTime;
            }

            public void setTestTime(long testTime) {
                TestTime = testTime;
            }
        }
    }
}
