/*
 * Write-only snapshot of the signed-in user: the constructor fills all six fields and there is no
 * getter, so the fields are read only when the object is serialized.
 */
package cn.valronor.gloud.event;

/**
 * The signed-in user as RN reads it (Gson JSON).
 */
public class UserInfo {
    private String accessToken;
    private String woId;
    private String phone;
    private String nickName;
    private String headIcon;
    private String uid;

    public UserInfo(String accessToken, String woId, String phone, String nickName, String headIcon, String uid) {
        this.accessToken = accessToken;
        this.woId = woId;
        this.phone = phone;
        this.nickName = nickName;
        this.headIcon = headIcon;
        this.uid = uid;
    }
}
