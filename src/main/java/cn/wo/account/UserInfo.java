/*
 * Holds a signed-in user's profile strings and moves them between a JSON object and AccountCache
 * key-value storage. fromJson and toJson use the JSON field names, while loadFromPrefs,
 * saveToPrefs and clearPrefs share the KEY_ constants so the three storage methods touch the same
 * seven entries. Setters are package-private, so outside the package the object is read-only
 * through its getters. Guest status is not stored as a flag but computed from registerWay each
 * time isGuest is called.
 */
package cn.wo.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String uid;
    private String mobile;
    private String nickName;
    private String userName;
    private String headIco;
    private String channel;
    private String registerWay;

    /**
     * Storage keys; load, save and clear must use the same set or stale entries would survive a
     * clear.
     */
    private final static String KEY_UID = "uid";
    private final static String KEY_MOBILE = "mobile";
    private final static String KEY_NICK_NAME = "nickName";
    private final static String KEY_USER_NAME = "userName";
    private final static String KEY_HEAD_ICO = "headIco";
    private final static String KEY_CHANNEL = "channel";
    /**
     * Stores registerWay under the key "isGuest"; isGuest() derives the flag from it.
     */
    private final static String KEY_REGISTER_WAY = "isGuest";


    /**
     * Reads every field from AccountCache under its KEY_ constant and returns a new instance; it
     * never returns null itself.
     */
    static UserInfo loadFromPrefs(Context context) {
        UserInfo user = new UserInfo();
        user.uid = AccountCache.getString(context, KEY_UID);
        user.mobile = AccountCache.getString(context, KEY_MOBILE);
        user.nickName = AccountCache.getString(context, KEY_NICK_NAME);
        user.userName = AccountCache.getString(context, KEY_USER_NAME);
        user.headIco = AccountCache.getString(context, KEY_HEAD_ICO);
        user.channel = AccountCache.getString(context, KEY_CHANNEL);
        user.registerWay = AccountCache.getString(context, KEY_REGISTER_WAY);

        return user;
    }

    /**
     * Writes all seven fields under the same keys that loadFromPrefs reads, so a save followed by
     * a load restores the same values.
     */
    void saveToPrefs(Context context) {
        AccountCache.putString(context, KEY_UID, String.valueOf(uid));
        AccountCache.putString(context, KEY_MOBILE, mobile);
        AccountCache.putString(context, KEY_NICK_NAME, nickName);
        AccountCache.putString(context, KEY_USER_NAME, userName);
        AccountCache.putString(context, KEY_HEAD_ICO, headIco);
        AccountCache.putString(context, KEY_CHANNEL, channel);
        AccountCache.putString(context, KEY_REGISTER_WAY, registerWay);
    }

    /**
     * Removes the same seven keys, so a following loadFromPrefs sees none of the earlier values.
     */
    static void clearPrefs(Context context) {
        AccountCache.remove(context, KEY_UID);
        AccountCache.remove(context, KEY_MOBILE);
        AccountCache.remove(context, KEY_NICK_NAME);
        AccountCache.remove(context, KEY_USER_NAME);
        AccountCache.remove(context, KEY_HEAD_ICO);
        AccountCache.remove(context, KEY_CHANNEL);
        AccountCache.remove(context, KEY_REGISTER_WAY);
    }

    /**
     * Missing fields become empty strings, except registerWay, which defaults to "-1" so isGuest
     * parses it to a non-guest answer instead of seeing an empty value.
     */
    static UserInfo fromJson(JSONObject jsonObject) {
        UserInfo user = new UserInfo();
        user.uid = jsonObject.optString("uid", "");
        user.mobile = jsonObject.optString("mobile", "");
        user.nickName = jsonObject.optString("nickName", "");
        user.userName = jsonObject.optString("userName", "");
        user.headIco = jsonObject.optString("headIco", "");
        user.channel = jsonObject.optString("channel", "");
        user.registerWay = jsonObject.optString("registerWay","-1");
        return user;
    }

    /**
     * A null user yields an empty object rather than null; if a put throws, the exception is
     * printed and the fields added so far are returned.
     */
    static JSONObject toJson(UserInfo userInfo) {
        JSONObject jsonObject = new JSONObject();
        if (userInfo == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("uid", userInfo.uid);
            jsonObject.put("mobile", userInfo.mobile);
            jsonObject.put("nickName", userInfo.nickName);
            jsonObject.put("userName", userInfo.userName);
            jsonObject.put("headIco", userInfo.headIco);
            jsonObject.put("channel", userInfo.channel);
            jsonObject.put("registerWay", userInfo.registerWay);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadIco() {
        return headIco;
    }

    void setHeadIco(String headIco) {
        this.headIco = headIco;
    }

    public String getChannel() {
        return channel;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Guest means registerWay parses to exactly 8; null or empty counts as not a guest, and the
     * "-1" default from fromJson also yields false.
     */
    public boolean isGuest() {
        if (TextUtils.isEmpty(registerWay)) {
            return false;
        }
        return Integer.parseInt(registerWay) == 8;
    }

    /**
     * Reports the derived guest flag instead of the raw registerWay value, so it calls isGuest on
     * every use.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", headIco='" + headIco + '\'' +
                ", channel='" + channel + '\'' +
                ", isGuest='" + isGuest() + '\'' +
                '}';
    }
}
