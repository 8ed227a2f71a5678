/*
 * Read-only holder of the autoLogin answer: the code and message at the top, and the session under
 * a nested DataBean.
 */
package cn.valronor.gloud.api.request;

/**
 * Answer of autoLogin: code "0" with the app's session for the account token that was sent.
 */
public class AutoLoginResponse {
    private String code;
    private String msg;
    /**
     * May be null, since nothing in this class sets it; read the session only after the code is
     * "0".
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;
        private String woId;
        private String phone;
        private String uid;

        public String getAccessToken() {
            return accessToken;
        }

        public String getWoId() {
            return woId;
        }

        public String getPhone() {
            return phone;
        }

        public String getUid() {
            return uid;
        }
    }
}
