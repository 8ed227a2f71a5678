/*
 * Hosts a React Native root view and acts as the native end of a message bridge. EventBus
 * subscriber methods, all on the main thread, either forward events to JavaScript as device events
 * (mostly under "MSG2RN") or turn them into native dialogs, a float ball, APK download or install
 * prompts and a deep-link login. Startup happens in two stages: initView builds the React instance
 * and binds services, while the home work (update check, playing-game query, network receiver,
 * launch-intent deep link) waits for an RN2AndroidMsg with code 22222. The isMemberToLogin flag
 * comes from the launch intent's "orig" and "dest" extras; it skips service binding, home init and
 * the privacy/ad flow, and makes code 1 finish the activity. queueNum, keepTime and
 * mFloatBallStatus are shared by the float-ball setup and the queue and reserve update handlers.
 */
package cn.valronor.gloud.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.api.download.DownloadServiceManager;
import cn.valronor.gloud.api.request.OneKeyLoginRequest;
import cn.valronor.gloud.api.request.OneKeyLoginResponse;
import cn.valronor.gloud.api.response.AdBeanResponse;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.bean.FloatBallStatus;
import cn.valronor.gloud.event.AppInstallMsg;
import cn.valronor.gloud.event.AppUpdateMsg;
import cn.valronor.gloud.event.CountDownMsg;
import cn.valronor.gloud.event.FloatCountDownMsg;
import cn.valronor.gloud.event.KeepTimeStatusUpdateMsg;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.event.QueueDismissMsg;
import cn.valronor.gloud.event.QueueStatusUpdateMsg;
import cn.valronor.gloud.event.RN2AndroidMsg;
import cn.valronor.gloud.event.SendEvent2RNMsg;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.event.SetStatusBarThemeMsg;
import cn.valronor.gloud.event.ShareMsg;
import cn.valronor.gloud.event.ShowFloatBallMsg;
import cn.valronor.gloud.event.ShowWifiWarnMsg;
import cn.valronor.gloud.event.UserInfoEventMsg;
import cn.valronor.gloud.event.VrviuErrorMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.gameQueue.QueueUtil;
import cn.valronor.gloud.hotfix.HotFixUtils;
import cn.valronor.gloud.hotfix.PluginManager;
import cn.valronor.gloud.react.AnimImageViewPackage;
import cn.valronor.gloud.react.CachePackage;
import cn.valronor.gloud.react.DotPackage;
import cn.valronor.gloud.react.GameQualityPackage;
import cn.valronor.gloud.react.LinearGradientPackage;
import cn.valronor.gloud.react.NativeCommPackage;
import cn.valronor.gloud.react.RCTImageViewPackage;
import cn.valronor.gloud.react.RNCExpandableTextViewPackage;
import cn.valronor.gloud.react.RNCWebViewPackage;
import cn.valronor.gloud.react.SharePreferencePackage;
import cn.valronor.gloud.react.ToastPackage;
import cn.valronor.gloud.react.YouthModelPackage;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.sharelogic.MenuLogic;
import cn.valronor.gloud.ui.dialog.AdDialog;
import cn.valronor.gloud.ui.dialog.ApkUpdateProgressDialog;
import cn.valronor.gloud.ui.dialog.GameQueueDialog;
import cn.valronor.gloud.ui.dialog.GameReserveDialog;
import cn.valronor.gloud.ui.dialog.GameTimeoutDialog;
import cn.valronor.gloud.ui.dialog.InstallApkWarnDialog;
import cn.valronor.gloud.ui.dialog.NewUserDialog;
import cn.valronor.gloud.ui.dialog.OldVersionWarnDialog;
import cn.valronor.gloud.ui.dialog.PrivacyDialog;
import cn.valronor.gloud.ui.dialog.QrScannerDialog;
import cn.valronor.gloud.ui.dialog.Wifi24GDialog;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.AppUpdateUtil;
import cn.valronor.gloud.utils.Constant;
import cn.valronor.android.util.L;
import cn.valronor.gloud.utils.NetworkUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPDownloadUtil;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.ToastUtil;
import cn.valronor.gloud.utils.photoCrop.PicChoiceUtil;
import cn.valronor.gloud.widget.FloatBall;
import cn.valronor.gloud.widget.LoadLayout;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DefaultHardwareBackBtnHandler so the React instance can hand a back press it does not
 * consume back to invokeDefaultOnBackPressed.
 */
public class MainActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Root view that setupReactRootView starts the JavaScript application in.
     */
    @BindView(R.id.rn_rootview)
    ReactRootView mReactRootView;
    /**
     * Parent layout for the float ball, and the anchor view for the share menu.
     */
    @BindView(R.id.rl_container)
    RelativeLayout containerRl;
    @BindView(R.id.loading)
    LoadLayout loadLayout;
    @BindView(R.id.guide_vip_layout)
    RelativeLayout guideVipLayout;


    /**
     * Null until setupReactRootView builds it. The lifecycle, back and key methods check it for
     * null; the event-forwarding subscribers call through it directly.
     */
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Queue position shown on the ball in QUEUE mode. Written by showFloatBall and
     * updateQueueStatus, and read when the ball is clicked.
     */
    private int queueNum;
    /**
     * Remaining seconds shown on the ball in RESERVE mode, with unit "s". Written by showFloatBall
     * and updateKeepTime.
     */
    private int keepTime;
    private FloatBall mFloatBall;
    /**
     * True only for launches whose orig is "member" and whose dest is the login or game-detail
     * screen; see isMemberToLogin(Intent).
     */
    private boolean isMemberToLogin = false;
    /**
     * Set in initView so that the first code-22222 message processes the launch intent's deep link
     * exactly once, then cleared.
     */
    private boolean filterIntentFlag = false;
    /**
     * Mode of the ball currently on screen. Null once removeFloatBall has taken a ball away.
     */
    private FloatBallStatus mFloatBallStatus;
    /**
     * Created lazily by registerNetWorkReceiver, which happens only after initHomeRes has run.
     */
    NetChangeBroadcast netChangeBroadcast;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        setLightTheme();
        isMemberToLogin(getIntent());
        PluginManager.getInstance(this).register();
        setupReactRootView();
        if (!isMemberToLogin) {
            QueueUtil.getInstance().bindService(this);
            DownloadServiceManager.getInstance().bindService(this);
        }
        filterIntentFlag = true;
        // When the launching intent only brought an existing task to the front, this new instance
        // finishes right away. Its React instance and services were already set up at that point,
        // and onDestroy releases them.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    /**
     * Reached only from the code-22222 branch of onRN2AndroidMsg. The playing-game query runs only
     * for a logged-in user, and the receiver registration ignores repeat calls.
     */
    private void initHomeRes() {
        checkUpate();
        if (SPUtil.isLogin()) {
            QueueApi.getPlayingGame();
        }
        registerNetWorkReceiver();
    }

    public void checkUpate() {
        AppUpdateUtil.checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Calls equals on the string constants, so missing extras (null) simply give false. For
     * example, orig "member" with dest "GameDetailScreen" gives true, while orig "member" with
     * dest "HomeScreen" gives false.
     */
    private void isMemberToLogin(Intent intent) {
        String orig = intent.getStringExtra("orig");
        String dest = intent.getStringExtra("dest");
        if ("member".equals(orig) && ("LoginScreen".equals(dest) || "GameDetailScreen".equals(dest))) {
            isMemberToLogin = true;
        } else {
            isMemberToLogin = false;
        }
    }

    /**
     * A non-empty gameId passes the check in getIntentData. The sign, phone, timestamp and cp
     * extras are not set here, so handleDeeplink receives them as null.
     */
    public static void launch(Context context, String orig, String dest, String gameId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("orig", orig);
        intent.putExtra("dest", dest);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    /**
     * Replaces any ball already shown. The listener captures the status argument, not the field,
     * so a click always acts on the mode the ball was built with. For example, QUEUE with queueNum
     * 3 shows "3" with the unit 位.
     */
    private void setupFloatBall(final FloatBallStatus status) {
        mFloatBallStatus = status;
        if (mFloatBall != null) {
            containerRl.removeView(mFloatBall);
            mFloatBall = null;
        }
        mFloatBall = new FloatBall(mContext);
        mFloatBall.showTv();
        if (status == FloatBallStatus.QUEUE) {
            mFloatBall.setNumber(queueNum + "");
            mFloatBall.setUnit("位");
        } else if (status == FloatBallStatus.RESERVE) {
            mFloatBall.setNumber(keepTime + "");
            mFloatBall.setUnit("s");
        }
        mFloatBall.setOnFloatBallListener(new FloatBall.OnFloatBallListener() {
            @Override
            public void onBallClick() {
                // Analytics record, serialized to JSON by Gson before it is handed to
                // WoAnalysisUtils.
                Map map = new HashMap();
                map.put("categoryName", "悬浮球");
                map.put("repType", "woCloudGameClick");
                map.put("woCloudGameClick", "woCloudGame0037");
                WoAnalysisUtils.recordDot(new Gson().toJson(map));
                if (status == FloatBallStatus.QUEUE) {
                    // The dialog gets the current queueNum field, which may have been updated
                    // since the ball was built. The ball is removed once the dialog is opened.
                    GameQueueDialog.launch(mContext, queueNum);

                    removeFloatBall();

                } else if (status == FloatBallStatus.RESERVE) {
                    GameReserveDialog.launch(mContext, keepTime);
                    removeFloatBall();

                }
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onButtonStatusChanged(int status) {

            }
        });
        containerRl.addView(mFloatBall);
    }

    //销毁悬浮球并重置状态
    private void removeFloatBall() {
        // Does nothing when no ball is shown, so the status field is cleared only when a ball is
        // actually removed.
        if (mFloatBall != null) {
            containerRl.removeView(mFloatBall);
            mFloatBall = null;
            mFloatBallStatus = null;
        }
    }

    //关闭悬浮球
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismiss(QueueDismissMsg event) {
        removeFloatBall();
    }

    /**
     * Developer support is off and the initial lifecycle state is RESUMED. The package list
     * defines which native modules and views the JavaScript bundle can use.
     */
    private void setupReactRootView() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(MainApplication.getInstance())
                .setJSMainModulePath("index")
                .addPackages(Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        new RNFetchBlobPackage(),
                        new RNCWebViewPackage(),
                        new ReactVideoPackage(),
                        new SharePreferencePackage(),
                        new ToastPackage(),
                        new CachePackage(),
                        new NativeCommPackage(),
                        new LinearGradientPackage(),
                        new GameQualityPackage(),
                        new DotPackage(),
                        new YouthModelPackage(),
                        new OrientationPackage(),
                        new RCTImageViewPackage(),
                        new AnimImageViewPackage(),
                        new RNCExpandableTextViewPackage()))
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);
        // When the hot-fix check passes, the bundle is loaded from the file at canLoadedPluginPath
        // followed by the plugin's bundle name. Otherwise the APK asset "index.android.bundle" is
        // used.
        if (HotFixUtils.getInstance(MainActivity.this).isCanLoad()) {
            builder.setJSBundleFile(HotFixUtils.canLoadedPluginPath + PluginManager.getInstance(this).getBundleName());
            mReactInstanceManager = builder.build();
        } else {
            builder.setBundleAssetName("index.android.bundle");
            mReactInstanceManager = builder.build();
        }
        // The component name passed here must match the name the JavaScript bundle registers with
        // AppRegistry. Otherwise the root view has nothing to render.
        mReactRootView.startReactApplication(mReactInstanceManager, "Gloud", null);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
            if (mReactInstanceManager.getCurrentReactContext() != null) {
                mReactInstanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("MSG2RN", new SendEvent2RNPage("onHostPause", "", "", "").toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
            if (mReactInstanceManager.getCurrentReactContext() != null) {
                mReactInstanceManager.getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("MSG2RN", new SendEvent2RNPage("onHostResume", "", "", "").toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        QueueUtil.getInstance().unBindService(this);
        DownloadServiceManager.getInstance().unBindService(this);
        unRegisterNetWorkReceiver();
        PluginManager.getInstance(this).unRegister();
        super.onDestroy();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateKeepTime(KeepTimeStatusUpdateMsg event) {
        if (mFloatBallStatus == FloatBallStatus.QUEUE) {
            removeFloatBall();
        }
        if (mFloatBall != null) {
            keepTime = event.getKeepTime();
            if (keepTime > 1) {
                mFloatBall.setNumber(keepTime + "");
            } else {
                GameManager.getInstance().stop();
                removeFloatBall();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateQueueStatus(QueueStatusUpdateMsg event) {
        if (mFloatBall != null) {
            this.queueNum = event.getQueueNum();
            mFloatBall.setNumber(queueNum + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFloatBall(ShowFloatBallMsg msg) {
        L.d(TAG, "receive ShowFloatBallMsg ");
        Map map = new HashMap();
        map.put("categoryName", "悬浮球");
        map.put("repType", "woCloudGameClick");
        map.put("woCloudGameClick", "woCloudGame0912");
        WoAnalysisUtils.recordDot(new Gson().toJson(map));
        if (msg.getFloatBallStatus() == FloatBallStatus.QUEUE) {
            queueNum = msg.getCurrentPos();
            setupFloatBall(FloatBallStatus.QUEUE);
        } else if (msg.getFloatBallStatus() == FloatBallStatus.RESERVE) {
            keepTime = msg.getReserveTime();
            setupFloatBall(FloatBallStatus.RESERVE);
        }
    }

    //发送信息给RN
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgToRN(SendEvent2RNMsg msg) {
        mReactInstanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(msg.getEventName(), msg.getMsg());
    }

    //更新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserInfoEventMsg event) {
        mReactInstanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("MSG2RN", event.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openRnPage(SendEvent2RNPage event) {
        mReactInstanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("MSG2RN", event.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVrviuErrorMsg(VrviuErrorMsg msg) {
        L.d(TAG, "onVrviuErrorMsg and remove FloatBall");
        removeFloatBall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWifiWarnDialog(ShowWifiWarnMsg msg) {
        Wifi24GDialog.launch(this, new Wifi24GDialog.CallBack() {
            @Override
            public void call(boolean isConfirm) {
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRN2AndroidMsg(RN2AndroidMsg msg) {
        switch (msg.getCode()) {
            case 1:
                // Code 1 closes the activity only when it was opened for a member login; otherwise
                // it is ignored.
                if (isMemberToLogin) {
                    finish();
                    return;
                }
                break;
            case 22222:
                if (!isMemberToLogin) {
                    if (getIntent() != null && filterIntentFlag) {
                        getIntentData(getIntent());
                        filterIntentFlag = false;
                    }
                    initHomeRes();
                }
                break;
            case 11111://下载或安装包
                MainApplication.FORCE_UPDATE = false;
                String updateUrl = msg.getMsg();
                String[] split = updateUrl.split("/");
                // The file name is the last path segment of the URL. For example, ".../app/v2.apk"
                // gives "v2.apk" under APP_ROOT_PATH/download.
                String fileName = split[split.length - 1];
                File file = new File(Constant.APP_ROOT_PATH + "/download/" + fileName);
                //已下载
                if (file.exists() && SPDownloadUtil.getInstance().get(msg.getMsg(), 0L) != 0L && SPDownloadUtil.getInstance()
                        .get(msg.getMsg(), 0L) == file.length()) {
                    EventBus.getDefault().post(new AppInstallMsg(Constant.APP_ROOT_PATH + "/download/" + fileName));
                } else {//未下载
                    ApkUpdateProgressDialog.launch(this, msg.getMsg());
                    DownloadServiceManager.getInstance().excute(msg.getMsg());

                }
                break;
            case 1000009:
                // Code 1000009 opens the new-user dialog. Unknown codes are ignored.
                NewUserDialog.launch(this);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetStatusBarThemeMsg(SetStatusBarThemeMsg msg) {
        // A light flag picks the light status bar and anything else picks the dark one; this is
        // the same light theme that initView applies at startup.
        if (!msg.isLight()) {
            setDarkTheme();
        } else {
            setLightTheme();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, including a cancelled scan or photo pick.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Every request code except 10005 is treated as a photo pick or crop. A fresh listener is
        // installed each time, so the cropped file's path becomes the head icon.
        if (requestCode != 10005) {
            //设置监听器，裁剪完成后更新头像
            PicChoiceUtil.getInstance(MainActivity.this).setmListener(new PicChoiceUtil.PhotoSelectListener() {
                @Override
                public void onFinish(File outputFile, Uri outputUri) {
                    Log.e(TAG, outputFile.getAbsolutePath());
                    AccountManager.getInstance().setHeadIcon(outputFile.getAbsolutePath(), false);
                }
            });

            PicChoiceUtil.getInstance(MainActivity.this).attachToActivityForResult(this, requestCode, resultCode, data);
        } else {
            // A scan result needs the returned data, because the result text is read from its
            // "resultString" extra.
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 10005://扫码结果
                    String result = data.getStringExtra("resultString");
                    // Text containing both "type=" and "code=" opens the QR dialog. Otherwise a
                    // URL whose host equals the API base URL's host opens VipScreen in JavaScript
                    // with that URL, and anything else shows the error toast.
                    if (result.indexOf("type=") > -1 && result.indexOf("code=") > -1) {
                        QrScannerDialog.launch(this, result);
                    } else if ((Patterns.WEB_URL.matcher(result).matches() || URLUtil.isValidUrl(result))
                            && Uri.parse(UrlUtil.getBaseUrl()).getHost().equals(Uri.parse(result).getHost())) {
                        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "VipScreen", result, "true"));
                    } else {
                        ToastUtil.showShort(MainActivity.this, getString(R.string.error_qr));
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoShare(ShareMsg event) {
        if (AppManager.getAppManager().currentActivity() instanceof MainActivity) {
            MenuLogic.MenuBuilder mMenuBuilder = new MenuLogic.MenuBuilder(AppManager.getAppManager().currentActivity());
            mMenuBuilder.setParentView(containerRl)
                    .setLinkUrl(event.getUrl())
                    .setImageUrl(event.getIcon())
                    .setText(event.getText())
                    .setTitle(event.getTitle())
                    .create()
                    .showBottomShareMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showApkUpdateDialog(AppUpdateMsg event) {
        String[] split = event.getUrl().split("/");
        String fileName = split[split.length - 1];
        if (isDownloaded(fileName, event.getUrl())) {
            InstallApkWarnDialog.launch(this, new InstallApkWarnDialog.CallBack() {
                @Override
                public void call(boolean isConfirm) {
                    PackageUtils.installApkByPath(MainApplication.getInstance(), Constant.APP_ROOT_PATH + "/download/" + fileName);
                }
            });
        } else {
            OldVersionWarnDialog.launch(this, event.getDescribe(), event.getUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPrivacyDialog(PrivacyMsg event) {
        if (isMemberToLogin) {
            return;
        }
        if (SPUtil.isAppFirst()) {
            PrivacyDialog.launch(this);
        } else {
            getAds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInstallDialog(AppInstallMsg event) {
        InstallApkWarnDialog.launch(this, new InstallApkWarnDialog.CallBack() {
            @Override
            public void call(boolean isConfirm) {
                PackageUtils.installApkByPath(MainApplication.getInstance(), event.getInstallPath());
            }
        });
    }

    /**
     * Returns true only when the file exists and the length recorded for the URL is non-zero and
     * equal to the file's length. If the file exists but the lengths differ, the record is
     * removed; if the file is missing, the record is kept.
     */
    public boolean isDownloaded(String fileName, String url) {
        File file = new File(Constant.APP_ROOT_PATH + "/download/", fileName);
        if (file.exists()) {
            if (SPDownloadUtil.getInstance().get(url, 0L) != 0L && SPDownloadUtil.getInstance()
                    .get(url, 0L) == file.length()) {
                return true;
            } else {
                SPDownloadUtil.getInstance().remove(url);
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remainTimeCountDown(CountDownMsg countDownMsg) {
        if (GameManager.getInstance().getCyberActivity() != null) {
            if (countDownMsg.getPlayableTime() < 1) {
                GameManager.getInstance().stop();
            } else {
                GameTimeoutDialog.launch(GameManager.getInstance().getCyberActivity(), countDownMsg.getPlayableTime());
                EventBus.getDefault().post(new FloatCountDownMsg(countDownMsg.getPlayableTime()));
            }
        }
    }

    /**
     * Without a non-empty gameId the intent is ignored. The other extras may be null and are
     * passed through unchanged.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            String gameId = intent.getStringExtra("gameId");
            if (TextUtils.isEmpty(gameId)) return;
            String sign = intent.getStringExtra("sign");
            String phone = intent.getStringExtra("phone");
            String timestamp = intent.getStringExtra("timestamp");
            String cpId = intent.getStringExtra("cpId");
            String cpAppId = intent.getStringExtra("cpAppId");
            handleDeeplink(gameId, sign, phone, timestamp, cpId, cpAppId);
        }
    }

    /**
     * Shows the ad dialog only when the code is "0", the list is non-empty and no ad dialog is
     * already open. Errors are silently ignored.
     */
    private void getAds() {
        ApiEngine.getInstance().getService().getScreenAd()
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<AdBeanResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final AdBeanResponse response) {
                        if ("0".equals(response.getCode()) && response.getData() != null && response.getData().size() > 0) {
                            if (AdDialog.isShowing()) {
                                return;
                            }
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdDialog.launch(MainActivity.this, response.getData());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A logged-out user is first logged in without a password, using cpAppId as the request's cp
     * id. Only a response code of "0" saves the token and opens the game page with gameId and
     * cpId. Other codes and errors open nothing.
     */
    private void handleDeeplink(final String gameId, String sign, final String phone, String timestamp, String cpId, final String cpAppId) {
        //未登录则先进行登录
        if (!SPUtil.isLogin()) {
            //免密登录
            OneKeyLoginRequest request = new OneKeyLoginRequest();
            request.setCpId(cpAppId);
            request.setPhone(phone);
            request.setTimestamp(timestamp);
            request.setSign(sign);
            ApiEngine.getInstance().getService().oneKeyLogin(request)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new Observer<OneKeyLoginResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(OneKeyLoginResponse resp) {
                            if ("0".equals(resp.getCode())) {
                                EventBus.getDefault().post(new LoginSuccessMsg());
                                SPUtil.saveUserInfo(resp.getToken().getAccessToken(), resp.getToken().getWoId(), phone);
                                EventBus.getDefault().post(new SendEvent2RNPage("openPage", "GameDetailScreen", gameId, cpId));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            //直接跳至详情页
            EventBus.getDefault().post(new SendEvent2RNPage("openPage", "GameDetailScreen", gameId, cpId));
        }
    }

    /**
     * The null check makes repeat calls from initHomeRes register only one receiver.
     */
    public void registerNetWorkReceiver() {
        if (netChangeBroadcast == null) {
            netChangeBroadcast = new NetChangeBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netChangeBroadcast, filter);
        }
    }

    /**
     * Unregisters only when a receiver was registered, meaning initHomeRes ran. The field itself
     * is not cleared.
     */
    public void unRegisterNetWorkReceiver() {
        if (netChangeBroadcast != null) {
            unregisterReceiver(netChangeBroadcast);
        }
    }


    /**
     * Inner class, so it can be created only through an activity instance. Each connectivity
     * change sends a "networkChange" event to JavaScript, carrying the Wi-Fi state as "true" or
     * "false" through openRnPage.
     */
    public class NetChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean isWifi = NetworkUtil.isWifi(context);
                EventBus.getDefault().post(new SendEvent2RNPage("networkChange", "", String.valueOf(isWifi), ""));
            }
        }
    }
}
