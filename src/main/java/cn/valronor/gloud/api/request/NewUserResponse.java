package cn.valronor.gloud.api.request;

/**
 * Answer of a gift claim; the message is shown to the user.
 */
public class NewUserResponse {
    /**
     * There is no data field. The code and the message are the whole answer.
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
