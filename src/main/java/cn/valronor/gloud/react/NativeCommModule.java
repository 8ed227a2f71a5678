/*
 * Bridges JavaScript calls from React Native, under the module name "NativeComm", to native
 * Android actions: opening web pages and games, posting EventBus messages for other screens to act
 * on, asking for permissions before camera, album and QR scanning, and forwarding account calls to
 * AccountManager. Bridge methods run off the UI thread, so any method that shows a dialog or
 * starts a screen first moves onto it with runOnUiThread. Methods that take a Promise hand results
 * back to JS through resolve or reject. Some methods use getCurrentActivity from the React context
 * and others use AppManager's current activity, and both must point at a live activity when
 * called.
 */
package cn.valronor.gloud.react;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.wo.account.UnicomAccount;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.api.ApiService;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.event.DismissLoadingMsg;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.LogoutMsg;
import cn.valronor.gloud.event.RN2AndroidMsg;
import cn.valronor.gloud.event.SetStatusBarThemeMsg;
import cn.valronor.gloud.event.ShareMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.dialog.GuideDialog;
import cn.valronor.gloud.ui.dialog.IDVertifyDialog;
import cn.valronor.gloud.ui.dialog.LoadingDialog;
import cn.valronor.gloud.ui.dialog.NoticeDialog;
import cn.valronor.gloud.ui.dialog.Wifi24GDialog;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.android.util.L;
import cn.valronor.gloud.utils.NetworkUtil;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.photoCrop.PicChoiceUtil;
import cn.valronor.qrscannerlib.QrCodeActivity;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class NativeCommModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext mContext;

  public NativeCommModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mContext = reactContext;
  }

  @Override
  public String getName() {
    return "NativeComm";
  }

  @ReactMethod
  public void startPersonalActivity(String userId) {
  }



  /**
   * Opens the URL in WebviewActivity by passing it as the intent data. It does nothing when no
   * activity is in front, and any failure is rethrown to JS as an argument exception that carries
   * the original message.
   */
  @ReactMethod
  public void startWebview(String url) {
    try {
      Activity currentActivity = getCurrentActivity();
      if (currentActivity != null) {
        Intent intent = new Intent(currentActivity, WebviewActivity.class);
        intent.setData(Uri.parse(url));
        currentActivity.startActivity(intent);
      }
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("打开Activity失败 : " + e.getMessage());
    }
  }

  /**
   * Follows the same path as startWebview; the only difference is the hideStatusbar extra.
   */
  @ReactMethod
  public void startH5Game(String url) {
    try {
      Activity currentActivity = getCurrentActivity();
      if (currentActivity != null) {
        Intent intent = new Intent(currentActivity, WebviewActivity.class);
        intent.setData(Uri.parse(url));
        //如果是H5游戏 强行隐藏状态栏
        intent.putExtra("hideStatusbar",true);
        currentActivity.startActivity(intent);
      }
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("打开Activity失败 : " + e.getMessage());
    }
  }

  /**
   * All eight arguments pass unchanged to GameManager.start, but only after the user confirms the
   * Wi-Fi dialog, and a refusal ends the call silently. The dialog needs the UI thread, hence
   * runOnUiThread. This method requires AppManager to have a current activity, because that
   * activity is dereferenced without a check.
   */
  @ReactMethod
  public void startGame(String orderFlag, String packageType, String cpId, String gameId, String gameIcon,
                        String gameName, String loadingUrl, String screenType) {
    AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Wifi24GDialog.launch(AppManager.getAppManager().currentActivity(), new Wifi24GDialog.CallBack() {
          @Override
          public void call(boolean confirmed) {
            if (confirmed) {
              GameManager.getInstance().start(orderFlag, packageType, cpId, gameId, gameIcon, gameName,
                      loadingUrl, screenType);
            }
          }
        });
      }
    });
  }

  @ReactMethod
  public void startHMCloud() {
    // Starts the cloud game on the UI thread of AppManager's current activity, with no
    // confirmation dialog.
    AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        GameManager.getInstance().startHMCloudGame();
      }
    });
  }

  @ReactMethod
  public void getDataFromIntent(Promise promise) {
    try{
      // Resolves "dest_gameId" from the extras of the intent that launched the current activity. A
      // missing dest becomes an empty string, but a missing gameId is concatenated as the text
      // "null". For example, with only gameId "42" the result is "_42", and with only dest "home"
      // it is "home_null". A null activity throws inside the try, so the promise rejects with code
      // "-1".
      Activity currentActivity = getCurrentActivity();
      String dest = currentActivity.getIntent().getStringExtra("dest");
      String gameIds = currentActivity.getIntent().getStringExtra("gameId");
      String result = (dest == null ? "" : dest) + "_" + (gameIds);
      promise.resolve(result);
    }catch (Exception e) {
      L.e(e.getMessage());
      promise.reject("-1","获取Intent内容失败");
    }
  }

  /**
   * This method and the three after it only post EventBus events and return at once. Whatever
   * subscribers are registered when the event is posted handle it, and none of them report back to
   * JS.
   */
  @ReactMethod
  public void sendMsgtoAndroid(int type, String msg) {
    EventBus.getDefault().post(new RN2AndroidMsg(type, msg));
  }

  @ReactMethod
  public void sendLoginSucceedMsg() {
    EventBus.getDefault().post(new LoginSuccessMsg());
  }

  @ReactMethod
  public void sendLogoutMsg() {
    EventBus.getDefault().post(new LogoutMsg());
  }

  @ReactMethod
  public void setStatusBarTheme(boolean isLight) {
    EventBus.getDefault().post(new SetStatusBarThemeMsg(isLight));
  }

  /**
   * 扫描二维码
   */
  @ReactMethod
  public void startQrScanner() {
    // Asks for the camera permission first. If it is granted, the first run shows the guide dialog
    // instead of the scanner. Otherwise QrCodeActivity starts with request code 10005, so its
    // result arrives in the current activity's onActivityResult under that code. Any exception
    // here, including a failed cast when the current activity is not a BaseActivity, is caught and
    // ignored.
    try {
      BaseActivity currentActivity = (BaseActivity) getCurrentActivity();

      if (currentActivity != null) {
        currentActivity.doByGrantPermission(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                  @Override
                  public void onSubscribe(Disposable d) {

                  }

                  @Override
                  public void onNext(Boolean b) {
                    // If permission is refused, a notice built from the camera string resource is
                    // shown; in neither case does anything go back to JS.
                    if (b) {
                      //拿到权限
                      currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (SPUtil.isFirstRun()) {
                            GuideDialog.launch(currentActivity);
                          } else {
                            Intent intent = new Intent(currentActivity, QrCodeActivity.class);
                            currentActivity.startActivityForResult(intent, 10005);
                          }
                        }
                      });
                    } else {
                      //无权限
                      NoticeDialog.launch(currentActivity,
                              currentActivity.getString(R.string.camera), null);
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
    } catch (Exception e) {
    }
  }

  @ReactMethod
  public void oneKeyLogin(boolean isChangeNumber) {
    // Failures from AccountManager are rethrown to JS as an argument exception that keeps the
    // original message.
    try {
      AccountManager.getInstance().oneKeyLogin(isChangeNumber);
    } catch (Exception e) {
      throw new JSApplicationIllegalArgumentException("打开Activity失败 : " + e.getMessage());
    }
  }

  @ReactMethod
  public void isWifi(Promise promise) {
    // Resolves the strings "true" or "false" rather than a boolean, so JS must compare against
    // text.
    promise.resolve(String.valueOf(NetworkUtil.isWifiConnected(MainApplication.getInstance())));
  }

  @ReactMethod
  public void exitGame() {
    // Ends the whole process with status 0, not just the current activity.
    System.exit(0);
  }

  @ReactMethod
  public void getSmsCode(String phone) {
    AccountManager.getInstance().getSmsCode(phone);
  }

  @ReactMethod
  public void gotoLoginBySDK(String phone, String smsCode) {
    AccountManager.getInstance().smsCodeLogin(phone, smsCode);
  }

  @ReactMethod
  public void exitLogin() {
    AccountManager.getInstance().exitLogin();
  }

  @ReactMethod
  public void openVerififyDialog(int type) {
    // With type 1, the ID verification dialog shows at most once per calendar day: today's date as
    // yyyy-MM-dd is compared with the stored one, and the call returns if they match. Any other
    // type shows the dialog every time. In both cases today's date is stored after the launch, so
    // a call with another type earlier the same day also suppresses a later type 1 call.
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) return;
    currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String dialogDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        if (type == 1) {
          if (dialogDate.equals(SPUtil.getVerfifyDialogByDay())) return;
        }

        IDVertifyDialog.launch(currentActivity);
        SPUtil.setVerfifyDialogByDay(dialogDate);
      }
    });
  }

  @ReactMethod
  public void share(String platform, String type, String text, String imageUrl, String targetUrl) {
    // imageUrl, text, type and the prefixed targetUrl go into the ShareMsg. targetUrl is appended
    // to ApiService.SHARE_DETAIL_URL, so it is only a suffix of that base.
    EventBus.getDefault().post(new ShareMsg(imageUrl, text, type, ApiService.SHARE_DETAIL_URL + targetUrl));
  }

  @ReactMethod
  public void openCamera() {
    // Asks for camera and storage-read permissions, then on the UI thread either takes a photo
    // through PicChoiceUtil or shows the camera notice. Nothing is returned to JS.
    BaseActivity currentActivity = (BaseActivity) getCurrentActivity();
    if (currentActivity != null) {
      currentActivity.doByGrantPermission(Manifest.permission.CAMERA
              , Manifest.permission.READ_EXTERNAL_STORAGE
              , Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d){

                }

                @Override
                public void onNext(Boolean b){
                  currentActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                      if (b) {
                        PicChoiceUtil.getInstance(currentActivity).takePhoto();
                      } else {
                        NoticeDialog.launch(currentActivity,
                                currentActivity.getString(R.string.camera), null);
                      }
                    }
                  });

                }

                @Override
                public void onError(Throwable e){

                }

                @Override
                public void onComplete(){

                }
              });
    }
  }

  @ReactMethod
  public void openAlbum() {
    // Uses the same permission flow as openCamera, ending in PicChoiceUtil.openAlbum when
    // permission is granted.
    BaseActivity currentActivity = (BaseActivity) getCurrentActivity();
    if (currentActivity != null) {
      currentActivity.doByGrantPermission(Manifest.permission.CAMERA
              , Manifest.permission.READ_EXTERNAL_STORAGE
              , Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d){

                }

                @Override
                public void onNext(Boolean b){
                  currentActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                      if (b) {
                        PicChoiceUtil.getInstance(currentActivity).openAlbum();

                      } else {
                        NoticeDialog.launch(currentActivity,
                                currentActivity.getString(R.string.camera), null);
                      }
                    }
                  });

                }

                @Override
                public void onError(Throwable e){

                }

                @Override
                public void onComplete(){

                }
              });
    }
  }

  @ReactMethod
  public void setNickName(String nickName) {
    AccountManager.getInstance().setNickName(nickName, false);
  }

  @ReactMethod
  public void getUserIntegral(Promise promise) {
    AccountManager.getInstance().getUserIntegral(new UnicomAccount.UserIntegralCallback() {
      @Override
      public void onResult(int code, String data) {
        // Only code 200 resolves; any other code rejects with that code, so the JS await
        // always returns.
        if (code == 200) {
          promise.resolve(data);
        } else {
          promise.reject(String.valueOf(code), data);
        }
      }
    });
  }

  @ReactMethod
  public void getUserIntegralList(int pageNum, int pageSize, int classifyId, Promise promise) {
    // The paging and category arguments pass straight through. Code 200 resolves with the raw data
    // string; any other code rejects with that code as the error code and data as the message.
    AccountManager.getInstance().getUserIntegralList(pageNum, pageSize, classifyId, new UnicomAccount.UserIntegralCallback() {
      @Override
      public void onResult(int code, String data) {
        if (code == 200) {
          promise.resolve(data);
        } else {
          promise.reject(String.valueOf(code), data);
        }
      }
    });
  }

  @ReactMethod
  public void getUserExperience(Promise promise) {
    AccountManager.getInstance().getUserExperience(new UnicomAccount.UserExpCallback() {
      @Override
      public void onResult(int code, String message, int experience) {
        // The int experience is resolved as a decimal string, so 350 becomes "350". On failure the
        // message, not the experience, goes to reject.
        if (code == 200) {
          promise.resolve(experience+"");
        } else {
          promise.reject(String.valueOf(code), message);
        }
      }
    });
  }

  //OPPO机型上给予一秒钟的等待时间，期间显示Loading图
  Timer timer;

  /**
   * On devices whose BRAND or MODEL contains "OPPO" (a case-sensitive match, so "oppo" does not
   * count), this shows the loading dialog. After 1000 ms, on the timer's own thread, it posts
   * DismissLoadingMsg for a subscriber to close the dialog. The timer then cancels itself and
   * clears the shared field. Other devices get no dialog.
   */
  @ReactMethod
  public void resolveSoftKeyBoardsAboutOPPO(){
    if(Build.BRAND.contains("OPPO") || Build.MODEL.contains("OPPO")){
      LoadingDialog.launch(AppManager.getAppManager().currentActivity());
      timer  = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          EventBus.getDefault().post(new DismissLoadingMsg());
          timer.cancel();
          timer.purge();
          timer = null;
        }
      }, 1000);

    }
  }

}
