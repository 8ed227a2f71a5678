/*
 * Holds an access token, a refresh token and an expiry value, and moves them between a JSON reply,
 * this object and AccountCache. fromJson builds an instance from a reply; save writes the fields
 * plus the current wall-clock time; load reads them back; and clear removes the three token keys.
 * isExpired compares the expiry with the time elapsed since the saved timestamp.
 */
package cn.wo.account;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

class TokenInfo {

    private static final String accessTokenKey = "access_token";

    private static final String expiresTimeKey = "expires_time";

    private static final String refreshTokenKey = "refresh_token";

    private static final String saveTokenTimeKey = "save_token_time";

    private String accessToken;

    private long expiresTime;

    private String refreshToken;

    /**
     * Only load sets this field, and isExpired reads the cache through it, so isExpired needs an
     * instance obtained from load.
     */
    private Context context;

    static TokenInfo load(Context context) {
        TokenInfo token = new TokenInfo();
        token.accessToken = AccountCache.getString(context, accessTokenKey);
        token.expiresTime = AccountCache.getLong(context, expiresTimeKey, 0);
        token.refreshToken = AccountCache.getString(context, refreshTokenKey);
        token.context = context;

        return token;
    }

    void save(Context context) {
        AccountCache.putString(context, accessTokenKey, this.accessToken);
        AccountCache.putLong(context, expiresTimeKey, this.expiresTime);
        AccountCache.putString(context, refreshTokenKey, this.refreshToken);
        AccountCache.putLong(context, saveTokenTimeKey, System.currentTimeMillis());
    }

    static void clear(Context context) {
        AccountCache.remove(context, accessTokenKey);
        AccountCache.remove(context, expiresTimeKey);
        AccountCache.remove(context, refreshTokenKey);
    }

    static TokenInfo fromJson(JSONObject json) {
        TokenInfo token = new TokenInfo();
        // When fields are absent, the tokens become "" and expires_in becomes 0.
        token.accessToken = json.optString(accessTokenKey, "");
        token.setExpiresIn(json.optLong("expires_in", 0));
        token.refreshToken = json.optString(refreshTokenKey, "");
        return token;
    }

    String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    boolean isExpired() {
        // If no save time is stored, the default is now, so the elapsed time is about 0 and the
        // token counts as expired only when expiresTime is 0 or less.
        long saveTokenTime = AccountCache.getLong(context, saveTokenTimeKey, System.currentTimeMillis());
        return expiresTime <= System.currentTimeMillis() - saveTokenTime;
    }

    void setExpiresIn(long expiresIn) {
        this.expiresTime = computeExpiresTime(expiresIn);
    }

    String getRefreshToken() {
        return refreshToken;
    }

    void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    private static long computeExpiresTime(long expiresIn) {
        // expires_in is treated as seconds, so 7200 gives 7,200,000 ms, which is added to the
        // SystemClock value.
        return expiresIn * 1000 + SystemClock.currentThreadTimeMillis();
    }
}
