/*
 * Response of the app-info request: the base bean's fields plus Data, which holds AppCode and the
 * NeedSdkTransHandle flag, both read-only.
 */
package com.cloud.queue.bean;

/**
 * GetAppInfo 返回的应用信息
 */
public class CyberAppBean extends CyberBaseBean {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private boolean NeedSdkTransHandle;
        private String AppCode;

        public boolean isNeedSdkTransHandle() {
            return NeedSdkTransHandle;
        }

        public String getAppCode() {
            return AppCode;
        }
    }
}
