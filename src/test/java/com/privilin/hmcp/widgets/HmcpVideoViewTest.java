/*
 * Exercises HmcpVideoView directly, with the test class itself as its HmcpPlayerListener. The
 * callbacks append to statuses and errors or set started, and the tests assert on those. Tests
 * that need the service first call signIn. It starts StubServer, resets HmcpManager.INIT_SUCCESS
 * and initialises through CloudGameManager, then waits for init to finish. Input sent over the
 * socket is read back from the static HmRoutes.INPUT. setUp gives each test a fresh activity and
 * view, but the static flags and HmRoutes.INPUT stay shared between tests.
 */
package com.privilin.hmcp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.sdk.OnCloudGameCallBack;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.business.WebSocketManager;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.HmRoutes;
import stub.server.StubServer;

/** The cloud-play view against the SaaS stand-in: instance, access socket, stream, input. */
@RunWith(RobolectricTestRunner.class)
public class HmcpVideoViewTest implements HmcpPlayerListener {
    /**
     * Raw JSON strings from onPlayStatus, in arrival order. statusArrived parses each one for its
     * status field.
     */
    private final List<String> statuses = new ArrayList<>();
    /**
     * Error codes passed to onPlayerError.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Set once onSuccess fires.
     */
    private boolean started;
    private HmcpVideoView view;

    /**
     * Polls up to 500 times, each time running pending main-looper tasks and then sleeping 20 ms,
     * which is about 10 s plus task time. The final call asserts, so a timeout fails with the
     * message instead of returning quietly.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Signs a player in through the cloud-game layer, which also initialises the SDK. */
    static void signIn() throws Exception {
        StubServer.start();
        AppConfig.token = "";
        // Reset so that the await below waits for this init, not for an earlier test's.
        HmcpManager.INIT_SUCCESS = false;
        CloudGameManager.getInstance().init(RuntimeEnvironment.getApplication(), "player1", "host-token", new OnCloudGameCallBack() {
            public void onCloseCloudGame() {
            }

            public void onToLogin() {
            }

            public void onToPay(String productId, String orderId) {
            }
        });
        // Init is asynchronous. The wait needs the SDK flag set and AppConfig.token no longer
        // equal to the host token passed in.
        await(() -> HmcpManager.INIT_SUCCESS && !AppConfig.token.equals("host-token"));
    }

    @Before
    public void setUp() {
        // A bare Activity hosts the view so that it is attached to a window, as a real player
        // screen would be.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HmcpVideoView(activity);
        view.setHmcpPlayerListener(this);
        activity.setContentView(view);
        UserInfo user = new UserInfo();
        user.userId = "player1";
        view.setUserInfo(user);
    }

    /**
     * Builds the play Bundle for com.hm.race in landscape. It reads AppConfig.token when called,
     * so it must run after signIn has set that token.
     */
    private Bundle game(int playTimeMs) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(HmcpVideoView.ORIENTATION, ScreenOrientation.LANDSCAPE);
        bundle.putString(HmcpVideoView.APP_NAME, "com.hm.race");
        bundle.putString(HmcpVideoView.C_TOKEN, AppConfig.token);
        bundle.putInt(HmcpVideoView.PLAY_TIME, playTimeMs);
        return bundle;
    }

    private boolean statusArrived(int status) {
        for (String s : statuses) if (JSON.parseObject(s).getIntValue("status") == status) return true;
        return false;
    }

    private static boolean input(String text) {
        // Iterates a copy of HmRoutes.INPUT, which the socket side adds to while the test reads. A
        // line matches on the text after a '|'.
        for (String line : new ArrayList<>(HmRoutes.INPUT)) if (line.endsWith("|" + text)) return true;
        return false;
    }

    @Test
    public void playGetsAnInstanceStreamsAndSendsInput() throws Exception {
        signIn();
        view.play(game(0));
        // Input is sent only after onSuccess, the playing state and a connected instance socket
        // all hold.
        await(() -> started && view.mPlayerState == HmcpVideoView.STATE_PLAYING
                && view.mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE));
        assertTrue(statusArrived(33));
        assertTrue(view.isPlaying());

        View render = view.mRenderView.getView();
        // A touch at half the width and a quarter of the height should appear in the input line as
        // the normalised pair 0.5000,0.2500.
        float x = render.getMeasuredWidth() / 2f;
        float y = render.getMeasuredHeight() / 4f;
        // Down and up should arrive as mouse:1 and mouse:2, and the back key as keyDown and keyUp
        // with code 158.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        view.sendBackEvent();
        await(() -> input("mouse:1:0.5000,0.2500") && input("mouse:2:0.5000,0.2500")
                && input("keyDown:158") && input("keyUp:158"));
    }

    @Test
    public void theServerEndsTheGameWhenThePlayTimeRunsOut() throws Exception {
        signIn();
        // A play time of 300 ms lets the server end the game quickly.
        view.play(game(300));
        await(() -> statusArrived(15));
        // The last status carries a data JSON string whose finishByServer flag must be true.
        assertTrue(JSON.parseObject(JSON.parseObject(statuses.get(statuses.size() - 1)).getString("data")).getBooleanValue("finishByServer"));
        assertEquals(HmcpVideoView.STATE_GAME_OVER, view.mPlayerState);
        assertFalse(view.isPlaying());
    }

    @Test
    public void playIsRefusedUntilTheSdkIsInitialised() {
        HmcpManager.INIT_SUCCESS = false;
        view.play(game(0));
        // The error arrives synchronously from play, so no await is needed.
        assertEquals(Collections.singletonList("100000003"), errors);
    }

    @Test
    public void theServiceRefusesABitRateBelowItsMinimum() throws Exception {
        signIn();
        // A bit rate of 500 is below the service minimum. Play must then produce status 26 and
        // never call onSuccess.
        view.mBitRate = 500;
        view.play(game(0));
        await(() -> statusArrived(26));
        assertFalse(started);
    }

    @Test
    public void cancelReleasesEveryPointer() throws Exception {
        StubServer.start();
        String server = System.getProperty("gloud.server");
        // Plays straight from the server's speed and input URLs without an instance request. The
        // socket URL replaces the first four characters of the server address (its http prefix)
        // with ws.
        view.playForTesting(ScreenOrientation.LANDSCAPE, server + "/hmcp/speed", null, "ws" + server.substring(4) + "/hmcp/input?cid=test");
        await(() -> view.isPlaying() && view.mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE));
        View render = view.mRenderView.getView();
        float w = render.getMeasuredWidth();
        float h = render.getMeasuredHeight();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 4, h / 2));
        // The action carries index 1 in its pointer-index bits, so the second pointer is the one
        // going down.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 4, h / 2, w * 3 / 4, h / 2));
        // After a cancel, each held pointer must be released as a mouse:2 line at its own
        // position, a quarter and three quarters of the width.
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, w / 4, h / 2, w * 3 / 4, h / 2));
        await(() -> input("mouse:2:0.2500,0.5000") && input("mouse:2:0.7500,0.5000"));
    }

    /**
     * Builds a multi-pointer event from x,y pairs. Pointer ids follow the order of the pairs, and
     * an odd trailing value is dropped by the integer halving.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aLostNetworkStopsPlayWithAnErrorMessage() {
        view.mAppName = "com.hm.race";
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast makes the view see the connection as
        // lost. Idling the looper delivers the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String data = JSON.parseObject(statuses.get(statuses.size() - 1)).getString("data");
        // The error message must end with the bracketed code 100099011. The whole data string
        // serves as the failure text.
        assertTrue(data, JSON.parseObject(data).getString("errorMessage").endsWith("[100099011]"));
    }

    @Override
    public void onSuccess() {
        started = true;
    }

    @Override
    public void onPlayerError(String errorCode, String errorMsg) {
        errors.add(errorCode);
    }

    /**
     * Messages, input text and scene changes are not checked, so these callbacks are empty.
     */
    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onInputMessage(String text) {
    }

    @Override
    public void onPlayStatus(String statusData) {
        statuses.add(statusData);
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
    }
}
