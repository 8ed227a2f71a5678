/*
 * Read-only holder of the signed-link login answer: code, message and, under token rather than
 * data, the session's access token and woId.
 */
package cn.valronor.gloud.api.request;

/**
 * Answer of the signed-link login: code "0" with the app's session token.
 */
public class OneKeyLoginResponse {
    private String code;
    private String msg;
    /**
     * Null unless filled from outside; there is no setter.
     */
    private TokenBean token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TokenBean getToken() {
        return token;
    }

    public static class TokenBean {
        private String accessToken;
        private String woId;

        public String getAccessToken() {
            return accessToken;
        }

        public String getWoId() {
            return woId;
        }
    }
}
