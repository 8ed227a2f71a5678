package com.privilin.hmcloudgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.sdk.OnCloudGameCallBack;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcp.HmcpManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;

import stub.server.HmRoutes;
import stub.server.StubServer;

/** Shared by the HM tests: waiting for server answers, the host's callbacks, signing in. */
public final class HmTesting {
    private HmTesting() {
    }

    /** What the host app was asked to do. */
    public static class Host implements OnCloudGameCallBack {
        public boolean closed;
        public boolean askedToLogin;
        public String[] toPay;

        public void onCloseCloudGame() {
            closed = true;
        }

        public void onToLogin() {
            askedToLogin = true;
        }

        public void onToPay(String productId, String orderId) {
            toPay = new String[]{productId, orderId};
        }
    }

    /**
     * Up to 500 rounds. Each round moves the main looper's clock 20 ms ahead and sleeps 20 ms for
     * background threads, so about 10 s of both before failing.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so a condition met on the last round still passes.
        assertTrue("condition not met in time", condition.call());
    }

    /** Initialises the cloud game for a user; an empty token makes a guest. */
    public static Host init(String userId, String token) throws Exception {
        StubServer.start();
        // Events, token and init flag from earlier tests are cleared so ready() can only be
        // satisfied by this init.
        HmRoutes.EVENTS.clear();
        AppConfig.token = "";
        HmcpManager.INIT_SUCCESS = false;
        Host host = new Host();
        CloudGameManager.getInstance().init(RuntimeEnvironment.getApplication(), userId, token, host);
        await(() -> ready(token));
        return host;
    }

    /**
     * Starts the cloud game the way the app does (GameManager.startHMCloudGame) for the app's
     * signed-in user (none for an empty token), from a screen of the app; returns that screen.
     */
    public static Activity startFromApp(String woId, String accessToken) throws Exception {
        StubServer.start();
        HmRoutes.EVENTS.clear();
        AppConfig.token = "";
        HmcpManager.INIT_SUCCESS = false;
        // The user is saved before the start so the app finds a signed-in user for a non-empty
        // token.
        SPUtil.saveUserInfo(accessToken, woId, "13800000000");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen must be registered with the app's activity list for the start to launch from
        // it.
        AppManager.getAppManager().addActivity(screen);
        GameManager.getInstance().startHMCloudGame();
        await(() -> ready(accessToken));
        return screen;
    }

    /** The SDK is set up and, for a user, the server's token has replaced the user's. */
    private static boolean ready(String token) {
        // && binds tighter than ||. For a user, the token must be both non-empty and different
        // from the one passed in.
        return HmcpManager.INIT_SUCCESS && (token.isEmpty() || !AppConfig.token.isEmpty() && !AppConfig.token.equals(token));
    }

    /** The report of this event last received by the server, or null. */
    public static String[] event(String code) {
        // Copied because the stub server's threads may add events while this scans.
        List<String[]> events = new ArrayList<>(HmRoutes.EVENTS);
        // Scans from the end so the latest report wins when an event code repeats.
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i)[0].equals(code)) return events.get(i);
        return null;
    }
}
