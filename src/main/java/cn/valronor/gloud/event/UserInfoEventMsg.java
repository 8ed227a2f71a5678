/*
 * Bundles seven user strings, including an access token and a uid, all set once in the
 * constructor.
 */
package cn.valronor.gloud.event;

import com.google.gson.Gson;

/**
 * 用户信息事件，toString 输出 JSON
 */
public class UserInfoEventMsg {

    private String key;
    private String phoneNum;
    private String accessToken;
    private String woId;
    private String nickName;
    private String userIcon;
    private String uid;

    public UserInfoEventMsg(String key,String phoneNum, String accessToken, String woId, String nickName, String userIcon,String uid){
        this.key=key;
        this.phoneNum=phoneNum;
        this.accessToken=accessToken;
        this.woId=woId;
        this.nickName=nickName;
        this.userIcon=userIcon;
        this.uid=uid;
    }

    /**
     * Keys come from the field names, so renaming a field changes the JSON; Gson's default
     * settings leave out null fields.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
