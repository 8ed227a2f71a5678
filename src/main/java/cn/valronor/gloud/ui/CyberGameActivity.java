/*
 * Runs one cloud-game session: it starts the stream player through GameManager inside the root
 * frame, then shows a loading screen with a timed progress bar and rotating tips. It switches to
 * the in-game view once the player reports state 1. The player's status callbacks arrive off the
 * UI thread and are re-posted to it, where they either finish loading or stop the game. After
 * loading, a background thread reads stream info once a second to colour a delay label and to
 * lower picture quality after repeated latency jumps. A floating ball opens menus, payment and
 * exit. Touch, motion and key input goes to the player while it exists, and EventBus events update
 * the trial time and the visibility of the delay label.
 */
package cn.valronor.gloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.event.CutDownInGaming;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.event.ShowDelay;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.gameQueue.QueueUtil;
import cn.valronor.gloud.ui.dialog.ErrorDialog;
import cn.valronor.gloud.ui.dialog.ExitGameDialog;
import cn.valronor.gloud.ui.dialog.GameTimeoutDialog;
import cn.valronor.gloud.ui.dialog.PicQualityDialog;
import cn.valronor.gloud.ui.dialog.SecondLevelMenuDialog;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.ToastUtil;
import cn.valronor.gloud.widget.FloatBall;
import cn.valronor.gloud.widget.OKProgress;
import cn.valronor.gloud.widget.marqueeview.MarqueeView;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.bumptech.glide.Glide;
import com.cloud.cyber.bean.CyberStreamInfo;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.CyberPlayerStateCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CyberGameActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = CyberGameActivity.class.getSimpleName();

    private ImageView imgLoading;
    private LinearLayout loadingLayout;
    private FrameLayout mRoot,frameLayout;
    private TextView TryRemainTimeWarn;
    private TextView currentDelay;
    private TextView tryTv;
    private LinearLayout gamingTipsLayout;

    /**
     * Latest state received from the player's status callback, written on the UI thread; -1 until
     * the first callback.
     */
    private int cloud_state = -1;
    /**
     * Keeps the stats polling loop in mRunnable running; cleared on disconnect states and in
     * onDestroy so the loop exits after its current one-second sleep.
     */
    private boolean threadFlag = true;
    /**
     * Holds the stream info only for the length of one setTipsInGaming call; it is reset to null
     * at the end.
     */
    CyberStreamInfo rateData;
    /**
     * Set at most once by startInfoThread, so a second loading-success callback cannot start a
     * second polling thread.
     */
    private Thread info_thread;

    /**
     * The one floating ball in frameLayout, or null while a second-level menu dialog is open or
     * before loading completes.
     */
    private FloatBall mFloatBall;
//    portrait loading layout
    private LinearLayout loadingLayoutProtrait;
//        landscape loading layout
    private LinearLayout loadingLayoutLandScape;
    private MarqueeView tipsTvLandScape;
    private MarqueeView tipsTvPortrait;
    private OKProgress progressLandScape;
    private OKProgress progressPortrait;
    private ImageView fourImgP,fourImgL,fiveImgP,fiveImgL;
    private TextView fourTvP,fourTvL,fiveTvP,fiveTvL;

    /**
     * Shown in rotated order during loading; setLoadingTips starts the rotation at a random index.
     */
    private String[] tips = {"Tips: 有问题找“乐享云”公众号人工客服哦~", "Tips: 游戏内加载及更新不消耗额外流量",
            "Tips: 乐享云，手机电视无缝切换~", "Tips: 公用网络不稳定，建议在移动网络下体验", "Tips: 开通5G套餐，畅享网络高速",
            "Tips: 游戏内点击圆形浮标可以呼出功能菜单"};

    //定时任务
    private ScheduledThreadPoolExecutor scheduled;

    /**
     * Receives countdown events on the main thread. A playable time of zero or less shows the
     * timeout dialog, pauses the queue service timer if the service exists, and shows 0 minutes;
     * any other value only refreshes the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLeftTime(CutDownInGaming event) {
        if (event.getPlayableTime() <= 0) {
            GameTimeoutDialog.launch(this, 0);
            if (QueueUtil.getInstance().getmService() != null) {
                QueueUtil.getInstance().getmService().stopTimer();
            }
            showTryLeftTime(0);
        } else {
            showTryLeftTime(event.getPlayableTime());
        }

    }

    /**
     * 显示剩余试玩时长
     */
    private void showTryLeftTime(int ClPlayablePeriod) {
        // Whole minutes: 150 seconds shows as "2".
        TryRemainTimeWarn.setText("试玩剩余时长: " + ClPlayablePeriod / 60 + "分钟, 点击上方小浮球可购买时长哦");
    }

    /**
     * Content layout that holds every view looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_cyber_game;
    }

    /**
     * Any screen type other than "2" forces landscape, matching the landscape loading layout
     * chosen in initView; the system bars are then hidden for full-screen play.
     */
    @Override
    public void initPresenter() {

        if (!"2".equals(GameManager.getInstance().getScreenType())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        hideBottomUIMenu();
    }

    /**
     * Detaches the ball while a menu dialog covers the screen; the dialog's dismiss callback
     * rebuilds it through setupFloatBall.
     */
    private void removeFloatBall() {
        if (mFloatBall != null) {
            frameLayout.removeView(mFloatBall);
            mFloatBall = null;
        }
    }

    /**
     * Removes any existing ball before building a new one, so repeated calls, such as one after
     * each menu dismiss, never stack two balls in frameLayout.
     */
    private void setupFloatBall() {
        if (mFloatBall != null) {
            frameLayout.removeView(mFloatBall);
            mFloatBall = null;
        }
        mFloatBall = new FloatBall(mContext);

        mFloatBall.setFloatBallImg(GameManager.getInstance().getGameIcon());
        mFloatBall.setOnFloatBallListener(new FloatBall.OnFloatBallListener() {
            @Override
            public void onBallClick() {

            }

            @Override
            public void onItemClick(int position) {
                // Positions 0, 1 and 3 open the second-level menu with types 1, 2 and 3, hiding
                // the ball until that dialog is dismissed; 2 opens the payment page; 4 asks to
                // exit.
                switch (position) {
                    case 0:
                        removeFloatBall();
                        SecondLevelMenuDialog.launch(CyberGameActivity.this, 1, new SecondLevelMenuDialog.OnCallback() {
                            @Override
                            public void dismiss() {
                                setupFloatBall();
                            }
                        });
                        break;
                    case 1:
                        removeFloatBall();
                        SecondLevelMenuDialog.launch(CyberGameActivity.this, 2, new SecondLevelMenuDialog.OnCallback() {
                            @Override
                            public void dismiss() {
                                setupFloatBall();
                            }
                        });
                        break;
//                    vip recharge
                    case 2:

                        String url = UrlUtil.getPayVipUrl();
                        Intent intent = new Intent(CyberGameActivity.this, WebviewActivity.class);
                        // The pay URL gets "2" appended directly, followed by the current game id
                        // and a fixed cp id, so the base URL from UrlUtil must end where that
                        // value belongs.
                        intent.setData(Uri.parse(url + "2" + "&gameId=" + GameManager.getInstance().getGameId() + "&cpId=CP00002"));
                        startActivity(intent);
                        break;
                    case 3:
                        removeFloatBall();
                        SecondLevelMenuDialog.launch(CyberGameActivity.this, 3, new SecondLevelMenuDialog.OnCallback() {
                            @Override
                            public void dismiss() {
                                setupFloatBall();
                            }
                        });
                        break;
//                    exit
                    case 4:
                        exitDialog(CyberGameActivity.this);
                        break;
                }
            }

            @Override
            public void onButtonStatusChanged(int status) {

            }
        });

        frameLayout.addView(mFloatBall);

    }

    /**
     * Order matters here: the loading layout and progress ticker start first, then the SDK is
     * initialised in mRoot, callbacks are registered, and only after a successful start is the
     * click recorded and the tips started.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        mRoot = (FrameLayout) findViewById(R.id.activity_cyber_game_root);
        currentDelay = (TextView) findViewById(R.id.current_delay);
        // Delay label visibility comes from the saved preference; showDelayEvent can change it
        // later.
        currentDelay.setVisibility(SPUtil.isShowDelay() ? View.VISIBLE : View.GONE);

        imgLoading = (ImageView) findViewById(R.id.activity_cyber_game_img_loading);
        loadingLayout = (LinearLayout) findViewById(R.id.activity_cyber_game_img_loading_layout);

        frameLayout = (FrameLayout) findViewById(R.id.frame_container);

        loadingLayoutLandScape = (LinearLayout) findViewById(R.id.loading_tips_layout);
        loadingLayoutProtrait = (LinearLayout) findViewById(R.id.loading_tips_layout_prorait);
        TryRemainTimeWarn = (TextView) findViewById(R.id.try_remain_time_warn);
        currentDelay = (TextView) findViewById(R.id.current_delay);
        tryTv = (TextView)findViewById(R.id.try_time);
        tipsTvLandScape = (MarqueeView) findViewById(R.id.loading_tips);
        tipsTvPortrait = (MarqueeView)findViewById(R.id.loading_tips_protrait);
        gamingTipsLayout = (LinearLayout)findViewById(R.id.gaming_tips_layout);

        progressLandScape = (OKProgress) findViewById(R.id.progress_loading);
        progressPortrait = (OKProgress)findViewById(R.id.progress_loading_protrait);
        fourImgP = (ImageView)findViewById(R.id.four_portrait_img);
        fourImgL = (ImageView)findViewById(R.id.four_landscape_img);
        fiveImgP = (ImageView)findViewById(R.id.five_portrait_img);
        fiveImgL = (ImageView)findViewById(R.id.five_landscape_img);

        fourTvP = (TextView)findViewById(R.id.four_portrait_tv);
        fourTvL = (TextView)findViewById(R.id.four_landscape_tv);
        fiveTvP = (TextView)findViewById(R.id.five_portrait_tv);
        fiveTvL = (TextView)findViewById(R.id.five_landscape_tv);

        //非试玩时隐藏剩余时长文字
        if(!"1".equals(GameManager.getInstance().getOrderFlag())){
            TryRemainTimeWarn.setVisibility(View.GONE);
        }

        // The placeholder depends on the handle flag and on orientation; screen type "2" selects
        // the portrait image and the portrait loading layout.
        int placeHolderSrc = GameManager.getInstance().isHandShankFlag() ? R.mipmap.page_loading_landscape : R.mipmap.sy_loading_landscape;
        if ("2".equals(GameManager.getInstance().getScreenType())) {
            placeHolderSrc = GameManager.getInstance().isHandShankFlag() ? R.mipmap.page_loading_portrait : R.mipmap.sy_loading_portrait;
            loadingLayoutProtrait.setVisibility(View.VISIBLE);
            loadingLayoutLandScape.setVisibility(View.GONE);
        } else {
            loadingLayoutProtrait.setVisibility(View.GONE);
            loadingLayoutLandScape.setVisibility(View.VISIBLE);
        }

        // Starts the progress ticker before the SDK is initialised; its tick skips work while
        // getmCyberPlayer() is still null.
        startLoading();

        Glide.with(MainApplication.getInstance())
                .load(GameManager.getInstance().getLoadingUrl())
                .dontAnimate()
                .placeholder(placeHolderSrc)
                .into(imgLoading);

        // A non-zero code means the SDK could not be set up; the activity finishes and GameManager
        // is torn down without starting the stream.
        int err = GameManager.getInstance().initCyberSDK(mRoot, this);
        if (err != 0) {
            Log.e(TAG, "CYBER SDK 初始化失败" + err);
            finish();
            GameManager.getInstance().onDestory();
            return;
        }
        GameManager.getInstance().setGameDirection();
        // Callbacks are registered before the start, so that no state of the stream is missed.
        cyberSDKCallBack();
        // On a start failure the method returns after logging, so neither the analytics record nor
        // the loading tips run.
        err = GameManager.getInstance().cyberStart();
        if (err != 0) {
            Log.e(TAG, GameManager.getInstance().getGameName() + "游戏启动失败! code=" + err);
            return;
        }
        // Analytics payload sent as a JSON object; ext3 carries the order flag so trial and paid
        // launches can be told apart.
        Map<String, String> map = new HashMap<>();
        map.put("repType","woCloudGameClick");
        map.put("woCloudGameClick","woCloudGame1303");
        map.put("ext3", GameManager.getInstance().getOrderFlag());
        WoAnalysisUtils.recordDot(new Gson().toJson(map));

        setLoadingTips();


    }

    /**
     * Runs on the UI thread once a second from mRunnable. The total network time is parsed as an
     * int in milliseconds: below 100 it is green, 100 to 199 yellow, 200 and up red. For example
     * 150 shows "150ms" in yellow. A zero reading is shown but not passed to the quality check, so
     * it cannot reset lastDelay.
     */
    private void setTipsInGaming() {
        rateData = GameManager.getInstance().getmCyberPlayer().Cyber_getStreamInfo();
        if (rateData == null)
            return;

        int delay = Integer.parseInt(rateData.getNettotaltime());
        currentDelay.setText(delay + "ms");
        if(delay < 100){
            //绿色
            currentDelay.setTextColor(Color.parseColor("#3DDC4D"));
        } else if(delay >= 100 && delay < 200){
            //黄色
            currentDelay.setTextColor(Color.parseColor("#FFCC33"));
        } else if(delay >= 200){
            //红色
            currentDelay.setTextColor(Color.parseColor("#FF0000"));
        }
        if(delay != 0){
            autoAdjustQuality(delay, System.currentTimeMillis());
        }

        rateData = null;
    }

    /**
     * Trial sessions show whole minutes left, for example 300 seconds becomes "5". The tips are
     * then rotated from a random start: with 6 tips and start 4 the order is 4, 5, 0, 1, 2, 3, so
     * every tip appears once.
     */
    private void setLoadingTips() {
        if("1".equals(GameManager.getInstance().getOrderFlag())){
            tryTv.setText("试玩剩余时长："+ GameManager.getInstance().getPlayableTime()/60+"分钟");
            tryTv.setVisibility(View.VISIBLE);
        } else {
            tryTv.setVisibility(View.GONE);
        }
        Random r = new Random();
        int start = r.nextInt(tips.length);
        List<String> tipsArrays = new ArrayList<>();
        while (tipsArrays.size() != tips.length){
            int index = start % tips.length;
            if(index < tips.length){
                tipsArrays.add(tips[index]);
            }
            start ++;
        }
        // Only the marquee of the visible loading layout is started; loadingGameSuccess stops the
        // same one.
        if ("2".equals(GameManager.getInstance().getScreenType())) {
            tipsTvPortrait.startWithList(tipsArrays, R.anim.anim_bottom_in, R.anim.anim_top_out);
            tipsTvPortrait.startFlipping();
        } else {
            tipsTvLandScape.startWithList(tipsArrays, R.anim.anim_bottom_in, R.anim.anim_top_out);
            tipsTvLandScape.startFlipping();
        }
    }

    /**
     * Must be called after initCyberSDK and before cyberStart, because it reads getmCyberPlayer()
     * directly.
     */
    private void cyberSDKCallBack() {

        GameManager.getInstance().getmCyberPlayer().Cyber_SetMessageCallback(new CyberPlayerMessageCallback() {
            @Override
            public void normalHint(String s, int i, String s1) {

            }

            @Override
            public void exceptionHint(String s, int i, String s1) {

            }

            // An SDK alert stops the loading ticker and shows its message text in the error
            // dialog.
            @Override
            public void alertDialog(String s, int i, String s1) {
                stopLoading();
                ErrorDialog.launch(CyberGameActivity.this,s1);
            }

            @Override
            public void clearScreen() {

            }
        });

        // Status updates may come from an SDK thread, so each one is re-posted to the UI thread
        // before any view or field changes.
        GameManager.getInstance().getmCyberPlayer().Cyber_SetPlayStatusSyncInterface(new CyberPlayerStateCallBack() {
            @Override
            public void StatusSync(final int state, final String extra) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cloud_state = state;
                        // State 1 means the stream is up: stop the ticker, mark the last two
                        // loading steps done and fill the bar. The in-game view is shown after a 1
                        // second delay so the full bar stays visible.
                        if (state == 1) {
                            stopLoading();
                            updateLoadingView();
                            //平台免费有效期获取
                            if(("1".equals(GameManager.getInstance().getOrderFlag()))||
                                    (!"3".equals(GameManager.getInstance().getPackageType()) && !"4".equals(GameManager.getInstance().getPackageType()))){
                                QueueApi.getPlayableTime(null);
                            }

                            if ("2".equals(GameManager.getInstance().getScreenType())) {
                                progressPortrait.setProgress(progressPortrait.getMaxProgress());
                            } else {
                                progressLandScape.setProgress(progressLandScape.getMaxProgress());
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // The player can be released during the one-second wait, for
                                    // example by an exit; in that case nothing is set up.
                                    if (GameManager.getInstance().getmCyberPlayer() == null) {
                                        return;
                                    }
                                    loadingGameSuccess();
                                    GameManager.getInstance().getmCyberPlayer().Cyber_addCustomStick(mRoot);
                                    GameManager.getInstance().hideVirtualControl();
                                    startInfoThread();
                                }
                            }, 1000);


                        } else if (state == 2) {
                            threadFlag = false;
                            ToastUtil.showLong(CyberGameActivity.this, "游戏已在云端断开");
                            GameManager.getInstance().stop();
                        } else if (state == 4) {
                            ToastUtil.showLong(CyberGameActivity.this, "长时间未操作，游戏已在云端断开");
                            GameManager.getInstance().stop();
                            threadFlag = false;
                        } else if (state == 5) {
                            ToastUtil.showLong(CyberGameActivity.this, "游戏被强制断开，请稍后再试");
                            threadFlag = false;
                            GameManager.getInstance().stop();
                        } else if (state == 6) {
                            ToastUtil.showLong(CyberGameActivity.this, "您的账号已在其他设备登录");
                            GameManager.getInstance().stop();
                        } else {
                            threadFlag = false;
                            GameManager.getInstance().stop();
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches from the loading screen to the game view: it adds the floating ball, starts the
     * youth-mode timer when that mode is on, shows trial time, stops the tips marquee, hides every
     * loading view and applies the saved quality.
     */
    private void loadingGameSuccess() {

        setupFloatBall();
        //青少年模式开启
        if(SPUtil.getYouthModelState()){
            QueueUtil.getInstance().getmService().startYouthModelTimer();
        }
        if("1".equals(GameManager.getInstance().getOrderFlag())){
            showTryLeftTime(GameManager.getInstance().getPlayableTime());
        }
        if ("2".equals(GameManager.getInstance().getScreenType())) {
            tipsTvPortrait.stopFlipping();
        } else {
            tipsTvLandScape.stopFlipping();
        }

        imgLoading.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingLayoutLandScape.setVisibility(View.GONE);
        loadingLayoutProtrait.setVisibility(View.GONE);
        gamingTipsLayout.setVisibility(View.VISIBLE);
        //应用已保存的画质设置
        GameManager.getInstance().setQuality(SPUtil.getGameQuality());
    }

    /**
     * Current loading-bar value, shared by the ticker runs; only the UI thread touches it, because
     * each tick is posted there.
     */
    int startProgress = 0;

    /**
     * 每秒推进一次加载进度，剩余进度不足 40% 时停止推进
     */
    private void startLoading() {
        // The first tick fires after 1 second, then once a second; the work is posted to the UI
        // thread because OKProgress is a view.
        scheduled = new ScheduledThreadPoolExecutor(1);
        scheduled.scheduleAtFixedRate(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (GameManager.getInstance().getmCyberPlayer() == null) {
                            return;
                        }

                        OKProgress progress = progressLandScape;
                        if ("2".equals(GameManager.getInstance().getScreenType())) {
                            progress = progressPortrait;
                        }
                        int maxProgress = progress.getMaxProgress();
                        if (startProgress < maxProgress && (maxProgress - startProgress >= 0.4 * maxProgress)) {
                            startProgress += (int) (0.2 * maxProgress);
                            if ("2".equals(GameManager.getInstance().getScreenType())) {
                                progressPortrait.setProgress(startProgress);
                            } else {
                                progressLandScape.setProgress(startProgress);
                            }
                        }

                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Safe to call more than once, since a null executor is skipped; called on the first ready
     * state, on SDK alerts and in onDestroy.
     */
    private void stopLoading() {
        if (scheduled != null) {
            scheduled.shutdown();
            scheduled = null;
        }
    }

    /**
     * 启动结束后，将五个点任务状态完成样式改变
     */
    private void updateLoadingView(){
        if ("2".equals(GameManager.getInstance().getScreenType())) {
            fourImgP.setImageResource(R.mipmap.onearrow_blue);
            fiveImgP.setImageResource(R.mipmap.onearrow_blue);
            fourTvP.setTextColor(Color.parseColor("#60C9FF"));
            fiveTvP.setTextColor(Color.parseColor("#60C9FF"));
        } else {
            fourImgL.setImageResource(R.mipmap.threearrow_blue);
            fiveImgL.setImageResource(R.mipmap.threearrow_blue);
            fourTvL.setTextColor(Color.parseColor("#60C9FF"));
            fiveTvL.setTextColor(Color.parseColor("#60C9FF"));
        }
    }

    //清晰度自动降低
    private void autoAdjustQuality(int delay, long delayTime2){
        try {
            // The first non-zero reading only sets the baseline; no rise is counted from it.
            if(lastDelay == 0){
                lastDelay = delay;
            } else {
                int diff = delay - lastDelay;
                if(diff >= 100){
                    counter ++ ;
                    timeList.add(delayTime2);
                }
                lastDelay = delay;

                // timeList holds exactly one timestamp per counted rise, so at counter 4 indices 0
                // and 3 are the oldest and newest rises.
                if(counter == 4){
                    if(timeList.get(3) - timeList.get(0) <= 10 * 1000){
                        int cQuality = SPUtil.getGameQuality();
                        if(cQuality > 0){
                            cQuality -=1;
                            SPUtil.setGameQuality(cQuality);
                            GameManager.getInstance().setQuality(cQuality);
                            PicQualityDialog.launch(this);
                        }
                        // Both are reset whether or not the quality could still drop, so a session
                        // already at quality 0 starts counting again.
                        timeList.clear();
                        counter = 0;
                    } else {
                        timeList.remove(0);
                        counter = counter - 1;

                    }
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Previous non-zero delay in milliseconds; 0 means no baseline yet.
     */
    private int lastDelay = 0;
    /**
     * Rises of at least 100 ms still in the window; it goes back to 0 after a quality step or to 3
     * after the window slides.
     */
    private int counter = 0;

    private List<Long> timeList = new ArrayList<>();

    /**
     * Called from the delayed success runnable; the null check keeps later state-1 callbacks from
     * starting another thread.
     */
    private void startInfoThread(){
        if(info_thread == null) {
            info_thread = new Thread(mRunnable);
            info_thread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Coming back to the activity shows the trial label again, refetches playable time for the
     * same cases as the ready state, and resumes the game through GameManager.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if("1".equals(GameManager.getInstance().getOrderFlag())){
            tryTv.setVisibility(View.VISIBLE);
        } else {
            tryTv.setVisibility(View.GONE);
        }
        if(("1".equals(GameManager.getInstance().getOrderFlag()))||
                (!"3".equals(GameManager.getInstance().getPackageType()) && !"4".equals(GameManager.getInstance().getPackageType()))){
            QueueApi.getPlayableTime(null);
        }
        GameManager.getInstance().onRestart();
    }

    /**
     * Leaving the screen pauses the queue service's timer and lets GameManager pause the game.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //暂停计时
        if (QueueUtil.getInstance().getmService() != null) {
            QueueUtil.getInstance().getmService().stopTimer();
        }
        GameManager.getInstance().onStop();
    }

    /**
     * The close event is posted before teardown; then the polling loop is told to end, the ticker
     * and youth-mode timer stop, and GameManager is destroyed.
     */
    @Override
    protected void onDestroy() {
        //退出游戏。通知RN关闭
        EventBus.getDefault().post(new SendEvent2RNPage("CLOSE_GAME","","",""));
        super.onDestroy();
        threadFlag = false;
        info_thread = null;
        stopLoading();
        if (QueueUtil.getInstance().getmService() != null) {
            QueueUtil.getInstance().getmService().stopYouthModelTimer();
        }
        GameManager.getInstance().onDestory();
    }

    /**
     * Polls on its own thread so the one-second sleep never blocks the UI. Each pass re-checks
     * that the player exists on the UI thread, because it may have been released during the sleep.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (GameManager.getInstance().getmCyberPlayer() != null && threadFlag) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GameManager.getInstance().getmCyberPlayer() != null) {
                            setTipsInGaming();
                            GameManager.getInstance().getmCyberPlayer().Cyber_getRateDataMore(); // 时时返回
                        }
                    }
                });
            }
        }
    };

    /**
     * Always reports the generic motion event as handled and does not pass it to the superclass,
     * so controller axes reach only the player.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (GameManager.getInstance().getmCyberPlayer() != null) {
            GameManager.getInstance().getmCyberPlayer().Cyber_dispatchGenericMotionEvent(ev);
        }
        return true;
    }

    /**
     * Touches go to the player and also through the normal view chain, so the floating ball still
     * receives them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (GameManager.getInstance().getmCyberPlayer() != null) {
            GameManager.getInstance().getmCyberPlayer().Cyber_dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Key events reach the player first when it exists; only keys the player does not consume fall
     * through to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (GameManager.getInstance().getmCyberPlayer() != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A key-down with this key code restarts the player's decoder.
                if (event.getKeyCode() == 16) {
                    GameManager.getInstance().getmCyberPlayer().Cyber_restartDecoder();
                }
            }

            // Because && binds tighter than ||, any Back key-down opens the exit dialog, while the
            // B button does so only after more than 15 repeats of a long hold.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B && event.getRepeatCount() > 15)) {

                exitDialog(CyberGameActivity.this);
            }

            if (GameManager.getInstance().getmCyberPlayer().Cyber_dispatchKeyEvent(event)) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * On API 19 and above this sets immersive full-screen flags that hide the status and
     * navigation bars, and makes the navigation area translucent.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Does nothing for a null or destroyed activity; the game stops only when the user confirms.
     */
    private void exitDialog(Activity context) {
        if (context == null || context.isDestroyed()) {
            return;
        }
        ExitGameDialog.launch(context, new ExitGameDialog.ExitGameDialogListener() {
            @Override
            public void OnExitGameDialogLister(boolean sure) {
                if(sure){
                    GameManager.getInstance().stop();
                }
            }
        });
    }

    /**
     * Lets another screen toggle the delay label while the game runs, matching the preference read
     * in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDelayEvent(ShowDelay event) {
        currentDelay.setVisibility(event.isShowDelay()? View.VISIBLE : View.GONE);
    }

}
