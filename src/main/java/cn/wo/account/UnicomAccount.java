/*
 * Acts as one shared entry point for an account service. init stores the client credentials and a
 * base URL. Each call then sends a request through HttpUtils to an endpoint under that URL and
 * turns the JSON reply into a code and message for a callback the caller supplies. Login methods
 * that get code 200 parse userInfo and accessTokenInfo from the reply and persist them through
 * UserInfo.saveToPrefs and TokenInfo.save; getAccessToken, refreshUserInfo, the profile updates
 * and the integral queries later read that stored token back. init must run before anything else,
 * because context, clientId, clientSecret and the /cuuser base path are only set there. Unparsable
 * replies are reported as 10010 with the internal-error text, a missing third-party app id as
 * 10011, and a login that still needs a phone binding as 10012 with the reply's data object as the
 * message.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton: instance is built when the class loads, and the private constructor means only
 * this class can create one. So every field below is state shared by all callers of getInstance.
 */
public class UnicomAccount {
    private static final String TAG = "UnicomAccount";
    private static UnicomAccount instance = new UnicomAccount();

    private UnicomAccount() {
    }

    public static UnicomAccount getInstance() {
        return instance;
    }

    /**
     * Starts as the bare host from EncryptUtils.getHost(). init replaces it with host plus
     * /cuuser, so any request made before init goes to a path without that suffix.
     */
    String baseUrl = EncryptUtils.getHost();
    private String clientId;
    private String clientSecret;
    /**
     * In-memory token, set only when getPhoneNumber's decrypt step returns 200, and sent by
     * onekeyLogin. It is never persisted, and getAccessToken does not read it; getAccessToken
     * reads the stored TokenInfo instead.
     */
    private String accessToken;
    private Context context;
    LoginAgent weiboHelper;
    Oauth2AccessToken weiboToken;
    /**
     * Replaced by each launchWeiboLogin call. SelfWbAuthListener reports the Weibo login outcome
     * to whichever callback is stored here at that moment.
     */
    UnicomLoginCallback loginCallback;
    private SsoHandler ssoHandler;
    /**
     * Handler passed to launchWeiboLogin. SelfWbAuthListener posts its success work onto it, so it
     * stays null until that method has run.
     */
    private Handler handler;
    // wx
    private String wxAppId;
    // qq
    private String qqAppId;
    /**
     * Created anew by each launchQqLogin call. handleQqResult forwards activity results to it.
     */
    private QQLoginAgent qqHelper;
    // weibo
    private String weiboAppId;
    private String weiboUrl;

    /**
     * Defaults to 10 and is overwritten by init. It is sent with the SMS login, one-key login and
     * wechatLogin requests, and with fetchAccessToken. bindPhone, accountLogin and guestLogin send
     * the literal "1" instead.
     */
    private int appType = 10;
    /**
     * Set by launchUnicomLoginPage, launchAccountCenter and launchOneKeyLogin, which build a
     * default when they are given null. queryNetConfig writes the server logo and colour into it
     * whenever it is non-null.
     */
    private LoginThemeConfig themeConfig;
    /**
     * Created in init before queryNetConfig runs. Its syncNetConfig flag marks that the server
     * login options were loaded; after that, queryNetConfig answers from the cache without a
     * request.
     */
    private LoginState netConfig;
    /**
     * Cached from the getLoginInfo reply, together with themeColor, so a later cached
     * queryNetConfig call can apply them to a themeConfig set after the first load.
     */
    private String logoUrl;
    private String themeColor;

    WifiManager wifiManager;
    /**
     * False only between getPhoneNumber switching Wi-Fi off and allowWifi switching it back on.
     * This lets allowWifi re-enable only what this class disabled.
     */
    boolean wifiAllowed = true;

    /**
     * Keeps the application context rather than the one passed in, so this singleton does not hold
     * on to an Activity. It then sets the credentials and baseUrl, initialises CertVerifyHelper
     * and the Wi-Fi manager, and starts a login-options query whose result is only logged. Calling
     * init again replaces netConfig, so the options are fetched again.
     */
    public void init(Context cxt, String clientId, String clientSecret, String wxAppId, String host, int appType) {
        context = cxt.getApplicationContext();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.wxAppId = wxAppId;
        this.appType = appType;
        // Example: host "h" gives baseUrl "h/cuuser", so getSMSCodeForLogin then requests
        // "h/cuuser/cuauth/smscode".
        this.baseUrl = host + "/cuuser";
        CertVerifyHelper.getInstance()
                .init(context);
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        Logger.debugTagged(TAG,
                "UnicomAccount SDK initialized complete.   --version: " + getVersion());

        // netConfig must exist before queryNetConfig runs, because its reply handler calls
        // netConfig.reset() and then fills the object.
        netConfig = new LoginState();
        queryNetConfig(new QueryNetConifgCallback() {
            @Override
            public void onResult(int code, String message) {
                Logger.debugTagged(TAG, "Query network config: " + code + ", " + message);
            }
        });
    }

    /**
     * 设置第三方登录配置文件
     * @param clientId 客户合作应用的clientId
     * @param clientSecret 客户合作应用的秘钥
     * @param wxAppId 客户合作应用的微信appId
     * @param appType 默认 10
     */
    public void init(Context cxt, String clientId, String clientSecret, String wxAppId, int appType) {
        // Delegates with EncryptUtils.getHost() as the host, so baseUrl becomes that host plus
        // /cuuser, just as with an explicit host.
        init(cxt, clientId, clientSecret, wxAppId, EncryptUtils.getHost(), appType);
    }

    // ==============Optional============== //

    public void setQQAppId(String appId) {
        // Needed before launchQqLogin, which reports 10011 while this value is empty.
        this.qqAppId = appId;
    }

    public void setWeiboAppid(String appId) {
        // Needed before launchWeiboLogin, which reports 10011 while it is empty. The value is also
        // passed to the Weibo AuthInfo and to LoginAgent.
        this.weiboAppId = appId;
    }

    public void setWeiboUrl(String weiboUrl) {
        // Passed as the third AuthInfo argument in launchWeiboLogin. It may stay null when Weibo
        // login is not used.
        this.weiboUrl = weiboUrl;
    }

    public void setWxAppId(String wxAppId) {
        // Overrides the value given to init; getWxAppId returns whichever value was set last.
        this.wxAppId = wxAppId;
    }
    // ==============Optional============== //

    public void getSMSCodeForLogin(String mobile, final GetSMSCodeCallback callback) {
        // Sends clientId and mobile as a GET to /cuauth/smscode and passes the server code and msg
        // on unchanged. A reply without code is reported as 10010, and an unparsable body gives
        // 10010 with the internal-error text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("mobile", mobile);
        HttpUtils.create(baseUrl + "/cuauth/smscode", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", 10010);
                    String msg = obj.optString("msg", "内部错误");

                    callback.onResult(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Posts the credentials, appType, mobile and SMS code to /cuauth/smslogin. On 200 the data
     * object must hold both userInfo and accessTokenInfo: getJSONObject throws otherwise, and the
     * callback then receives 10010 even though the server answered 200. Both records are saved
     * before the callback runs, so getAccessToken already works inside it.
     */
    public void smsCodeLogin(String mobile, String smsCode, final SMSCodeLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("appType", Integer.toString(appType));

        params.put("mobile", mobile);
        params.put("code", smsCode);

        HttpUtils.create(baseUrl + "/cuauth/smslogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", 10010);
                    String msg = obj.optString("msg", "内部错误");
                    if (code == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        UserInfo userInfo = UserInfo.fromJson(data.getJSONObject("userInfo"));
                        userInfo.saveToPrefs(context);
                        TokenInfo tokenInfo = TokenInfo.fromJson(data.getJSONObject("accessTokenInfo"));
                        tokenInfo.save(context);
                    }
                    callback.onResult(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).post();
    }

    /**
     * Resolves the device's phone number in four chained steps. First it fetches an auth URL from
     * /unity/accessToken, then it requests that URL. Next it sends the URL's encrypted data to
     * /unity/decryptData, and finally it reports the decrypted mobile. When Wi-Fi is the active
     * network and switching it off succeeds, the method defers itself by 2000 ms on the main
     * looper and starts over, so the chain begins after Wi-Fi has been turned off.
     */
    public void getPhoneNumber(final GetPhoneNumberCallback callback) {
        // If setWifiEnabled returns false, there is no detour: the chain runs at once over the
        // current network and wifiAllowed stays true.
        if (isWifiConnected(context) && wifiManager.setWifiEnabled(false)) {
            // Recorded before the retry so that allowWifi later turns Wi-Fi back on.
            wifiAllowed = false;
            // The retry re-enters getPhoneNumber, which checks isWifiConnected again before doing
            // anything else.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPhoneNumber(callback);
                }
            }, 2000);
            return;
        }
        fetchAccessToken(appType, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "getAuthUrl onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", 10010);
                    if (code == 200) {
                        // The whole data string is the auth URL. An absent data field gives an
                        // empty string, which is still requested.
                        String authUrl = obj.optString("data", "");
                        requestUrl(authUrl, new HttpResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                Logger.debugTagged(TAG, "auth onResponse : " + response);
                                // A body of exactly "{}" ends the handler here, without calling
                                // the callback or allowWifi.
                                if ("{}".equals(response))
                                    return;
                                // Wi-Fi is restored as soon as the auth URL answers, so
                                // decryptData runs on whatever network is active from then on.
                                allowWifi();

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // This step uses result instead of code: 0 means success, and
                                    // any other value is passed to the callback as the code,
                                    // together with msg. A missing result throws and is reported
                                    // as 10010.
                                    int result = obj.getInt("result");
                                    if (result == 0) {
                                        String data = obj.optString("data", "");

                                        decryptData(data, new HttpResponseListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                Logger.debugTagged(TAG,
                                                        "decryptData onResponse: " + response);
                                                try {
                                                    JSONObject obj = new JSONObject(response);
                                                    int code = obj.optInt("code", 10010);
                                                    // data, mobile and accessToken are read before code
                                                    // is checked. A non-200 reply that lacks them
                                                    // therefore lands in the catch and reports 10010
                                                    // instead of its msg.
                                                    JSONObject jsonData = obj.getJSONObject("data");
                                                    String mobile = jsonData.getString("mobile");
                                                    String token = jsonData.getString("accessToken");
                                                    if (code == 200) {
                                                        // Stored only in memory, for onekeyLogin. On success
                                                        // the callback's second argument is the mobile
                                                        // number, not a text message.
                                                        accessToken = token;
                                                        callback.onResult(code, mobile);
                                                    } else {
                                                        String msg = obj.getString("msg");
                                                        callback.onResult(code, msg);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Logger.debugTagged(TAG, "");
                                                    callback.onResult(10010, "内部错误");
                                                }
                                            }
                                        });
                                    } else {
                                        String msg = obj.getString("msg");
                                        callback.onResult(result, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onResult(10010, "内部错误");
                                }
                            }
                        });
                    } else {
                        // Both failure branches of the first step restore Wi-Fi before reporting,
                        // since the auth URL is never requested on these paths.
                        allowWifi();
                        String msg = obj.getString("msg");
                        callback.onResult(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    allowWifi();
                    callback.onResult(10010, "内部错误");
                }
            }
        });
    }

    /** Turns Wi-Fi back on if getPhoneNumber turned it off. */
    private void allowWifi() {
        // The flag is reset before Wi-Fi is re-enabled, so a second call does nothing. When
        // wifiAllowed is already true, Wi-Fi is left as it is.
        if (!wifiAllowed) {
            wifiAllowed = true;
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Trades the in-memory accessToken from getPhoneNumber, with the credentials and appType, for
     * a session at /cuauth/oneKeyLogin. Without an earlier successful getPhoneNumber, the value
     * put under accessToken is null. A reply without code reads as -1. On 200, the user and token
     * records are stored before the callback runs.
     */
    public void onekeyLogin(final OneKeyLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("accessToken", accessToken);
        params.put("appType", Integer.toString(appType));

        HttpUtils.create(baseUrl + "/cuauth/oneKeyLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String msg = obj.optString("msg", "");
                    if (code == 200) {
                        // optJSONObject returns null for a missing data object. data.optJSONObject
                        // then throws NullPointerException, which the catch reports as 10010.
                        JSONObject data = obj.optJSONObject("data");
                        UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                        userInfo.saveToPrefs(context);
                        TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                        tokenInfo.save(context);
                    }
                    callback.onResult(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).post();
    }

    /**
     * Always ends with clearLoginState and code 200, whether or not an unexpired token exists and
     * whatever the server replies. With no unexpired token it skips the request entirely.
     */
    public void logout(final LogoutCallback callback) {
        String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            clearLoginState();
            callback.onResult(200, "成功退出登录！");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // getAccessToken has just returned a non-empty value, so the stored token is unexpired
        // here. It is loaded again to read that value.
        TokenInfo tokenInfo = TokenInfo.load(context);
        params.put("access_token", tokenInfo.getAccessToken());
        HttpUtils.create(baseUrl + "/cuauth/logout", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                clearLoginState();
                callback.onResult(200, "成功退出登录！");
            }
        }).get();
    }

    /**
     * 如果没有userinfo,则不需要调用此接口
     * 
     * @param callback
     */
    public void refreshToken(final RefreshTokenCallback callback) {
        // Sends the stored refresh token with grantType refresh_token as a GET to /cuauth/token.
        // On 200, the data object itself is parsed as the new TokenInfo and saved, and a user-info
        // reload starts with its access_token. Any other code, or an unparsable reply, clears the
        // stored user and token records before the callback runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("grantType", "refresh_token");
        params.put("refreshToken", TokenInfo.load(context).getRefreshToken());
        HttpUtils.create(baseUrl + "/cuauth/token", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String msg = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        TokenInfo tokenInfo = TokenInfo.fromJson(data);
                        tokenInfo.save(context);
                        // The empty callback means the caller's onResult is not tied to this
                        // reload's outcome.
                        loadUserInfo(data.optString("access_token"), new RefreshUserInfoCallback() {
                            @Override
                            public void onResult(int code, String message) {
                            }
                        });
                    } else
                        clearLoginState();

                    callback.onResult(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    clearLoginState();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Receives the server code and msg of the refresh, or 10010 when the reply cannot be parsed.
     */
    public interface RefreshTokenCallback {
        void onResult(int code, String msg);
    }

    /**
     * Reloads the user record from /user/getUserInfo. When no unexpired token is stored, it first
     * gets a new one through refreshToken. If that refresh fails, the callback gets 10010 whatever
     * code the refresh itself returned.
     */
    public void refreshUserInfo(final RefreshUserInfoCallback callback) {
        final String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            refreshToken(new RefreshTokenCallback() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == 200)
                        // use the token stored by the refresh
                        loadUserInfo(getAccessToken(), callback);
                    else
                        callback.onResult(10010, "内部错误");
                }
            });
        } else
            loadUserInfo(token, callback);
    }

    /**
     * Returns the stored access token only while TokenInfo reports it unexpired, and null
     * otherwise. Each method here that calls it treats null or empty as not logged in.
     */
    public String getAccessToken() {
        if (!TokenInfo.load(context).isExpired())
            return TokenInfo.load(context).getAccessToken();
        return null;
    }

    /**
     * Returns the record saved by the last successful login, loadUserInfo call or setNickName.
     * clearLoginState removes it; token expiry does not.
     */
    public UserInfo getUserInfo() {
        return UserInfo.loadFromPrefs(context);
    }

    public interface RefreshUserInfoCallback {
        void onResult(int code, String msg);
    }

    /**
     * GETs the profile for the given token and, on 200, replaces the stored UserInfo with one
     * parsed from data. The stored token is left untouched, and any other code only reaches the
     * callback.
     */
    private void loadUserInfo(String token, final RefreshUserInfoCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        HttpUtils.create(baseUrl + "/user/getUserInfo", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String msg = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        UserInfo userInfo = UserInfo.fromJson(data);
                        userInfo.saveToPrefs(context);
                    }
                    callback.onResult(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Removes both persisted records. logout calls this in every case, and refreshToken calls it
     * on any failure.
     */
    private void clearLoginState() {
        UserInfo.clearPrefs(context);
        TokenInfo.clear(context);
    }

    /**
     * First step of getPhoneNumber. The caller's listener receives the raw body, whose data field
     * is the auth URL.
     */
    private void fetchAccessToken(int appType, HttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appType", Integer.toString(appType));
        HttpUtils.create(baseUrl + "/unity/accessToken", params, listener).get();
    }

    /**
     * Null until launchUnicomLoginPage, launchAccountCenter or launchOneKeyLogin has run.
     */
    LoginThemeConfig getThemeConfig() {
        return themeConfig;
    }

    LoginState getNetConfig() {
        return netConfig;
    }

    String getWxAppId() {
        return wxAppId;
    }

    /**
     * GETs an absolute URL with no parameters. It carries the auth URL supplied by the server, so
     * baseUrl is not put in front.
     */
    private void requestUrl(String url, HttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils.create(url, params, listener).get();
    }

    /**
     * Passes the data string from the auth response to /unity/decryptData. getPhoneNumber reads
     * mobile and accessToken from this reply's data.
     */
    private void decryptData(String data, HttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        HttpUtils.create(baseUrl + "/unity/decryptData", params, listener).get();
    }

    /**
     * Sends code with the client credentials and appType to /cuauth/wechatLogin. When
     * data.toBindMobile is true, nothing is stored and the callback gets 10012 with data
     * serialised as JSON. Otherwise the user and token are stored and 200 is passed on. Non-200
     * codes go to the callback unchanged.
     */
    void wechatLogin(String code, final WechatLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("code", code);
        params.put("appType", Integer.toString(appType));

        HttpUtils.create(baseUrl + "/cuauth/wechatLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        // optBoolean defaults to true here, so a 200 reply without toBindMobile is
                        // reported as 10012, not as a completed login.
                        boolean toBind = data.optBoolean("toBindMobile", true);
                        if (toBind) {
                            callback.onResult(10012, data.toString());
                        } else {
                            UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                            userInfo.saveToPrefs(context);
                            TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                            tokenInfo.save(context);
                            callback.onResult(code, message);
                        }
                    } else
                        callback.onResult(code, message);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Receives 200, 10012 with the data JSON, another server code with its msg, or 10010.
     */
    interface WechatLoginCallback {
        void onResult(int code, String message);
    }

    /**
     * 切换用户登录
     * @param activity
     */
    public void launchUnicomLoginPage(Activity activity, LoginThemeConfig config,
            final UnicomLoginCallback callback) {
        // Stores the theme before opening UnicomLoginActivity, using a default LoginThemeConfig
        // when config is null; getThemeConfig returns it from then on. A result code of 200
        // becomes the success text, and any other code the failure text; the code itself is passed
        // through.
        if (config == null)
            themeConfig = new LoginThemeConfig.Builder().build();
        else
            themeConfig = config;
        ActivityLauncher.getInstance()
                .from(activity)
                .to(UnicomLoginActivity.class)
                .listen(new ActivityLauncher.ResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == 200)
                            callback.onResult(resultCode, "登录成功");
                        else
                            callback.onResult(resultCode, "登录失败");
                    }
                });
    }

    /**
     * 用户个人中心入口
     * @param activity
     */
    public void launchAccountCenter(Activity activity, LoginThemeConfig config,
            final UnicomLoginCallback callback) {
        // Same theme and result handling as launchUnicomLoginPage, but opens
        // AccountCenterActivity. The callback texts are the same login-success and login-failure
        // strings.
        if (config == null) {
            themeConfig = new LoginThemeConfig.Builder().build();
        } else {
            themeConfig = config;
        }
        ActivityLauncher.getInstance()
                .from(activity)
                .to(AccountCenterActivity.class)
                .listen(new ActivityLauncher.ResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == 200)
                            callback.onResult(resultCode, "登录成功");
                        else
                            callback.onResult(resultCode, "登录失败");
                    }
                });
    }

    void launchOneKeyLogin(Activity activity, LoginThemeConfig config,
            final UnicomLoginCallback callback) {
        // Same theme and result handling as launchUnicomLoginPage, for OneKeyLoginActivity.
        if (config == null)
            themeConfig = new LoginThemeConfig.Builder().build();
        else
            themeConfig = config;
        ActivityLauncher.getInstance()
                .from(activity)
                .to(OneKeyLoginActivity.class)
                .listen(new ActivityLauncher.ResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == 200)
                            callback.onResult(resultCode, "登录成功");
                        else
                            callback.onResult(resultCode, "登录失败");
                    }
                });
    }

    void launchBindPhone(Activity activity, String uid, String randomStr,
            final UnicomLoginCallback callback) {
        // Puts uid and randomStr in the launch bundle under those keys. Unlike the other launch
        // methods, it leaves themeConfig unchanged.
        Bundle data = new Bundle();
        data.putString("uid", uid);
        data.putString("randomStr", randomStr);
        ActivityLauncher.getInstance()
                .from(activity)
                .withBundle(data)
                .to(BindPhoneActivity.class)
                .listen(new ActivityLauncher.ResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == 200)
                            callback.onResult(resultCode, "登录成功");
                        else
                            callback.onResult(resultCode, "登录失败");
                    }
                });
    }

    /**
     * Loads the server login options into netConfig once. When syncNetConfig is already set, it
     * reapplies the cached logo and colour to themeConfig and reports 200 without a request.
     * Otherwise it GETs /client/getLoginInfo and, on 200, rebuilds netConfig from data; other
     * codes reach the callback without touching netConfig.
     */
    void queryNetConfig(final QueryNetConifgCallback callback) {
        if (netConfig != null && netConfig.syncNetConfig) {
            if (themeConfig != null) {
                // The colour goes to setSubtitle and the logo URL to setTitle, the same pairing as
                // the fresh-load branch below.
                themeConfig.setSubtitle(themeColor);
                themeConfig.setTitle(logoUrl);
            }
            callback.onResult(200, "从缓存中获取配置成功");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        HttpUtils.create(baseUrl + "/client/getLoginInfo", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        // reset() runs first so the clause lists and masks reflect only this
                        // reply. Each mask is then OR-ed with AccountUtils.parseIndexMask of its
                        // way string.
                        netConfig.reset();
                        JSONObject data = obj.optJSONObject("data");

                        JSONArray clauses = data.optJSONArray("clauses");
                        // A reply without a clauses array throws here. The catch resets netConfig
                        // and reports 10010, and this call does not set syncNetConfig.
                        for (int i = 0; i < clauses.length(); i++) {
                            JSONObject clause = clauses.optJSONObject(i);
                            String clauseName = clause.optString("clauseName");
                            String clauseUrl = clause.optString("clauseUrl");
                            // Both lists grow together in one iteration, so index i in
                            // clauseNameList and index i in clauseUrlList describe the same
                            // clause.
                            netConfig.clauseNameList.add(clauseName);
                            netConfig.clauseUrlList.add(clauseUrl);
                        }

                        String loginWay = data.optString("loginWay");
                        String loginWay1 = data.optString("loginWay1");
                        String findPwdWay = data.optString("findPwdWay");
                        String registWay = data.optString("registWay");
                        netConfig.loginWay |= AccountUtils.parseIndexMask(loginWay);
                        netConfig.loginWay1 |= AccountUtils.parseIndexMask(loginWay1);
                        netConfig.resetWay |= AccountUtils.parseIndexMask(findPwdWay);
                        netConfig.registerWay |= AccountUtils.parseIndexMask(registWay);
                        // Set only after the clauses and masks were parsed, so a reply that throws
                        // earlier is never marked as cached.
                        netConfig.syncNetConfig = true;

                        logoUrl = data.optString("logoUrl");
                        // Example: color "red" gives "#F3968F". Any other value, including a
                        // missing one (optString returns ""), gives "#9ABFF8".
                        themeColor = data.optString("color")
                                .equals("red") ? "#F3968F" : "#9ABFF8";
                        if (themeConfig != null) {
                            themeConfig.setSubtitle(themeColor);
                            themeConfig.setTitle(logoUrl);
                        }

                        callback.onResult(code, message);
                    } else
                        callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    netConfig.reset();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface QueryNetConifgCallback {
        void onResult(int code, String message);
    }

    /**
     * Sends uid and randomStr with a mobile number and SMS code to /cuauth/bindMobile. On 200, the
     * user and token are stored as for a login. appType is the literal "1", not the field set by
     * init.
     */
    void bindPhone(String uid, String randomStr, String mobile, String smsCode,
            final BindPhoneCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("uid", uid);
        params.put("randomStr", randomStr);
        params.put("mobile", mobile);
        params.put("smscode", smsCode);
        params.put("appType", "1");

        HttpUtils.create(baseUrl + "/cuauth/bindMobile", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                        userInfo.saveToPrefs(context);
                        TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                        tokenInfo.save(context);
                    }
                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface BindPhoneCallback {
        void onResult(int code, String message);
    }

    /**
     * Username and password login with the same toBindMobile rule as wechatLogin: a true or absent
     * flag gives 10012 with the data JSON and stores nothing. appType is the literal "1".
     */
    void accountLogin(String username, String password, final AccountLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);
        params.put("username", username);
        params.put("password", password);
        params.put("appType", "1");

        HttpUtils.create(baseUrl + "/cuauth/accountLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        boolean toBind = data.optBoolean("toBindMobile", true);
                        if (toBind) {
                            callback.onResult(10012, data.toString());
                        } else {
                            UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                            userInfo.saveToPrefs(context);
                            TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                            tokenInfo.save(context);
                            callback.onResult(code, message);
                        }
                    } else
                        callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface AccountLoginCallback {
        void onResult(int code, String message);
    }

    /**
     * Convenience overload: an empty guestToken means no access_token parameter is sent.
     */
    void mobileRegister(String mobile, String smscode, String password, RegisterCallback callback) {
        mobileRegister(mobile, smscode, password, "", callback);
    }

    /**
     * Registers with mobile, SMS code and password. A non-empty guestToken is sent as
     * access_token. Only the server's code and msg come back; nothing is stored locally.
     */
    void mobileRegister(String mobile, String smscode, String password, String guestToken,
            final RegisterCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("mobile", mobile);
        params.put("code", smscode);
        params.put("password", password);
        if (!TextUtils.isEmpty(guestToken))
            params.put("access_token", guestToken);

        HttpUtils.create(baseUrl + "/cuauth/mobileRegister", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");

                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Convenience overload with an empty guestToken, so access_token is omitted.
     */
    void emailRegister(String email, String emailCode, String password, RegisterCallback callback) {
        emailRegister(email, emailCode, password, "", callback);
    }

    /**
     * Registers with email, email code and password. A non-empty guestToken is sent as
     * access_token. Only code and msg are returned, and no login state is stored.
     */
    void emailRegister(String email, String emailCode, String password, String guestToken,
            final RegisterCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("email", email);
        params.put("code", emailCode);
        params.put("password", password);
        if (!TextUtils.isEmpty(guestToken))
            params.put("access_token", guestToken);

        HttpUtils.create(baseUrl + "/cuauth/emailRegister", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");

                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Convenience overload with an empty guestToken.
     */
    void usernameRegister(String username, String password, String randomStr, String imageCode,
            RegisterCallback callback) {
        usernameRegister(username, password, randomStr, imageCode, "", callback);
    }

    /**
     * randomStr and imageCode are sent together only when randomStr is non-empty, so an empty
     * randomStr drops imageCode as well. A non-empty guestToken is added as access_token; nothing
     * is stored on success.
     */
    void usernameRegister(String username, String password, String randomStr, String imageCode,
            String guestToken, final RegisterCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("username", username);
        params.put("password", password);
        if (!TextUtils.isEmpty(randomStr)) {
            params.put("randomStr", randomStr);
            params.put("imageCode", imageCode);
        }
        if (!TextUtils.isEmpty(guestToken))
            params.put("access_token", guestToken);

        HttpUtils.create(baseUrl + "/cuauth/usernameRegister", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");

                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface RegisterCallback {
        void onResult(int code, String message);
    }

    /**
     * Reports only a boolean: data.required on code 200, and false for any other code, a missing
     * required field or an unparsable reply. A 200 reply without data throws in data.optBoolean
     * and also gives false.
     */
    void checkImageCodeNeeded(final NeedImageCodeCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtils.create(baseUrl + "/cuauth/isNeedImageCode", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        boolean needed = data.optBoolean("required");
                        callback.onResult(needed);
                    } else
                        callback.onResult(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(false);
                }
            }
        }).get();
    }

    interface NeedImageCodeCallback {
        void onResult(boolean result);
    }

    /**
     * emailType is sent as its decimal string. The server's code and msg are passed on unchanged,
     * with 10010 for an unparsable reply.
     */
    void sendEmailCode(String email, int emailType, final SendEmailCodeCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("email", email);
        params.put("emailType", Integer.toString(emailType));

        HttpUtils.create(baseUrl + "/cuauth/sendEmailCode", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface SendEmailCodeCallback {
        void onResult(int code, String message);
    }

    /**
     * Sets a new password with an email code at /cuauth/modifyPwdByEmail and leaves the stored
     * login state untouched.
     */
    void resetPwdByEmail(String email, String emailCode, String password,
            final ResetPwdCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("email", email);
        params.put("code", emailCode);
        params.put("password", password);

        HttpUtils.create(baseUrl + "/cuauth/modifyPwdByEmail", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Mobile counterpart of resetPwdByEmail, using /cuauth/modifyPwdByMobile. It also leaves the
     * stored login state untouched.
     */
    void resetPwdByMobile(String mobile, String smscode, String password,
            final ResetPwdCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("mobile", mobile);
        params.put("code", smscode);
        params.put("password", password);

        HttpUtils.create(baseUrl + "/cuauth/modifyPwdByMobile", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    interface ResetPwdCallback {
        void onResult(int code, String message);
    }

    /**
     * Starts a visitor session with only the client credentials and the literal appType "1". On
     * 200, the user and token are stored exactly as for the other logins.
     */
    public void guestLogin(final UnicomLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientId", clientId);
        params.put("appType", "1");
        params.put("clientSecret", clientSecret);

        HttpUtils.create(baseUrl + "/cuauth/visitorLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                        userInfo.saveToPrefs(context);
                        TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                        tokenInfo.save(context);
                    }
                    callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Uploads the file through FileUploader, with the token in the query string instead of params.
     * Any parsable reply, whatever its code, triggers refreshUserInfo. The callback then receives
     * the upload's own code and msg, whatever the refresh returned.
     */
    public void modifyHeadIcon(String filename, final ModifyHeadIconCallback callback) {
        final String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            callback.onResult(10010, "内部错误");
            return;
        }
        String url = baseUrl + "/user/modifyHeadIco?access_token=" + token;
        new FileUploader(context).upload(url, filename, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    final int code = obj.optInt("code", -1);
                    final String message = obj.optString("msg", "");

                    refreshUserInfo(new RefreshUserInfoCallback() {
                        @Override
                        public void onResult(int errcode, String errmsg) {
                            callback.onResult(code, message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        });
    }

    public interface ModifyHeadIconCallback {
        void onResult(int code, String msg);
    }

    /**
     * Builds the update body from the stored UserInfo with the new nickname and sends it through
     * updateUserInfo. On a 200 reply, updateUserInfo's refresh replaces the stored record with the
     * server's copy.
     */
    public void setNickName(String nickName, UpdateUserInfoCallback callback) {
        UserInfo userInfo = UserInfo.loadFromPrefs(context);
        userInfo.setNickName(nickName);
        JSONObject data = UserInfo.toJson(userInfo);
        UserInfo.loadFromPrefs(context).saveToPrefs(context);
        updateUserInfo(data, callback);
    }

    /**
     * Posts the full user JSON as the request body, with the token as a parameter. Only a 200
     * reply triggers refreshUserInfo before the callback; the callback always receives the
     * update's own code and msg.
     */
    private void updateUserInfo(JSONObject data, final UpdateUserInfoCallback callback) {
        final String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            callback.onResult(10010, "内部错误");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);

        HttpUtils.createWithBody(baseUrl + "/user/updateUserInfo", params, data.toString(),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debugTagged(TAG, "onResponse : " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            final int code = obj.optInt("code", -1);
                            final String message = obj.optString("msg", "");

                            if (code == 200) {
                                refreshUserInfo(new RefreshUserInfoCallback() {
                                    @Override
                                    public void onResult(int errcode, String errmsg) {
                                        callback.onResult(code, message);
                                    }
                                });
                            } else {
                                callback.onResult(code, message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(10010, "内部错误");
                        }
                    }
                }).post();
    }

    public interface UpdateUserInfoCallback {
        void onResult(int code, String msg);
    }

    /**
     * On 200, passes data.experience, or 0 when it is absent, as the third argument; every other
     * outcome passes 0. A 200 reply without data throws and is reported as 10010.
     */
    public void getUserExperience(final UserExpCallback callback) {
        String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            callback.onResult(10010, "内部错误", 0);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);

        HttpUtils.create(baseUrl + "/experience/getUserExperience", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    final int code = obj.optInt("code", -1);
                    final String message = obj.optString("msg", "");
                    JSONObject data = obj.optJSONObject("data");

                    if (code == 200)
                        callback.onResult(code, message, data.optInt("experience", 0));
                    else
                        callback.onResult(code, message, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误", 0);
                }
            }
        }).post();
    }

    public interface UserExpCallback {
        void onResult(int code, String msg, int exp);
    }

    /**
     * On 200, the msg argument carries the integral as a decimal string: integral 35 arrives as
     * "35", and a missing integral gives "0". A 200 reply without data is reported as 10010.
     */
    public void getUserIntegral(final UserIntegralCallback callback) {
        String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            callback.onResult(10010, "内部错误");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);

        HttpUtils.create(baseUrl + "/integral/getUserIntegral", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    final int code = obj.optInt("code", -1);
                    final String message = obj.optString("msg", "");
                    if (code == 200)
                        callback.onResult(code, String.valueOf(obj.getJSONObject("data").optInt("integral", 0)));
                    else
                        callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).post();
    }

    public void getUserIntegralList(int pageNo, int pageSize, final UserIntegralCallback callback) {
        // Each list overload funnels into queryIntegralList with five string slots. Unused slots
        // are null, which leaves them out of the body.
        queryIntegralList(callback, String.valueOf(pageNo), String.valueOf(pageSize), null, null, null);
    }

    public void getUserIntegralList(int pageNo, int pageSize, int type, final UserIntegralCallback callback) {
        queryIntegralList(callback, String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(type), null, null);
    }

    public void getUserIntegralList(int pageNo, int pageSize, int type, String beginTime, String endTime,
            final UserIntegralCallback callback) {
        queryIntegralList(callback, String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(type), beginTime,
                endTime);
    }

    /**
     * args is positional (pageNo, pageSize, type, beginTime, endTime), so it must have at least
     * five entries. Each value goes into the JSON body as a string. For example,
     * getUserIntegralList(2, 10, 3, cb) sends pageNo "2", pageSize "10" and type "3", with no time
     * keys. On 200, the callback's msg is the entire raw response.
     */
    private void queryIntegralList(final UserIntegralCallback callback, String... args) {
        String token = getAccessToken();
        if (TextUtils.isEmpty(token)) {
            callback.onResult(10010, "内部错误");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);

        JSONObject data = new JSONObject();
        try {
            data.put("pageNo", args[0]);
            data.put("pageSize", args[1]);
            // TextUtils.isEmpty treats null and "" alike, so either one omits the key.
            if (!TextUtils.isEmpty(args[2]))
                data.put("type", args[2]);
            if (!TextUtils.isEmpty(args[3]))
                data.put("beginTime", args[3]);
            if (!TextUtils.isEmpty(args[4]))
                data.put("endTime", args[4]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.createWithBody(baseUrl + "/integral/getUserIntegralList", params, data.toString(),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debugTagged(TAG, "onResponse : " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            final int code = obj.optInt("code", -1);
                            final String message = obj.optString("msg", "");

                            if (code == 200)
                                callback.onResult(code, response);
                            else
                                callback.onResult(code, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(10010, "内部错误");
                        }
                    }
                }).post();
    }

    /**
     * Shared by getUserIntegral and the list queries. On 200, msg holds a data value (the integral
     * number or the raw response); otherwise it holds the server's message or the internal-error
     * text.
     */
    public interface UserIntegralCallback {
        void onResult(int code, String msg);
    }

    /**
     * Used by the page launches, guestLogin, setToken and the weiboLogin and qqLogin flows. For
     * those flows, 10012 carries the data JSON and 10011 marks a missing app id.
     */
    public interface UnicomLoginCallback {
        void onResult(int code, String msg);
    }

    public interface GetSMSCodeCallback {
        void onResult(int code, String msg);
    }

    public interface SMSCodeLoginCallback {
        void onResult(int code, String msg);
    }

    /**
     * On 200, msg is the mobile number rather than a text message.
     */
    public interface GetPhoneNumberCallback {
        void onResult(int code, String msg);
    }

    /**
     * Receives the server code and msg of onekeyLogin, -1 when code is absent, or 10010.
     */
    public interface OneKeyLoginCallback {
        void onResult(int code, String msg);
    }

    public interface LogoutCallback {
        void onResult(int code, String msg);
    }

    /**
     * Saves a token supplied by the caller, then refreshes the user record; the callback gets
     * refreshUserInfo's result. If the given token is already expired, refreshUserInfo first goes
     * through refreshToken with the given refresh value.
     */
    public void setToken(String token, long expire, String refresh, final UnicomLoginCallback callback) {
        TokenInfo info = new TokenInfo();
        info.setAccessToken(token);
        info.setExpiresIn(expire);
        info.setRefreshToken(refresh);
        info.save(context);

        refreshUserInfo(new RefreshUserInfoCallback() {
            @Override
            public void onResult(int code, String message) {
                callback.onResult(code, message);
            }
        });
    }

    /**
     * 微博登录
     * @param activity
     * @param handler
     * @param callback
     */
    void launchWeiboLogin(Activity activity, Handler handler, final UnicomLoginCallback callback) {
        // Reports 10011 when no Weibo app id was set. Otherwise it installs the Weibo SDK with
        // weiboAppId and weiboUrl and starts SSO authorisation, whose outcome reaches
        // SelfWbAuthListener. It also starts LoginAgent.login with the same callback. Activity
        // results reach ssoHandler through handleWeiboResult.
        if (TextUtils.isEmpty(weiboAppId)) {
            Logger.errorTagged(TAG, "weiboAppId is not set!");
            callback.onResult(10011, "微博登录appId未设置！");
            return;
        }
        this.handler = handler;
        // 创建微博实例
        WbSdk.install(activity, new AuthInfo(activity, weiboAppId, weiboUrl, null));
        ssoHandler = new SsoHandler(activity);
        // Stored before authorize, because SelfWbAuthListener reads loginCallback once
        // authorisation succeeds.
        loginCallback = callback;
        ssoHandler.authorize(new SelfWbAuthListener());
        weiboHelper = new LoginAgent(activity, weiboAppId);
        weiboHelper.login(callback);
    }

    /**
     * QQ登录
     * @param activity
     * @param callback
     */
    void launchQqLogin(Activity activity, UnicomLoginCallback callback) {
        // Reports 10011 when no QQ app id was set. Otherwise a new QQLoginAgent replaces any
        // earlier one, and handleQqResult later forwards activity results to it.
        if (TextUtils.isEmpty(qqAppId)) {
            Logger.errorTagged(TAG, "qqAppId is not set!");
            callback.onResult(10011, "QQ登录appId未设置！");
            return;
        }
        qqHelper = new QQLoginAgent(context, qqAppId);
        qqHelper.login(activity, callback);
    }

    void handleQqResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until launchQqLogin has created an agent.
        if (qqHelper != null)
            qqHelper.onActivityResult(requestCode, resultCode, data);
    }

    void handleWeiboResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to SsoHandler.authorizeCallBack so that SelfWbAuthListener is invoked.
        // It does nothing before launchWeiboLogin.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the Weibo token and uid with the credentials to /cuauth/weiboLogin. It follows the
     * same toBindMobile rule as wechatLogin, but sends no appType.
     */
    void weiboLogin(String token, String uid, final UnicomLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("weiboToken", token);
        params.put("weiboUid", uid);
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);

        HttpUtils.create(baseUrl + "/cuauth/weiboLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        boolean toBind = data.optBoolean("toBindMobile", true);
                        if (toBind) {
                            callback.onResult(10012, data.toString());
                        } else {
                            UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                            userInfo.saveToPrefs(context);
                            TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                            tokenInfo.save(context);
                            callback.onResult(code, message);
                        }
                    } else
                        callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Sends token and openId with the credentials to /cuauth/qqLogin. It follows the same
     * toBindMobile and storage rules as weiboLogin and sends no appType.
     */
    void qqLogin(String token, String openId, final UnicomLoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("qqToken", token);
        params.put("qqOpenId", openId);
        params.put("clientId", clientId);
        params.put("clientSecret", clientSecret);

        HttpUtils.create(baseUrl + "/cuauth/qqLogin", params, new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.debugTagged(TAG, "onResponse : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code", -1);
                    String message = obj.optString("msg", "");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        boolean toBind = data.optBoolean("toBindMobile", true);
                        if (toBind) {
                            callback.onResult(10012, data.toString());
                        } else {
                            UserInfo userInfo = UserInfo.fromJson(data.optJSONObject("userInfo"));
                            userInfo.saveToPrefs(context);
                            TokenInfo tokenInfo = TokenInfo.fromJson(data.optJSONObject("accessTokenInfo"));
                            tokenInfo.save(context);
                            callback.onResult(code, message);
                        }
                    } else
                        callback.onResult(code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(10010, "内部错误");
                }
            }
        }).get();
    }

    /**
     * Weibo SDK listener. Success work is posted to the handler from launchWeiboLogin, and its
     * login result is relayed to loginCallback. cancel and onFailure only show a toast, so
     * loginCallback is not called on those paths.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            Logger.debug("SelfWbAuthListener onSuccess");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    weiboToken = token;
                    // An invalid session skips the server login, the token write and the callback.
                    if (weiboToken.isSessionValid()) {
                        updateTokenView(false);
                        Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
                        UnicomAccount.getInstance()
                                .weiboLogin(token.getToken(), token.getUid(),
                                        new UnicomLoginCallback() {
                                            @Override
                                            public void onResult(int code, String message) {
                                                loginCallback.onResult(code, message);
                                            }
                                        });
                        // The Weibo token is written with AccessTokenKeeper right after weiboLogin
                        // is started, whatever that request later returns.
                        AccessTokenKeeper.writeAccessToken(context, weiboToken);
                    }
                }
            });
        }

        private void updateTokenView(boolean hasExisted) {
            String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(
                    weiboToken.getExpiresTime()));
        }

        @Override
        public void cancel() {
            Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isGuest() {
        // Reads the guest flag from the stored user record, which the logins and loadUserInfo
        // replace.
        return getUserInfo().isGuest();
    }

    /**
     * 判断是否连接wifi网络
     * @param cxt
     * @return
     */
    private boolean isWifiConnected(Context cxt) {
        // True only when the active network is Wi-Fi. With no active network the result is false,
        // so getPhoneNumber then skips the Wi-Fi detour.
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getVersion() {
        // Included in init's log line.
        return "1.4.0";
    }
}
