/*
 * Opens the cloud game's home screen for a user signed in through HmTesting.init, and checks what
 * its rows show once the server's answers are in. The rows are a game row, a topic row with its
 * own grid, and a row whose more-games link opens the history screen. A second test gives the user
 * no free time. It then checks that tapping start only shows a toast and reports the tap to the
 * server, and the video is not shown.
 */
package com.privilin.hmcloudgame.adapter;

import static com.privilin.hmcloudgame.HmTesting.await;
import static com.privilin.hmcloudgame.HmTesting.event;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privilin.hmcloudgame.HmTesting;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.ui.CloudGameActivity;
import com.privilin.hmcloudgame.ui.GameHistoryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.HmRoutes;

/** The home feed of the cloud game and the history screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView homeOf(CloudGameActivity screen) throws Exception {
        RecyclerView home = screen.findViewById(R.id.recycler_home);
        // The rows and the theme colour come from server answers. The test waits until at least
        // four rows are laid out and the colour is set before it reads any row.
        await(() -> home.getChildCount() >= 4 && AppConfig.themeColor != null && !AppConfig.themeColor.isEmpty());
        return home;
    }

    @Test
    public void rowsBindTheirGamesAndTheHistoryRowOpensTheHistory() throws Exception {
        HmTesting.init("player1", "host-token");
        CloudGameActivity screen = Robolectric.buildActivity(CloudGameActivity.class).setup().get();
        RecyclerView home = homeOf(screen);

        View game = home.getChildAt(0);
        assertEquals("race", text(game, R.id.tv_game_name));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_cloud_save).getVisibility());
        // The second row holds a nested RecyclerView whose adapter has two games, with "chess"
        // first.
        RecyclerView topic = home.getChildAt(1).findViewById(R.id.recycler_grid);
        assertEquals("热门推荐", text(home.getChildAt(1), R.id.tv_special_name));
        assertEquals(2, topic.getAdapter().getItemCount());
        assertEquals("chess", text(topic.getChildAt(0), R.id.tv_game_name));

        home.getChildAt(2).findViewById(R.id.tv_more_game).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameHistoryActivity.class.getName(), next.getComponent().getClassName());

        // The recent games are set before the history screen is built. The first history row shows
        // the package name as its title and "今天" as its time.
        AppConfig.recentGames = new ArrayList<>(Arrays.asList("com.hm.race", "com.hm.chess"));
        ViewGroup content = Robolectric.buildActivity(GameHistoryActivity.class, next).setup().get().findViewById(android.R.id.content);
        RecyclerView history = (RecyclerView) content.getChildAt(0);
        await(() -> history.getChildCount() == 2);
        assertEquals("com.hm.race", text(history.getChildAt(0), R.id.tv_game_name));
        assertEquals("今天", text(history.getChildAt(0), R.id.tv_game_time));
    }

    @Test
    public void aGameWithoutPlayTimeIsNotStartedAndTheTapIsReported() throws Exception {
        int freeSeconds = HmRoutes.freeSeconds;
        // freeSeconds is static on HmRoutes, so it is zeroed only for this init and restored in
        // finally, even if init fails.
        HmRoutes.freeSeconds = 0;
        try {
            HmTesting.init("player3", "host-token");
        } finally {
            HmRoutes.freeSeconds = freeSeconds;
        }
        CloudGameActivity screen = Robolectric.buildActivity(CloudGameActivity.class).setup().get();
        homeOf(screen).getChildAt(0).findViewById(R.id.ll_start_game).performClick();
        // The toast and the C1003 report may arrive in either order, so both are awaited together.
        await(() -> "没有可用时长".equals(ShadowToast.getTextOfLatestToast()) && event("C1003") != null);
        // Fields 12 to 14 of the latest C1003 report hold the game's package, an empty value and
        // "1".
        assertArrayEquals(new String[]{"com.hm.race", "", "1"}, Arrays.copyOfRange(event("C1003"), 12, 15));
        // The video view stays hidden because the game never starts.
        assertEquals(View.GONE, screen.findViewById(R.id.hmcp_video).getVisibility());
    }
}
