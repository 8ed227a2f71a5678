/*
 * Home screen and player in one activity. onCreate wires the views, then loads the init info and
 * page 1 of the feed; reaching the bottom of the list asks for the next page, guarded by the
 * loading and hasMore flags. A tapped game is kept in game and handed to a GameLauncher with this
 * screen as its LaunchView; the results come back through startCloudGame, startCloudGameFailure or
 * stopCloudService. startCloudGame posts game/into and then play() swaps the list for the video
 * view. Player callbacks can end in exitGame, which reports the exit, tears the player down, tells
 * the manager's listener and finishes. Lifecycle calls reach the player only once a game has been
 * tapped.
 */
package com.privilin.hmcloudgame.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.adapter.HomeAdapter;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.click.ClickListener;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.entity.GameHistory;
import com.privilin.hmcloudgame.entity.MainData;
import com.privilin.hmcloudgame.entity.PlayTime;
import com.privilin.hmcloudgame.entity.StopServiceInfo;
import com.privilin.hmcloudgame.entity.TestData;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.ApiUrls;
import com.privilin.hmcloudgame.launch.GameLauncher;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.ui.view.LaunchView;
import com.privilin.hmcloudgame.widget.DKDragView;
import com.privilin.hmcloudgame.widget.ExitGameDialog2;
import com.privilin.hmcloudgame.widget.GameTipsView;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry screen of the cloud game. It shows the home feed (init info, then the game list page by
 * page); a tapped game is checked by GameLauncher, entered (game/into) and played in the
 * HmcpVideoView this screen hosts, with the remaining-time tips and a drag menu to exit.
 */
public class CloudGameActivity extends BaseActivity implements HmcpPlayerListener, LaunchView, ClickListener {
    private FrameLayout root;
    private RecyclerView homeList;
    private HomeAdapter homeAdapter;
    private HmcpVideoView videoView;
    private DKDragView menuView;
    private View retryButton;
    private GameTipsView tipsView;
    /** The game last tapped: id, archive, pkg_name. */
    private Bundle game;
    /**
     * Play-time limits parsed in startCloudGame; null until the first launch result, which is why
     * onRestart checks it.
     */
    private PlayTime playTime;
    /**
     * Id from the game/into reply, sent back with game/exit; 0 until an entry has succeeded.
     */
    private int gameHistoryId;
    /**
     * Last feed page that loaded successfully; a failed page leaves it unchanged, so the next
     * scroll asks for the same page again.
     */
    private int page;
    /**
     * hasMore turns false once current_page reaches last_page, and loading is true while a feed
     * request is in flight; together they keep loadHome to one request at a time and stop it past
     * the end.
     */
    private boolean hasMore = true;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmsdk_activity_cloud_game);
        root = findViewById(R.id.fl_root);
        homeList = findViewById(R.id.recycler_home);
        videoView = findViewById(R.id.hmcp_video);
        menuView = findViewById(R.id.drag_menu);
        // The retry button lives in the player SDK's layout, so its id comes from the SDK's R
        // class; its clicks go to the video view itself.
        retryButton = findViewById(com.privilin.hmcp.R.id.btnRetry);
        retryButton.setOnClickListener(videoView);
        // Tapping the drag menu only opens a confirmation dialog; the game is left only through
        // the dialog's exit choice.
        menuView.setOnDragClickListener(new DKDragView.DragClickListener() {
            @Override
            public void onClick() {
                new ExitGameDialog2(CloudGameActivity.this) {
                    @Override
                    public void onClickExit() {
                        exitGame();
                    }
                }.show();
            }
        });
        homeAdapter = new HomeAdapter(this);
        // Taps on the feed's games come back through onClick(Bundle) below.
        homeAdapter.listener = this;
        homeList.setLayoutManager(new LinearLayoutManager(this));
        homeList.setAdapter(homeAdapter);
        homeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event once the list cannot move further down, so it fires
                // many times at the bottom. Example: with page 2 shown, each extra scroll calls
                // loadHome(3), but only the first passes while that request is in flight.
                if (!recyclerView.canScrollVertically(1)) loadHome(page + 1);
            }
        });
        // Init info and page 1 are requested side by side and may answer in either order; the init
        // reply redraws the list after updating AppConfig, so rows already bound pick up the new
        // values.
        loadInitInfo();
        loadHome(1);
    }

    private void loadInitInfo() {
        ApiClient.getInstance().get(ApiUrls.getInitInfoUrl(), null, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // result is read as JSON text; theme_color or default_user_name may come back null
                // if the reply omits them.
                JSONObject info = JSON.parseObject(result.toString());
                AppConfig.themeColor = info.getString("theme_color");
                AppConfig.defaultUserName = info.getString("default_user_name");
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.warn("init info: " + message);
            }

            @Override
            public void onError(Exception error) {
                Logger.warn("init info: " + error);
            }
        });
    }

    private void loadHome(final int nextPage) {
        if (loading || !hasMore) return;
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(nextPage));
        ApiClient.getInstance().get(ApiUrls.getHomeListUrl(), params, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                // The same reply is parsed twice, once for the list and once for the paging fields
                // current_page and last_page.
                MainData data = JSON.parseObject(result.toString(), MainData.class);
                TestData paging = JSON.parseObject(result.toString(), TestData.class);
                // page advances only on success, so a failed page number is asked for again by the
                // next scroll.
                page = nextPage;
                // Example: current_page 3 with last_page 3 gives hasMore false, and later scrolls
                // return at the guard without a request.
                hasMore = paging.getCurrent_page() < paging.getLast_page();
                // Page 1 replaces the rows and sets hasMore with them; later pages are appended
                // and only then is hasMore updated.
                if (nextPage == 1) {
                    homeAdapter.setItems(data.getList(), hasMore);
                } else {
                    homeAdapter.appendItems(data.getList());
                    homeAdapter.setHasMore(hasMore);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Clearing loading on failure (and on error below) is what lets a later scroll
                // retry; without it the feed would stop loading for good.
                loading = false;
                Logger.showShortToast(message);
            }

            @Override
            public void onError(Exception error) {
                loading = false;
                Logger.showShortToast(error.toString());
            }
        });
    }

    @Override
    public void onClick(Bundle bundle) {
        // The tapped game is kept for startCloudGame and play, which read its id, pkg_name and
        // archive entries.
        game = bundle;
        new GameLauncher(this).start();
    }

    @Override
    public void startCloudGame(Object cloudConnection) {
        // cloudConnection is the launcher's result, taken as JSON text and read as the play-time
        // limits used by play() and onRestart.
        playTime = JSON.parseObject(cloudConnection.toString(), PlayTime.class);
        Map<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(game.getInt("id")));
        ApiClient.getInstance().post(ApiUrls.getGameIntoUrl(), params, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                gameHistoryId = JSON.parseObject(result.toString(), GameHistory.class).getGame_history_id();
                String pkgName = game.getString("pkg_name");
                // Moves the package to the front of the history: removing first keeps each package
                // once. Example: playing A, then B, then A gives [B, A] and then [A, B].
                AppConfig.recentGames.remove(pkgName);
                AppConfig.recentGames.add(0, pkgName);
                // The player starts only after game/into succeeded, so gameHistoryId is set before
                // any exit can report it.
                play();
            }

            @Override
            public void onFailure(int code, String message) {
                startCloudGameFailure(message);
            }

            @Override
            public void onError(Exception error) {
                startCloudGameFailure(error.toString());
            }
        });
    }

    /** Plays the entered game; play time goes to the SaaS server in ms (0: no limit). */
    private void play() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = AppConfig.account;
        videoView.setUserInfo(userInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable(HmcpVideoView.ORIENTATION, ScreenOrientation.LANDSCAPE);
        // play_time arrives in seconds and the view takes milliseconds, so 600 becomes 600000 and
        // 0 stays 0.
        bundle.putInt(HmcpVideoView.PLAY_TIME, playTime.getPlay_time() * 1000);
        bundle.putInt(HmcpVideoView.APP_ID, game.getInt("id"));
        bundle.putString(HmcpVideoView.APP_NAME, game.getString("pkg_name"));
        bundle.putString(HmcpVideoView.APP_CHANNEL, "DemoChannel");
        bundle.putString(HmcpVideoView.C_TOKEN, AppConfig.token);
        bundle.putBoolean(HmcpVideoView.ARCHIVED, game.getBoolean("archive"));
        // The home list gives way to the player and the exit menu; nothing here switches back,
        // because leaving goes through exitGame, which finishes the screen.
        homeList.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.VISIBLE);
        // A fresh tips view is added on top of the root layout for this play; it starts with
        // setPlayState(true, ...) and onSuccess later calls setPlayState(false, ...).
        tipsView = new GameTipsView(this);
        tipsView.setRemainTime(playTime.getTimeSec()).setPlayState(true, playTime).setEventPayload(game.getString("pkg_name"));
        root.addView(tipsView);
        videoView.play(bundle);
    }

    @Override
    public void startCloudGameFailure(String errMsg) {
        Logger.showShortToast(errMsg);
    }

    @Override
    public void stopCloudService(StopServiceInfo stopServiceInfo) {
        // The adapter is put into its stop-service state and the notice's title and description
        // are shown together in one long toast.
        homeAdapter.setStopServiceState(true);
        Logger.showLongToast(stopServiceInfo.getTitle() + " " + stopServiceInfo.getDescription());
    }

    /** Leaves the game: game/exit, the play stops, and the host is told the cloud game closed. */
    private void exitGame() {
        Map<String, String> params = new HashMap<>();
        params.put("game_history_id", String.valueOf(gameHistoryId));
        // The exit report is not waited for: its reply is only logged, and the player is torn down
        // and the screen closed right after the request is queued.
        ApiClient.getInstance().post(ApiUrls.getGameExitUrl(), params, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.debug("game exit " + gameHistoryId);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.warn("game exit: " + message);
            }

            @Override
            public void onError(Exception error) {
                Logger.warn("game exit: " + error);
            }
        });
        // The player is destroyed before the host hears of the close; when finish() completes,
        // onDestroy calls videoView.onDestroy once more.
        videoView.onDestroy();
        CloudGameManager.getInstance().listener.closeGame();
        finish();
    }

    @Override
    public void onSuccess() {
        // The stream is running, so a retry button left visible by an earlier prompt or timeout
        // status is hidden again.
        retryButton.setVisibility(View.GONE);
        // tipsView exists only after play() has created it.
        if (tipsView != null) tipsView.setPlayState(false, playTime);
    }

    @Override
    public void onPlayerError(String errorCode, String errorMsg) {
        Logger.showShortToast(errorMsg);
    }

    @Override
    public void onMessage(Message message) {
        Logger.debug("message " + message.type + " " + message.payload);
    }

    @Override
    public void onInputMessage(String text) {
        Logger.debug("input " + text);
    }

    /**
     * Shows the message a status carries. A prompt (29) or timeout (23) offers a retry; game over
     * by the server (15), kicked (11), forced offline (24) and the same game elsewhere (27) leave
     * the game.
     */
    @Override
    public void onPlayStatus(String statusData) {
        JSONObject status = JSON.parseObject(statusData);
        String data = status.getString("data");
        // data may be plain text or a JSON object, and only text starting with { is parsed.
        // Example: data {"errorMessage":"busy"} shows busy, while plain text data is shown
        // unchanged.
        JSONObject detail = data != null && data.startsWith("{") ? JSON.parseObject(data) : null;
        String message = detail == null ? data : detail.getString("errorMessage");
        // A JSON detail without errorMessage falls back to the tips entry; when both are missing,
        // no toast is shown.
        if (detail != null && message == null) message = detail.getString(HmcpVideoView.TIPS_MSG);
        if (!TextUtils.isEmpty(message)) Logger.showShortToast(message);
        // A missing status reads as 0 and matches no case, so only the toast (if any) happens.
        switch (status.getIntValue("status")) {
            case 23:
            case 29:
                retryButton.setVisibility(View.VISIBLE);
                break;
            case 15:
                // Status 15 expects data to be a JSON object holding finishByServer; only a finish
                // by the server leaves the game, while other game-over statuses keep the screen.
                if (detail.getBooleanValue("finishByServer")) exitGame();
                break;
            case 11:
            case 24:
            case 27:
                exitGame();
                break;
        }
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        Logger.debug("scene " + sceneMessage);
    }

    @Override
    public void onBackPressed() {
        // While the player is showing, Back is sent into the cloud game instead of closing the
        // screen.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.sendBackEvent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lifecycle is forwarded only once a game has been tapped, even before play() has
        // started the view, so the feed alone never touches the player.
        if (game != null) videoView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (game != null) videoView.onResume();
    }

    @Override
    protected void onPause() {
        if (game != null) videoView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (game != null) videoView.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes with the same millisecond play time that play() sent; 0 when no PlayTime has
        // arrived yet.
        if (game != null) videoView.onRestart(playTime == null ? 0 : playTime.getPlay_time() * 1000);
    }

    @Override
    protected void onDestroy() {
        // Runs even when no game was played, and again after exitGame has already destroyed the
        // view.
        videoView.onDestroy();
        super.onDestroy();
    }
}
