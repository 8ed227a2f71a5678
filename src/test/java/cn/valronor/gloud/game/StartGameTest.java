/*
 * Checks two ways a game start reaches the queue. One goes through the RN module, with the
 * mobile-data confirmation that startGame clicks. The other goes through the H5 page bridge,
 * called from a background thread.
 */
package cn.valronor.gloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valronor.gloud.R;
import cn.valronor.gloud.ui.dialog.GameQueueDialog;
import cn.valronor.gloud.ui.webview.JsInterface;
import cn.valronor.gloud.utils.SPUtil;

import org.junit.Test;

import stub.server.QueueRoutes;

/** Job 1: RN starts a game; on mobile data the user confirms, then the app applies for a place in the queue. */
public class StartGameTest extends GameTestBase {

    @Test
    public void startGameAsksOnMobileDataThenQueues() throws Exception {
        signIn("13900000701");
        startGame("g701", "1", "1");
        await(() -> find(activity, GameQueueDialog.class) != null);
        // The expected position 2 matches QueueRoutes.ahead as endGame restores it.
        assertEquals("2", text(activity, GameQueueDialog.class, R.id.tv_pos));
        assertTrue(QueueRoutes.calls.contains("apply " + SPUtil.getWoId()));
        assertEquals("g701", GameManager.getInstance().getGameId());
    }

    @Test
    public void anH5PageStartsAGameFromItsBridgeThread() throws Exception {
        signIn("13900000709");
        // The bridge object is called off the main thread, as a page's bridge call would be. join
        // waits only for the call itself, and await then lets the dialog appear on the main
        // looper.
        Thread bridge = new Thread(() -> new JsInterface(activity, null).startGame(
                "{\"flag\":\"1\",\"packageType\":\"1\",\"cpId\":\"CP00002\",\"gameId\":\"g709\",\"gameName\":\"赛车\",\"screenType\":\"1\"}"));
        bridge.start();
        bridge.join();
        await(() -> find(activity, GameQueueDialog.class) != null);
        assertEquals("g709", GameManager.getInstance().getGameId());
    }
}
