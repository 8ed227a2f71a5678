package cn.valronor.gloud.api.response;

/**
 * Answer of a TV login or bind by a scanned code.
 */
public class LoginByTokenresponse {
    /**
     * The answer has no data, so code and msg are all of it.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
