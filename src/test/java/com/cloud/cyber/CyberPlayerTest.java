/*
 * Covers the cloud-play session life cycle against the local StubServer. One test checks the start
 * URL, built from the addresses got at SDK init and from the caller's options, then the stop and
 * release that clear the player instance. Others cover a cloud mute signal, exits reported from
 * the cloud, and the result codes that prepare and start give when they cannot proceed. CLOUDSTATE
 * and the player instance are static, so tearDown resets the SDK after each test.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.cloud.cyber.jni.CyberNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.CyberRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CyberPlayerTest {
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

    @After
    public void tearDown() throws Exception {
        CyberTestKit.reset();
    }

    @Test
    public void sessionStartsFromTheInitAddressesAndStops() throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("clienttimeout", "10");
        // A space in an option value is form-encoded as "+" in the URL. clienttimeout is left out
        // of the URL and set as CyberConfig.STREAM_TIMEOUT instead.
        options.put("Mode", "a b");
        CyberPlayer player = CyberTestKit.startSession(states, options);
        assertEquals(CyberPlayer.CLOUD_STATE_RUNNING, CyberPlayer.CLOUDSTATE);

        String url = CyberTestKit.received(player).get("url").getAsString();
        // StubServer.start() returns the server already running, so its host and port are the ones
        // the SDK got at init.
        String server = StubServer.start().url().replace("http://", "");
        assertTrue(url, url.startsWith("CalteTix://" + server + "?UserID=user-p&StartAppID=app-p&supporttermcmd=true&"));
        assertTrue(url, url.contains("CyberZoneCode=local&") && url.contains("CyberEdgeCode=1&") && url.contains("TenantID=caltetix&"));
        assertTrue(url, url.contains("Mode=a+b&") && !url.contains("clienttimeout"));
        assertTrue(url, url.endsWith("&CyberSdkVersion=" + CyberConstants.CYBER_SDK_VERSION));
        assertEquals(10, CyberConfig.STREAM_TIMEOUT);
        assertEquals("local", player.Cyber_getZoneCode());
        // the start is reported to the log service
        CyberTestKit.await(() -> CyberRoutes.LOGS.toString().contains("user_code=user-p&appid=app-p"));

        player.Cyber_Stop();
        // State 2 is reported asynchronously after Cyber_Stop, so the test waits for it before
        // checking CLOUDSTATE.
        CyberTestKit.await(() -> states.contains(2));
        assertEquals(CyberPlayer.CLOUD_STATE_STOP, CyberPlayer.CLOUDSTATE);
        // Release goes through the kit, which detaches the surface view first. Afterwards
        // getInstances(null) yields no player.
        CyberTestKit.release(player);
        assertNull(CyberPlayer.getInstances(null));
    }

    @Test
    public void aMuteToggleKeepsTheDeviceVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        CyberTestKit.startSession(states, null);
        // Volume 9 was set before the session. After the mute signal and the main-thread work it
        // posts, the music stream is expected to still read 9.
        CyberNative.getExistInstance().cyberAudioMute(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void cloudExitReportsItsStateAndStopsTheSession() throws Exception {
        CyberTestKit.startSession(states, null);
        CyberNative.getExistInstance().appExit(5, "kicked");
        CyberTestKit.await(() -> CyberPlayer.CLOUDSTATE == CyberPlayer.CLOUD_STATE_STOP);
        assertTrue(states.contains(5));
        // A second exit, with code 9 and no text, is checked without waiting, so state 8 must be
        // in the list by the time appExit returns.
        CyberNative.getExistInstance().appExit(9, "");
        assertTrue(states.contains(8));
    }

    @Test
    public void prepareAndStartRefuseWhatTheyCannotRun() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CyberPlayer player = CyberPlayer.getInstances(activity);
        // Until NOW_TERMINAL_TYPE is set, prepare gives -3; once it is set, the first prepare
        // gives 0 and a second prepare on the same player gives -1.
        assertEquals(-3, player.Cyber_prepare(root));
        CyberConfig.NOW_TERMINAL_TYPE = 587272195L;
        assertEquals(0, player.Cyber_prepare(root));
        assertEquals(-1, player.Cyber_prepare(root));
        // An empty user id gives -4 and an empty app id gives -3.
        assertEquals(-4, player.Cyber_start("", "app-p", "", null));
        assertEquals(-3, player.Cyber_start("", "", "user-p", null));
        // neither an address from init nor one passed in
        assertEquals(-1, player.Cyber_start("", "app-p", "user-p", null));
        // Checks that none of the refused starts left the session in its start state.
        assertFalse(CyberPlayer.CLOUDSTATE == CyberPlayer.CLOUD_STATE_START);
    }
}
