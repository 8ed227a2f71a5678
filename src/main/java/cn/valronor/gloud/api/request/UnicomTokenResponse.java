package cn.valronor.gloud.api.request;

/**
 * Answer of getBusinessPlatformToken: code "0" with the token of the business platform.
 */
public class UnicomTokenResponse {
    private String code;
    private String msg;
    /**
     * The token is a plain string. msg is parsed but has no getter.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
