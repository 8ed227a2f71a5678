package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltetix.CyberConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Shared steps of the cloud-play tests: SDK start on the stand-in server, waiting, teardown. */
public final class CyberTestKit {

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds; each round idles the main looper so callbacks posted from
        // worker threads run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep gives the worker threads time between checks.
            Thread.sleep(10);
        }
    }

    /** Starts the SDK anew against the stand-in server and returns the codes it reported once config and edges are in. */
    public static List<Integer> startSdk(int terminalType) throws Exception {
        // Reset first so static config from an earlier test cannot leak in.
        reset();
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        CyberSDK.getInstance().initCyberSDK(RuntimeEnvironment.getApplication(), StubServer.start().url(), terminalType, "",
                (code, msg) -> codes.add(code));
        // Both 536 and 533 must have arrived; the returned list holds every code in the order it
        // was reported.
        await(() -> codes.contains(536) && codes.contains(533));
        return codes;
    }

    /** Starts the SDK, prepares a player in a new activity and starts a session; states get the player's states. */
    public static CyberPlayer startSession(List<Integer> states, Map<String, String> options) throws Exception {
        // A terminal type that prepare accepts; with 0 it answers -3.
        startSdk(587272195);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The root becomes the content view so tests can find it under android.R.id.content.
        activity.setContentView(root);
        CyberPlayer player = CyberPlayer.getInstances(activity);
        assertEquals(0, player.Cyber_prepare(root));
        // The status callback is set before start, so state 1 cannot be missed.
        player.Cyber_SetPlayStatusSyncInterface((status, message) -> states.add(status));
        assertEquals(0, player.Cyber_start(null, "app-p", "user-p", options));
        await(() -> states.contains(1));
        // the surface margins, which touch input maps against, are taken one second after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return player;
    }

    /** The native layer's view of the session: what it last received, by kind. */
    public static JsonObject received(CyberPlayer player) {
        // Only the extdata object of the rate data is returned.
        return new JsonParser().parse(player.Cyber_getRateDataMore()).getAsJsonObject().getAsJsonObject("extdata");
    }

    /**
     * Cyber_release. Robolectric's surface holder has no Surface (a device's always has one), so the
     * surface view is taken out here first, as release would do.
     */
    public static void release(CyberPlayer player) throws Exception {
        // mSurfaceView is private, so it is reached by reflection.
        Field view = CyberPlayer.class.getDeclaredField("mSurfaceView");
        view.setAccessible(true);
        SurfaceView surface = (SurfaceView) view.get(player);
        // The field may be null when no surface was made.
        if (surface != null) ((ViewGroup) surface.getParent()).removeView(surface);
        // The field is nulled so release finds no surface view to handle.
        view.set(player, null);
        player.Cyber_release();
    }

    public static void reset() throws Exception {
        // A leftover player is released before the SDK is uninitialised.
        if (CyberPlayer.getInstances(null) != null) release(CyberPlayer.getInstances(null));
        CyberSDK.getInstance().unInit();
        CyberConfig.GDS_URL = "";
        CyberConfig.SMAGENT_BASE_URL = "";
        CyberConfig.CYBER_UID = "";
        // A terminal type of 0 makes prepare answer -3 until it is set again.
        CyberConfig.NOW_TERMINAL_TYPE = 0;
        CyberConfig.EdgeList = new ArrayList<>();
    }
}
