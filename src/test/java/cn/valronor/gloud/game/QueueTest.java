package cn.valronor.gloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.valronor.gloud.R;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.dialog.BreakQueueDialog;
import cn.valronor.gloud.ui.dialog.CutLineDialog;
import cn.valronor.gloud.ui.dialog.GameQueueDialog;
import cn.valronor.gloud.ui.dialog.GameResCompletedDialog;
import cn.valronor.gloud.ui.dialog.GameReserveDialog;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.widget.FloatBall;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.QueueRoutes;

/** Job 2: the queue, its float ball, the kept server and the dialogs on the way to the play screen. */
public class QueueTest extends GameTestBase {

    /**
     * Returns the first FloatBall among the main screen container's children, or null when no ball
     * is shown.
     */
    private FloatBall ball() {
        ViewGroup container = activity.findViewById(R.id.rl_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FloatBall) return (FloatBall) container.getChildAt(i);
        }
        return null;
    }

    @Test
    public void queueHidesIntoTheBallThenTheKeptServerCountsDownAndEnters() throws Exception {
        signIn("13900000702");
        startGame("g702", "1", "1");
        await(() -> find(activity, GameQueueDialog.class) != null);
        // The position is awaited down to 1, which shows that the queue advances between the app's
        // polls.
        await(() -> "1".equals(text(activity, GameQueueDialog.class, R.id.tv_pos)));
        // Hiding removes the dialog and leaves a float ball. Tapping the ball then brings the
        // dialog back with the same position and removes the ball.
        click(activity, GameQueueDialog.class, R.id.btn_hide);
        assertNull(find(activity, GameQueueDialog.class));
        tap(ball());
        assertNull(ball());
        assertEquals("1", text(activity, GameQueueDialog.class, R.id.tv_pos));
        // Both conditions are needed: the reserve dialog is up and the queue dialog is gone.
        await(() -> find(activity, GameReserveDialog.class) != null && find(activity, GameQueueDialog.class) == null);
        String kept = text(activity, GameReserveDialog.class, R.id.tv_game_info);
        // The countdown may already have ticked once when read, so either 60 or 59 is accepted. 60
        // is the keepSeconds value that endGame restores.
        assertTrue(kept, kept.contains(" 60 ") || kept.contains(" 59 "));
        // A change in the text proves the countdown is running.
        await(() -> !text(activity, GameReserveDialog.class, R.id.tv_game_info).equals(kept));
        click(activity, GameReserveDialog.class, R.id.btn_enter);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CyberGameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anotherGameBreaksTheQueueAndCancelLeavesIt() throws Exception {
        signIn("13900000703");
        startGame("g703", "1", "1");
        await(() -> find(activity, GameQueueDialog.class) != null);
        // Starting a second game while still queued shows the break dialog, which names the new
        // game.
        startGame("g704", "1", "1");
        assertTrue(text(activity, BreakQueueDialog.class, R.id.tv_break_info).contains("游戏g704"));
        click(activity, BreakQueueDialog.class, R.id.btn_known);
        String woId = SPUtil.getWoId();
        // Confirming leaves the old queue on the server and joins a new queue for the new game, so
        // a remove call is logged and a new queue dialog appears.
        await(() -> QueueRoutes.calls.contains("remove " + woId) && find(activity, GameQueueDialog.class) != null);
        assertEquals("g704", GameManager.getInstance().getGameId());
        click(activity, GameQueueDialog.class, R.id.btn_cancel);
        assertNull(find(activity, GameQueueDialog.class));
        assertNull(GameManager.getInstance().getGameId());
        // A remove logged after the first one shows that the cancel reached the server.
        // lastIndexOf being greater than indexOf means there are at least two entries.
        await(() -> QueueRoutes.calls.lastIndexOf("remove " + woId) > QueueRoutes.calls.indexOf("remove " + woId));
    }

    @Test
    public void aPackageGameWithNoPlayableTimeLeftGetsNoServer() throws Exception {
        // With no one ahead and no trial seconds, a server would be free at once but there is no
        // time to play. The app has to refuse it: a toast, no game id and no completed dialog.
        QueueRoutes.ahead = 0;
        QueueRoutes.trialSeconds = 0;
        signIn("13900000706");
        startGame("g706", "2", "3");
        await(() -> "该游戏的可玩时长已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GameManager.getInstance().getGameId());
        assertNull(find(activity, GameResCompletedDialog.class));
    }

    @Test
    public void theKeptServerRunningOutEndsTheGame() throws Exception {
        // One place ahead puts the game in the queue first, and a one-second keep makes the
        // reserve dialog expire almost at once.
        QueueRoutes.ahead = 1;
        QueueRoutes.keepSeconds = 1;
        signIn("13900000704");
        startGame("g705", "1", "1");
        await(() -> find(activity, GameReserveDialog.class) != null);
        // The dialog closes by itself with no click, which is the timeout. The game id is then
        // cleared and the server is asked to remove the place.
        await(() -> find(activity, GameReserveDialog.class) == null);
        assertNull(GameManager.getInstance().getGameId());
        assertTrue(QueueRoutes.calls.contains("remove " + SPUtil.getWoId()));
    }

    @Test
    public void aGameOnAnotherDeviceIsTakenOverWithForceApply() throws Exception {
        QueueRoutes.ahead = 0;
        String phone = "13900000705";
        signIn(phone);
        startGame("g706", "1", "1");
        await(() -> find(activity, GameResCompletedDialog.class) != null);
        // Signing in again with the same phone gets a new access token while the first game is
        // still kept, so the next start finds the game held elsewhere.
        logIn(phone);
        startGame("g706", "1", "1");
        await(() -> find(activity, CutLineDialog.class) != null);
        assertEquals(activity.getString(R.string.change_game_ok), text(activity, CutLineDialog.class, R.id.dialog_cut_line_ok));
        // The first completed dialog is kept so that the wait below can tell it apart from the one
        // shown after forceApply.
        GameResCompletedDialog first = find(activity, GameResCompletedDialog.class);
        click(activity, CutLineDialog.class, R.id.dialog_cut_line_ok);
        await(() -> find(activity, GameResCompletedDialog.class) != first);
        assertTrue(QueueRoutes.calls.contains("forceApply " + SPUtil.getWoId()));
        click(activity, GameResCompletedDialog.class, R.id.dialog_game_completed_enter);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
