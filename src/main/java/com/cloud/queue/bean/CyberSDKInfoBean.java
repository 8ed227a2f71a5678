/*
 * A list of named settings. ConfigValue is an Object, so callers must check its runtime type, such
 * as Boolean or String, before using it.
 */
package com.cloud.queue.bean;

import java.util.List;

/**
 * loadSDKConfig 返回的配置项；ConfigValue 按配置项为布尔值或字符串
 */
public class CyberSDKInfoBean extends CyberBaseBean {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String ConfigName;
        private Object ConfigValue;

        public String getConfigName() {
            return ConfigName;
        }

        public Object getConfigValue() {
            return ConfigValue;
        }
    }
}
