/*
 * Holds a login source and a user token for an auto-login request; both are set only through
 * setters, and no getters are defined.
 */
package cn.valronor.gloud.api.request;

public class AutoLoginRequest {
    // 登陆来源
    private String loginSource;
    /**
     * 用户标识
     */
    private String token;

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
