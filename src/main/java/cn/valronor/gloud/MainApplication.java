package cn.valronor.gloud;

import android.app.Application;

import cn.valronor.android.util.L;
import cn.valronor.android.woanalysis.WoAnalysis;
import cn.valronor.gloud.api.UrlUtil;
import cn.wo.account.UnicomAccount;

/**
 * The app: keeps its instance for the classes that need a context, and sets up the account and
 * analytics SDKs before any screen starts.
 */
public class MainApplication extends Application {
    /** The WeChat app id that the account SDK's WeChat login uses. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WO_ANALYSIS_APP_ID = "YOUR_ANALYSIS_APP_ID";
    private static final String WO_ANALYSIS_APP_KEY = "YOUR_ANALYSIS_APP_KEY";
    /** The app type the account server knows this app by. */
    private static final int ACCOUNT_APP_TYPE = 10;

    /**
     * Null until onCreate runs.
     */
    private static MainApplication instance;
    /** True when the newest version must be installed before the app may be used. */
    public static boolean FORCE_UPDATE = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start, so any code reached from their init already finds the
        // instance.
        instance = this;
        // The account SDK is initialised before any screen can call AccountManager.
        UnicomAccount.getInstance().init(this, UrlUtil.getAccountID(), UrlUtil.getAccountKEY(), WX_APP_ID,
                UrlUtil.getAccountBaseUrl(), ACCOUNT_APP_TYPE);
        WoAnalysis.getInstance().init(this, WO_ANALYSIS_APP_ID, WO_ANALYSIS_APP_KEY, L.isDebug());
    }
}
