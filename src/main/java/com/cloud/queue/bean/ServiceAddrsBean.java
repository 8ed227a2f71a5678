/*
 * Read-only list of service entries, each naming a service with its base URL and network type, all
 * kept as strings exactly as received.
 */
package com.cloud.queue.bean;

import java.util.List;

/**
 * serviceAddrs 返回的服务地址列表
 */
public class ServiceAddrsBean extends CyberBaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String ServiceName;
        private String BaseUrl;
        private String NetType;

        public String getServiceName() {
            return ServiceName;
        }

        public String getBaseUrl() {
            return BaseUrl;
        }

        public String getNetType() {
            return NetType;
        }
    }
}
