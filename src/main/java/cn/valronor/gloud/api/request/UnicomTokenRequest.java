/*
 * Request holding only a login source, fixed at construction, with no accessors.
 */
package cn.valronor.gloud.api.request;

public class UnicomTokenRequest {

    private String loginSource;

    public UnicomTokenRequest(String loginSource) {
        this.loginSource = loginSource;
    }
}
