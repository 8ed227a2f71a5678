/*
 * Gives JS, under the name "Storage", read and write access to values kept by SPUtil, plus lookups
 * for the app version and screen height. Write methods return nothing, while read methods resolve
 * a promise directly and never call reject.
 */
package cn.valronor.gloud.react;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.event.UserInfo;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

public class SharePreferenceModule extends ReactContextBaseJavaModule{

    public SharePreferenceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Storage";
    }

    @ReactMethod
    public void saveUserInfo(String accessToken, String woId, String phone) {
        SPUtil.saveUserInfo(accessToken, woId, phone);
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {

        // Combines the stored session fields from SPUtil with the nickname and head icon from
        // AccountManager, and resolves them as one JSON string that JS has to parse.
        UserInfo mUserInfo = new UserInfo(SPUtil.getAccessToken(),
                SPUtil.getWoId(),
                SPUtil.getPhone(),
                AccountManager.getInstance().getNickName(),
                AccountManager.getInstance().getHeadIcon(),
                SPUtil.getUID()
        );
        promise.resolve(new Gson().toJson(mUserInfo));
    }

    @ReactMethod
    public void clearUserInfo() {
        SPUtil.clearUserInfo();
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        promise.resolve(SPUtil.isLogin());
    }

    @ReactMethod
    public void getAccessToken(Promise promise) {
        promise.resolve(SPUtil.getAccessToken());
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        promise.resolve(PackageUtils.getVersionName(MainApplication.getInstance()));
    }

    @ReactMethod
    public void getAppVersionCode(Promise promise) {
        promise.resolve(PackageUtils.getVersionCode(MainApplication.getInstance()));
    }

    @ReactMethod
    public void getVersion(Promise promise) {
        // Joins the code and the name with an ampersand, giving "<code>&<name>", so JS splits on
        // "&" to get both.
        promise.resolve(PackageUtils.getVersionCode(MainApplication.getInstance()) + "&" + PackageUtils.getVersionName(MainApplication.getInstance()));
    }

    /**
     * 通过屏幕高度减去虚拟键盘高度获得真实高度
     * @param promise
     */
    @ReactMethod
    public void getRealScreenHeight(Promise promise) {
        //先判断是否存在虚拟键盘
        float navHeight = DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance());
        //没有识别出来虚拟键盘高度，直接走默认逻辑
        if(navHeight == 0){
            // Both branches work in dp. When no navigation bar height is found, the full screen
            // height is returned. Otherwise the bar's height is subtracted, so a 780 dp screen
            // with a 42 dp bar resolves 738.
            promise.resolve(DeviceUtil.px2dp(MainApplication.getInstance(),DeviceUtil.getScreenSize(MainApplication.getInstance())[1]));
        }
        //识别出来存在虚拟键盘 减去虚拟键盘高度
        else {
            promise.resolve(DeviceUtil.px2dp(MainApplication.getInstance(),DeviceUtil.getScreenSize(MainApplication.getInstance())[1])
                    - DeviceUtil.px2dp(MainApplication.getInstance(),DeviceUtil.getNavigationBarHeight(MainApplication.getInstance())));
        }
    }

    @ReactMethod
    public void savePageName(String pageName) {
        SPUtil.savePage(pageName);
    }

    @ReactMethod
    public void saveVideoFlag(boolean isOn) {
        SPUtil.setVideoSetting(isOn);
    }

    @ReactMethod
    public void getVideoFlag(Promise promise) {
        promise.resolve(SPUtil.isPlaySetting());
    }

    @ReactMethod
    public void getSplashAd(Promise promise) {
        promise.resolve(SPUtil.getSplashAd());
    }

    @ReactMethod
    public void saveSplashInfo(String url) {
        SPUtil.saveSplashAd(url);

    }
}
