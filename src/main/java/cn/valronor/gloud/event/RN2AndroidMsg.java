package cn.valronor.gloud.event;

/**
 * A message from RN: its code and text.
 */
public class RN2AndroidMsg {
    private int code;
    private String msg;

    /**
     * Both are fixed at construction and only read afterwards.
     */
    public RN2AndroidMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
