/*
 * Write-only request body. Setters fill a user code, terminal type, test type and a list of
 * per-node results; there are no getters, so the object can only be read back by reflective
 * serialization.
 */
package com.cloud.queue.bean;

import java.util.List;

/**
 * setTermNetAbility 上报的终端到各节点时延
 */
public class TerminalNetSetBean {
    private String UserCode;
    private String TermTypeID;
    private String NetTestType;
    private List<NetTestDataBean> NetTestData;

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setTermTypeID(String termTypeID) {
        TermTypeID = termTypeID;
    }

    public void setNetTestType(String netTestType) {
        NetTestType = netTestType;
    }

    public void setNetTestData(List<NetTestDataBean> netTestData) {
        NetTestData = netTestData;
    }

    /**
     * One measured node: the edge's id and zone, the address that was probed, when the test ran
     * and the resulting time.
     */
    public static class NetTestDataBean {
        private int EdgeID;
        private long TestTime;
        private String ServerAddr;
        private String CyberZoneCode;
        /**
         * An int in ms, the same unit and type as CyberEdgeBean's Ping_value, so -1 can appear
         * here for an unreachable node.
         */
        private int Rtt;

        public void setEdgeID(int edgeID) {
            EdgeID = edgeID;
        }

        public void setTestTime(long testTime) {
            TestTime = testTime;
        }

        public void setServerAddr(String serverAddr) {
            ServerAddr = serverAddr;
        }

        public void setCyberZoneCode(String cyberZoneCode) {
            CyberZoneCode = cyberZoneCode;
        }

        public void setRtt(int rtt) {
            Rtt = rtt;
        }

        /**
         * Prints every field except TestTime. For example, an entry with only EdgeID 3 and Rtt -1
         * set gives EdgeID:3;CyberZoneCode:null;ServerAddr:null;Rtt:-1.
         */
        @Override
        public String toString() {
            return "EdgeID:" + EdgeID + ";CyberZoneCode:" + CyberZoneCode + ";ServerAddr:" + ServerAddr + ";Rtt:" + Rtt;
        }
    }
}
