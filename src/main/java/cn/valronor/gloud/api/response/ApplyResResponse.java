package cn.valronor.gloud.api.response;

/**
 * Answer of the queue and playing-game requests: the user's place in the queue.
 */
public class ApplyResResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
