/*
 * Drives the app from its launch entry point through HmTesting into CloudGameActivity, under
 * AppTestRunner and Robolectric, with HmRoutes and AccountRoutes answering the calls the app
 * makes. Each step waits with the statically imported await before it reads results. State carries
 * between steps through statics: AppConfig.recentGames, SPUtil storage and
 * AccountRoutes.lineNumber. The second test clears lineNumber in finally so that later tests see
 * its default.
 */
package com.privilin.hmcloudgame.core;

import static com.privilin.hmcloudgame.HmTesting.await;
import static com.privilin.hmcloudgame.HmTesting.event;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privilin.hmcloudgame.HmTesting;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.ApiUrls;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.ui.CloudGameActivity;
import com.privilin.hmcloudgame.ui.UserCenterActivity;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.valronor.gloud.AppTestRunner;
import cn.valronor.gloud.utils.SPUtil;
import stub.server.AccountRoutes;
import stub.server.HmRoutes;

/**
 * Start from the app: the SDK is initialised, the game screen opens and plays a game with play time;
 * a game tapped while signed out goes on once the app has signed the user in.
 */
@RunWith(AppTestRunner.class)
public class CloudGameStartTest {

    @Test
    public void startOpensTheGameScreenWhichPlaysAGameWithPlayTime() throws Exception {
        Activity appScreen = HmTesting.startFromApp("wo9", "access-token");
        // Both events must be recorded before they are read below, because the launch reports them
        // asynchronously.
        await(() -> event("C1000") != null && event("C4001") != null);
        // Field 17 of the C4001 event must be "1". The event helper gives the fields as a string
        // array, and null while the event is absent.
        assertEquals("1", event("C4001")[17]);
        // Robolectric does not launch the requested screen. The intent is taken from the shadow
        // here and used later to build the activity by hand.
        Intent next = shadowOf(appScreen).getNextStartedActivity();
        assertEquals(CloudGameActivity.class.getName(), next.getComponent().getClassName());

        String[] order = new String[1];
        // The callback stores order_id, read from the JSON text of the result, in a one-element
        // array. The await lambda below can read that array because captured locals must be
        // effectively final.
        ApiClient.getInstance().post(ApiUrls.getOrderCreateUrl(), Collections.singletonMap("feeId", "1"), new BaseCallback<Object>() {
            public void onSuccess(Object result) {
                order[0] = com.alibaba.fastjson.JSON.parseObject(result.toString()).getString("order_id");
            }

            // Failure and error are ignored, so order[0] stays null and the await below never sees
            // it set.
            public void onFailure(int code, String message) {
            }

            public void onError(Exception error) {
            }
        });
        await(() -> order[0] != null);
        // Pays the order through HmRoutes before the game screen is built, so the time it adds is
        // present when the screen loads.
        HmRoutes.pay(order[0]);

        // The screen is built from the captured intent, so it receives the extras the app screen
        // put on it.
        CloudGameActivity screen = Robolectric.buildActivity(CloudGameActivity.class, next).setup().get();
        RecyclerView home = screen.findViewById(R.id.recycler_home);
        // Waits until the list has bound at least four children, so that child 0 exists to tap.
        await(() -> home.getChildCount() >= 4);
        home.getChildAt(0).findViewById(R.id.ll_start_game).performClick();
        HmcpVideoView video = screen.findViewById(R.id.hmcp_video);
        await(() -> video.isPlaying());
        assertEquals(View.VISIBLE, video.getVisibility());
        // The tapped game is expected at index 0 of the static AppConfig.recentGames.
        assertEquals("com.hm.race", AppConfig.recentGames.get(0));
    }

    @Test
    public void aSignInAskedForByTheGameGoesOnToTheTappedGameWithTheFreeTime() throws Exception {
        // The number set here is the one the test later expects as the stored phone. The finally
        // block resets it.
        AccountRoutes.lineNumber = "13900000031";
        try {
            // An empty user and an empty token start the app signed out.
            Activity appScreen = HmTesting.startFromApp("", "");
            ActivityController<CloudGameActivity> controller = Robolectric.buildActivity(CloudGameActivity.class, shadowOf(appScreen).getNextStartedActivity()).setup();
            CloudGameActivity screen = controller.get();
            RecyclerView home = screen.findViewById(R.id.recycler_home);
            await(() -> home.getChildCount() >= 4);
            home.getChildAt(0).findViewById(R.id.ll_start_game).performClick();
            // Takes the screen through pause, stop and restart, as returning from a sign-in page
            // would. The tapped game must then go on to play.
            controller.pause().stop().restart().start().resume();
            HmcpVideoView video = screen.findViewById(R.id.hmcp_video);
            await(video::isPlaying);
            assertEquals("13900000031", SPUtil.getPhone());
            // Once the player is signed in, tapping the VIP label asks to open UserCenterActivity.
            screen.findViewById(R.id.tv_vip).performClick();
            assertEquals(UserCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AccountRoutes.lineNumber = null;
        }
    }
}
