/*
 * Plays games through GameTestBase.playGame and checks the play screen in three ways. The first
 * test covers what the screen lays out and reports to the queue server until the back key and the
 * exit dialog end it. The second feeds rising network delays through a system property, which turn
 * the delay text red and lower the quality. The third checks that a session lost with the process
 * is offered again by a resume dialog after a restart.
 */
package cn.valronor.gloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.ui.dialog.ExitGameDialog;
import cn.valronor.gloud.ui.dialog.PicQualityDialog;
import cn.valronor.gloud.ui.dialog.ResumeGameDialog;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.widget.FloatBall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.QueueRoutes;

/** Job 3: the play screen streams the kept game, shows the ball and the delay, and ends through the exit dialog. */
public class PlayScreenTest extends GameTestBase {

    @Test
    public void playScreenStreamsTheGameAndTheExitDialogEndsIt() throws Exception {
        CyberGameActivity game = playGame("13900000710", "g710", "1", "1");
        // The player's SurfaceView has to be the root's first child, ahead of the layout's own
        // views.
        assertTrue(((ViewGroup) game.findViewById(R.id.activity_cyber_game_root)).getChildAt(0) instanceof SurfaceView);
        assertTrue(((ViewGroup) game.findViewById(R.id.frame_container)).getChildAt(0) instanceof FloatBall);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gaming_tips_layout).getVisibility());
        assertTrue(GameManager.getInstance().getmCyberPlayer().Cyber_getRateDataMore().contains("StartAppID=g710"));
        String woId = SPUtil.getWoId();
        // The queue routes log each call as its name plus the woId, so the playable time request
        // is matched by that text.
        assertTrue(QueueRoutes.calls.contains("getPlayableTime " + woId));
        // contentEquals is used because getText returns a CharSequence, which need not be a
        // String.
        await(() -> "0ms".contentEquals(((TextView) game.findViewById(R.id.current_delay)).getText()));

        // The back key opens the exit dialog rather than finishing the screen at once. Only the
        // confirm click finishes it.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        click(game, ExitGameDialog.class, R.id.confirm_exit);
        assertTrue(game.isFinishing());
        assertNull(GameManager.getInstance().getGameId());
        // The remove call reaches the server asynchronously, so it is awaited after the screen has
        // already finished.
        await(() -> QueueRoutes.calls.contains("remove " + woId));
    }

    @Test
    public void aRisingDelayTurnsRedAndLowersThePictureQuality() throws Exception {
        // The test starts from quality 2 so that the drop to 1 can be seen. The finally block
        // resets the quality to 0 and clears the delay property.
        SPUtil.setGameQuality(2);
        try {
            CyberGameActivity game = playGame("13900000712", "g712", "2", "1");
            TextView delay = game.findViewById(R.id.current_delay);
            // Steps the delay through 100, 200, 300, 400 and 500 ms and waits for each value to
            // show before setting the next, so the screen sees every step in turn.
            for (int ms = 100; ms <= 500; ms += 100) {
                System.setProperty("gloud.cyber.netdelay", String.valueOf(ms));
                String shown = ms + "ms";
                await(() -> shown.contentEquals(delay.getText()));
            }
            // After the 500 ms step the text is red, and the quality dialog appears with the saved
            // quality lowered from 2 to 1.
            assertEquals(Color.RED, delay.getCurrentTextColor());
            await(() -> find(game, PicQualityDialog.class) != null);
            assertEquals(1, SPUtil.getGameQuality());
        } finally {
            System.clearProperty("gloud.cyber.netdelay");
            SPUtil.setGameQuality(0);
        }
    }

    @Test
    public void aPlayingGameIsResumedAfterTheAppRestarts() throws Exception {
        playGame("13900000711", "g711", "1", "1");
        // the process dies: the session is forgotten, the server keeps the game
        GameManager.getInstance().clearGameInfo();
        // The play screen is closed before the app, so no CyberGameActivity is left when
        // MainActivity starts again.
        closePlay();
        closeApp();
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The test signals RN ready as the bundle would, then waits for the resume dialog, which
        // names the game the server kept.
        rnReady();
        await(() -> find(activity, ResumeGameDialog.class) != null);
        assertEquals("游戏g711", text(activity, ResumeGameDialog.class, R.id.tv_game_name));
        click(activity, ResumeGameDialog.class, R.id.btn_enter);
        assertEquals(CyberGameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Entering restores the game id g711 from what the server kept, even though clearGameInfo
        // erased it locally.
        assertEquals("g711", GameManager.getInstance().getGameId());
    }
}
