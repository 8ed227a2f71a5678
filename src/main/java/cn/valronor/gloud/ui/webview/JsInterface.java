/*
 * This is a bridge whose @JavascriptInterface methods let script in a WebView read stored login
 * and account values, start a game, report payment results, open the dialer, share, and move
 * between screens. Most actions do not run here. They post a SendEvent2RNPage or another message
 * on the default EventBus, and subscribers such as WebviewActivity or the RN side handle it. Reads
 * go straight to SPUtil and AccountManager. The two account queries answer later, by running a
 * JavaScript function in the held WebView. The Context passed to the constructor decides what
 * closePage does.
 */
package cn.valronor.gloud.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.wo.account.UnicomAccount;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.event.SendEvent2RNMsg;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.event.SetStatusBarThemeMsg;
import cn.valronor.gloud.event.ShareMsg;
import cn.valronor.gloud.event.WebViewReloadMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.AppUpdateUtil;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.NetworkUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.StatusBarCompat;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Page script reaches this object through the name its owner registers. Calls from script arrive
 * on a WebView background thread, not the main thread.
 */
public class JsInterface {

    /**
     * This context decides how closePage behaves. It also starts the dialer activity and new
     * WebviewActivity instances.
     */
    protected Context mContext;
    /**
     * This is where getExp and getUserIntegral send their JavaScript callbacks.
     */
    protected WebView webView;
    /**
     * The field is static, so every instance shares it. It holds the last URL passed to reload.
     */
    public static String reloadUrl = "";

    public JsInterface(Context context, WebView webView) {
        mContext = context;
        this.webView = webView;
    }

    /**
     * When the host is a WebviewActivity, the page simply finishes it. From any other context, it
     * asks the RN side to go back instead.
     */
    @JavascriptInterface
    public void closePage() {
        if (mContext instanceof WebviewActivity) {
            ((WebviewActivity) mContext).finish();
        } else {
            EventBus.getDefault().post(new SendEvent2RNPage("back", "", "", ""));
        }
    }

    @JavascriptInterface
    public boolean isLogin() {
        return SPUtil.isLogin();
    }

    /**
     * 获取用户凭证
     */
    @JavascriptInterface
    public String getAccessToken() {
        return SPUtil.getAccessToken();
    }

    /**
     * 跳转到登录页
     */
    @JavascriptInterface
    public void gotoLoginScreen() {
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "LoginScreen", "", ""));
    }

    /**
     * 跳转到详情界面
     */
    @JavascriptInterface
    public void gotoDetailScreen(String params1, String params2) {
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "GameDetailScreen", params1, params2));
    }

    /**
     * 打日志
     */
    @JavascriptInterface
    public void pushLog(String event) {
        WoAnalysisUtils.recordDot(event);
    }

    /**
     * 通知RN
     */
    @JavascriptInterface
    public void sendMsgToRN(String requestId, String state, String des) {
        // For a pay result, the order flag first moves from "1" to "2"; any other value is left as
        // it is. An analytics dot is then logged with the saved page and the flag, and the payment
        // is finished with des as its message and true. After that, every request id, this one
        // included, is forwarded to RN with its state.
        if ("PayResult".equals(requestId)) {
            if("1".equals(GameManager.getInstance().getOrderFlag())){
                GameManager.getInstance().setOrderFlag("2");
            }
            Map<String, String> map = new HashMap<>();
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame1507");
            map.put("ext4", SPUtil.getPage());
            map.put("ext5",GameManager.getInstance().getOrderFlag());
            WoAnalysisUtils.recordDot(new Gson().toJson(map));
            GameManager.getInstance().payFinish(des, true);
        }
        EventBus.getDefault().post(new SendEvent2RNMsg(requestId, state));
    }


    @JavascriptInterface
    public void payFail(boolean state, String msg) {
        // Unlike the PayResult path, which always passes true, here the page supplies the flag
        // given to payFinish.
        GameManager.getInstance().payFinish(msg, state);
    }

    /**
     * 获取应用版本
     */
    @JavascriptInterface
    public String getAppVersion() {
        // Returns the numeric version code as a string, not the version name.
        return String.valueOf(PackageUtils.getVersionCode(mContext));
    }

    /**
     * 启动游戏
     *
     * @param gameInfo 游戏信息 JSON
     */
    @JavascriptInterface
    public void startGame(String gameInfo) {
        // gameInfo is JSON mapped onto JsObject. Its getters are then passed to GameManager.start
        // by position, so their order must match start's parameters.
        JsObject mJsObject = new Gson().fromJson(gameInfo, JsObject.class);
        GameManager.getInstance().start(mJsObject.getFlag(),mJsObject.getPackageType(),mJsObject.getCpId(),mJsObject.getGameId(),mJsObject.getGameIcon(),mJsObject.getGameName(),mJsObject.getLoadingUrl(),mJsObject.getScreenType());
    }

    /**
     * 调起联系方式
     */
    @JavascriptInterface
    public void callTel(String tel) {
        // ACTION_DIAL only fills in the number; nothing is called until the user confirms.
        // NEW_TASK is needed because mContext may not be an Activity.
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + tel));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(phoneIntent);
    }

    /**
     * 设置状态栏主题
     *
     * @param isLight
     */
    @JavascriptInterface
    public void setStatusBarTheme(boolean isLight) {
        // The theme is not applied here. WebviewActivity's subscriber switches between light and
        // dark on the main thread.
        EventBus.getDefault().post(new SetStatusBarThemeMsg(isLight));
    }

    /**
     * 获得状态栏 高度
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        // The pixel height goes through DeviceUtil.px2dp and is truncated to int. Both steps use
        // the application context, not mContext.
        float statusBarHeight = StatusBarCompat.getStatusBarHeight(MainApplication.getInstance());
        return (int) DeviceUtil.px2dp(MainApplication.getInstance(), statusBarHeight);
    }

    /**
     * 网络状态 Wifi 返回true ，否则返回false
     */
    @JavascriptInterface
    public boolean isWifi() {
        return NetworkUtil.isWifi(MainApplication.getInstance());
    }

    /**
     * 分享
     * 参数格式 {"title":"分享标题"，"text":"分享内容"，"url":"分享绑定链接"，"icon":"分享图标"}
     */
    @JavascriptInterface
    public void share(String params) {
        // params is JSON with title, text, url and icon keys. The parsed ShareMsg is posted
        // unchanged, and WebviewActivity.gotoShare shows a menu only while a WebviewActivity is on
        // top.
        ShareMsg shareMsg = new Gson().fromJson(params, ShareMsg.class);
        EventBus.getDefault().post(shareMsg);
    }

    /**
     * 刷新
     */
    @JavascriptInterface
    public void reload(String url) {
        // The URL is kept in the static field and also posted. WebviewActivity only stores it, and
        // loads it later, just before it opens a payment app for an intercepted link.
        reloadUrl = url;
        EventBus.getDefault().post(new WebViewReloadMsg(url));
    }

    /**
     * 跳转RN 界面
     */
    @JavascriptInterface
    public void startPage(String modelName) {
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", modelName, "", ""));
    }

    /**
     * 带参数启动Rn 界面
     */
    @JavascriptInterface
    public void startPageWithParams(String modelName, String params, String finishSelf) {
        // finishSelf is passed as a string in the event's last slot. startWebViewIncludeToolbar
        // fills that same slot with "true".
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", modelName, params, finishSelf));
    }


    /**
     * 带有标题栏的WebView
     */
    @JavascriptInterface
    public void startWebViewIncludeToolbar(String url) {
        //当前栈顶部界面，如果是webview界面，启动新的webviewactivity，如果不是，启动Rn界面
        if (AppManager.getAppManager().currentActivity() instanceof WebviewActivity) {
            // The url becomes the intent data that WebviewActivity.initView requires, and
            // showToolbar turns on its back-and-title bar. NEW_TASK lets the activity start from a
            // non-activity context.
            try {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.setData(Uri.parse(url));
                intent.putExtra("showToolbar", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            // When the top activity is not a web page, the URL goes to the RN VipScreen with
            // "true" in the last slot.
            EventBus.getDefault().post(new SendEvent2RNPage("openPage", "VipScreen", url, "true"));
        }
    }

    /**
     * startWebView
     */
    @JavascriptInterface
    public void startWebview(String url) {

        // Always sends the URL to the RN VipScreen, without the top-activity check that
        // startWebViewIncludeToolbar makes.
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "VipScreen", url, ""));
    }

    /**
     * 获取WOID
     */
    @JavascriptInterface
    public String getWoId() {
        return SPUtil.getWoId();
    }

    /**
     * 获取uid
     */
    @JavascriptInterface
    public String getUID() {
        return SPUtil.getUID();
    }

    /**
     * 通道
     */
    @JavascriptInterface
    public String getChannelId() {
        return "90002";
    }

    @JavascriptInterface
    public void saveCacheDataFromH5(String data) {
        // The page's string is stored as given, and getChcheDataToH5 hands the same stored value
        // back.
        SPUtil.saveH5CacheData(data);
    }

    @JavascriptInterface
    public String getChcheDataToH5() {
        return SPUtil.getH5CacheData();
    }

    @JavascriptInterface
    public String getPhone() {
        return SPUtil.getPhone();
    }

    @JavascriptInterface
    public boolean getYouthModelStatus() {
        return SPUtil.getYouthModelState();
    }

    @JavascriptInterface
    public void download(String jar, boolean isStart) {
        AppUpdateUtil.downloadFile(jar, isStart);
    }

    @JavascriptInterface
    public String getUserFavIcon() {
        return AccountManager.getInstance().getHeadIcon();
    }

    @JavascriptInterface
    public void openUserIconSetting() {
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "UserInfoScreen", "", ""));
    }

    @JavascriptInterface
    public String getNickName() {
        return AccountManager.getInstance().getNickName();
    }

    @JavascriptInterface
    public void getExp() {
        // Nothing is returned directly. The callback's third argument is pushed to the page as
        // onCallBackFromAndroid(value), and webView.post moves that call onto the WebView's own
        // thread.
        AccountManager.getInstance().getUserExperience(new UnicomAccount.UserExpCallback() {
            @Override
            public void onResult(int i, String s, int i1) {
                webView.post(() -> webView.loadUrl("javascript:onCallBackFromAndroid(" + i1 + ")"));
            }
        });
    }

    @JavascriptInterface
    public void getUserIntegral() {
        AccountManager.getInstance().getUserIntegral(new UnicomAccount.UserIntegralCallback() {
            @Override
            public void onResult(int i, String s) {
                // Only a 200 result reaches the page. s is placed into the script without quotes,
                // so a result of 120 runs getUserIntegral(120).
                if (i == 200) {
                    webView.loadUrl("javascript:getUserIntegral(" + s + ")");
                }
            }
        });
    }

}
