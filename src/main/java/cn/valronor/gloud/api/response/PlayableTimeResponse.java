package cn.valronor.gloud.api.response;

/**
 * Answer of getPlayableTime: the seconds the user may still play.
 */
public class PlayableTimeResponse {
    private String code;
    private String msg;
    /**
     * These are seconds. An omitted value also reads as 0, so read it only with code "0".
     */
    private int data;

    public String getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
