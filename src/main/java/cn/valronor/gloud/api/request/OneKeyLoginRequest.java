package cn.valronor.gloud.api.request;

/**
 * Login through a partner's signed link: the partner app id, the phone, the time and its sign.
 */
public class OneKeyLoginRequest {
    /**
     * There are only setters: the object is built to be sent, not read back.
     */
    private String cpId;
    private String phone;
    private String timestamp;
    private String sign;

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
