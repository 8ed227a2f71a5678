/*
 * Advances the main looper's clock to drive the play screen's timers. A 200-second trial shows the
 * minutes left, is read again from the server near the end, then counts seconds in a timeout
 * dialog and a bubble until the game ends. Youth mode, with today's time saved beforehand, shows
 * one error dialog that ends play.
 */
package cn.valronor.gloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.bean.YouthModelBean;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.dialog.ErrorDialog;
import cn.valronor.gloud.ui.dialog.GameTimeoutDialog;
import cn.valronor.gloud.ui.dialog.TimeoutFloatBallDialog;
import cn.valronor.gloud.utils.SPUtil;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;

import stub.server.QueueRoutes;

/** Job 5: the playable time counts down to the end of the game; youth mode ends play at its daily limit. */
public class TimeLimitTest extends GameTestBase {

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that time, so
     * timers fire without any real waiting.
     */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void trialTimeCountsDownByTheMinuteThenBySecondsToTheEnd() throws Exception {
        QueueRoutes.trialSeconds = 200;
        CyberGameActivity game = playGame("13900000730", "g730", "1", "1");
        // After one minute of a 200-second trial, 140 seconds remain, which is shown as 2 minutes.
        pass(Duration.ofMinutes(1));
        TextView warning = game.findViewById(R.id.try_remain_time_warn);
        assertTrue(warning.getText().toString().startsWith("试玩剩余时长: 2分钟"));
        assertEquals(View.VISIBLE, warning.getVisibility());
        // at two minutes left the server is asked again (it counts less now: the time went on
        // elsewhere), and the count goes on by seconds
        QueueRoutes.trialSeconds = 110;
        // Twenty more seconds bring the local count to 120, which is two minutes left. The server
        // now answers 110, and the timeout dialog counts down from that.
        pass(Duration.ofSeconds(20));
        await(() -> find(game, GameTimeoutDialog.class) != null);
        assertEquals("您的试玩时间已用完", text(game, GameTimeoutDialog.class, R.id.dialog_game_timeout_title));
        int left = Integer.parseInt(text(game, GameTimeoutDialog.class, R.id.tv_remain_time));
        // The upper bound is the server's 110. The lower bound allows for seconds already counted
        // while waiting for the dialog.
        assertTrue(left + " s", left <= 110 && left > 80);
        click(game, GameTimeoutDialog.class, R.id.btn_not_buy);
        TimeoutFloatBallDialog bubble = find(game, TimeoutFloatBallDialog.class);
        assertNotNull(bubble);
        pass(Duration.ofSeconds(10));
        // Ten seconds of looper time must take exactly ten off the bubble's count; for example,
        // 105 becomes 95.
        assertEquals(String.valueOf(left - 10), ((TextView) bubble.getView().findViewById(R.id.timeout_tv_num)).getText().toString());
        // Two more minutes exceed any count left, so by then the game has ended and its id is
        // cleared.
        pass(Duration.ofMinutes(2));
        assertTrue(game.isFinishing());
        assertNull(GameManager.getInstance().getGameId());
    }

    @Test
    public void youthModeEndsPlayAtTheDailyLimitOnce() throws Exception {
        SPUtil.setYouthModelState(true);
        // The record is dated with the first ten characters of QueueApi.getDate, so it counts as
        // today's usage.
        SPUtil.saveYouthModelTime(new Gson().toJson(new YouthModelBean(QueueApi.getDate().substring(0, 10), 89)));
        CyberGameActivity game = playGame("13900000731", "g731", "2", "3");
        pass(Duration.ofMinutes(1));
        assertNotNull(find(game, ErrorDialog.class));
        // Two more minutes pass to check that the limit is reported once, not again on later timer
        // ticks.
        pass(Duration.ofMinutes(2));
        int errors = 0;
        for (Fragment fragment : game.getFragmentManager().getFragments()) {
            if (fragment instanceof ErrorDialog) errors++;
        }
        assertEquals(1, errors);
        // Confirming the single error dialog finishes the play screen.
        click(game, ErrorDialog.class, R.id.dialog_error_confirm);
        assertTrue(game.isFinishing());
    }
}
