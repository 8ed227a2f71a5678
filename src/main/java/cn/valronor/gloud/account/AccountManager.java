/*
 * A singleton that signs the user in two steps. The account SDK first proves the user through an
 * SMS code, the device line's number or its own login page; onAccountLogin then trades the SDK's
 * access token for an app-server session, stores it in SPUtil, and fetches the business platform
 * token before posting LoginSuccessMsg and the user info on EventBus. Profile edits and logout
 * also go through the SDK, and other screens learn their results only through EventBus events.
 * Toasts are sent to the current activity's UI thread, so callers need not be on the main thread.
 */
package cn.valronor.gloud.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.AutoLoginRequest;
import cn.valronor.gloud.api.request.UnicomTokenRequest;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.LogoutMsg;
import cn.valronor.gloud.event.UserInfoEventMsg;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.ToastUtil;
import cn.wo.account.UnicomAccount;
import cn.wo.account.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's account: signs in through the account SDK (UnicomAccount), then with that account's
 * token on the app server, and keeps the app's session in SPUtil.
 */
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    /** Where the sign-in comes from, as the app server knows it: the app. */
    private static final String LOGIN_SOURCE = "1";
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public void getSmsCode(String phone) {
        UnicomAccount.getInstance().getSMSCodeForLogin(phone, (code, msg) -> {
            // 200 is taken as success here; only failures show a message.
            if (code != 200) toast(msg);
        });
    }

    public void smsCodeLogin(String phone, String smsCode) {
        // The SDK's answer goes to onAccountLogin, the same handler the other sign-in paths use.
        UnicomAccount.getInstance().smsCodeLogin(phone, smsCode, this::onAccountLogin);
    }

    /**
     * Signs in with the number of the device's line; when that cannot be had, or the user wants
     * another number, the account SDK's login page opens.
     */
    public void oneKeyLogin(boolean isChangeNumber) {
        // Changing the number skips the device-line lookup and opens the login page at once.
        if (isChangeNumber) {
            openLoginPage();
            return;
        }
        // The device line's number is asked for first; any code other than 200 falls back to the
        // login page.
        UnicomAccount.getInstance().getPhoneNumber((code, msg) -> {
            if (code == 200) {
                // The SDK keeps the number's token only once this callback returns.
                new Handler(Looper.getMainLooper()).post(() -> UnicomAccount.getInstance().onekeyLogin(this::onAccountLogin));
            } else {
                L.d(TAG, "one-key login unavailable: " + msg);
                openLoginPage();
            }
        });
    }

    private void openLoginPage() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            // With no activity in front, nothing opens and sign-in does not start.
            activity.runOnUiThread(() -> UnicomAccount.getInstance().launchUnicomLoginPage(activity, null, this::onAccountLogin));
        }
    }

    /** The account SDK answered a login: on success the app server signs the account in. */
    private void onAccountLogin(int code, String msg) {
        // A non-200 code shows the SDK's message and stops before the app server is called.
        if (code != 200) {
            toast(msg);
            return;
        }
        AutoLoginRequest request = new AutoLoginRequest();
        request.setLoginSource(LOGIN_SOURCE);
        // The SDK's access token is what proves the account to the app server.
        request.setToken(UnicomAccount.getInstance().getAccessToken());
        ApiEngine.getInstance().getService().getUserInfo(request)
                .compose(RxSchedulers.io_main())
                .subscribe(response -> {
                    // The app server reports success as code "0"; an answer without data is
                    // treated as a failure too.
                    if (!"0".equals(response.getCode()) || response.getData() == null) {
                        toast(response.getMsg());
                        return;
                    }
                    // The session is stored before the token request and before any event, so
                    // LoginSuccessMsg listeners can already read it from SPUtil.
                    SPUtil.saveUserInfo(response.getData().getAccessToken(), response.getData().getWoId(), response.getData().getPhone());
                    SPUtil.saveUID(response.getData().getUid());
                    // LoginSuccessMsg waits for this second call; its code is only logged, so any
                    // answer counts, while a failure logs the error and posts no event even though
                    // the session is saved.
                    ApiEngine.getInstance().getService().getUnicomToken(new UnicomTokenRequest(LOGIN_SOURCE))
                            .compose(RxSchedulers.io_main())
                            .subscribe(token -> {
                                L.d(TAG, "business platform token: " + token.getCode());
                                EventBus.getDefault().post(new LoginSuccessMsg());
                                // "login" marks the event as a sign-in, as against "userInfo" for
                                // profile edits.
                                postUserInfo("login");
                            }, e -> L.e(TAG, "getUnicomToken: " + e));
                }, e -> L.e(TAG, "autoLogin: " + e));
    }

    private void postUserInfo(String key) {
        // Nickname and photo come from the SDK's cached UserInfo and may be null; phone, token, id
        // and uid come from SPUtil.
        EventBus.getDefault().post(new UserInfoEventMsg(key, SPUtil.getPhone(), SPUtil.getAccessToken(), SPUtil.getWoId(),
                getNickName(), getHeadIcon(), SPUtil.getUID()));
    }

    public void exitLogin() {
        UnicomAccount.getInstance().logout((code, msg) -> {
            // The local session is cleared and LogoutMsg posted whatever code the SDK returns.
            SPUtil.clearUserInfo();
            EventBus.getDefault().post(new LogoutMsg());
        });
    }

    /** Renames the user; isToast shows the server's answer. */
    public void setNickName(String nickName, boolean isToast) {
        UnicomAccount.getInstance().setNickName(nickName, (code, msg) -> onUserInfoChanged(code, msg, isToast));
    }

    /** Uploads the picture file as the user's photo; isToast shows the server's answer. */
    public void setHeadIcon(String path, boolean isToast) {
        UnicomAccount.getInstance().modifyHeadIcon(path, (code, msg) -> onUserInfoChanged(code, msg, isToast));
    }

    private void onUserInfoChanged(int code, String msg, boolean isToast) {
        // With isToast every answer is shown, without it only failures; only a success posts the
        // new user info.
        if (isToast || code != 200) toast(msg);
        if (code == 200) postUserInfo("userInfo");
    }

    public String getNickName() {
        UserInfo userInfo = UnicomAccount.getInstance().getUserInfo();
        // null when the SDK holds no user info yet.
        return userInfo == null ? null : userInfo.getNickName();
    }

    public String getHeadIcon() {
        UserInfo userInfo = UnicomAccount.getInstance().getUserInfo();
        // null when the SDK holds no user info yet.
        return userInfo == null ? null : userInfo.getHeadIco();
    }

    public void getUserIntegral(UnicomAccount.UserIntegralCallback callback) {
        UnicomAccount.getInstance().getUserIntegral(callback);
    }

    public void getUserIntegralList(int pageNo, int pageSize, int type, UnicomAccount.UserIntegralCallback callback) {
        UnicomAccount.getInstance().getUserIntegralList(pageNo, pageSize, type, callback);
    }

    public void getUserExperience(UnicomAccount.UserExpCallback callback) {
        UnicomAccount.getInstance().getUserExperience(callback);
    }

    private static void toast(String msg) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // Shown with the application context on the front activity's UI thread; with no activity
        // in front the message is dropped.
        if (activity != null) activity.runOnUiThread(() -> ToastUtil.showShort(MainApplication.getInstance(), msg));
    }
}
