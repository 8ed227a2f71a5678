package com.cloud.cyber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltetix.CyberConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Shared steps of the cloud-play tests: SDK start on the stand-in server, waiting, teardown. */
public final class CyberTestKit {

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Starts the SDK against the stand-in server and returns the codes it reported once config and edges are in. */
    public static List<Integer> startSdk(int terminalType) throws Exception {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        CyberSDK.getInstance().initCyberSDK(RuntimeEnvironment.getApplication(), StubServer.start().url(), terminalType, "",
                (code, msg) -> codes.add(code));
        await(() -> codes.contains(536) && codes.contains(533));
        return codes;
    }

    /** The native layer's view of the session: what it last received, by kind. */
    public static JsonObject received(CyberPlayer player) {
        return new JsonParser().parse(player.Cyber_getRateDataMore()).getAsJsonObject().getAsJsonObject("extdata");
    }

    public static void reset() {
        if (CyberPlayer.getInstances(null) != null) CyberPlayer.getInstances(null).Cyber_release();
        CyberSDK.getInstance().unInit();
        CyberConfig.GDS_URL = "";
        CyberConfig.SMAGENT_BASE_URL = "";
        CyberConfig.CYBER_UID = "";
        CyberConfig.NOW_TERMINAL_TYPE = 0;
        CyberConfig.EdgeList = new ArrayList<>();
    }
}
