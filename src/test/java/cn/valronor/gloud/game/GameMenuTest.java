/*
 * Plays a game through GameTestBase.playGame, then opens the float ball's menu and checks that
 * each control reaches its target. The switches change the delay view, the saved preferences and
 * the player. The quality buttons change the bitrate the player reports. The share, buy and exit
 * entries log, start the pay page or finish the screen. A second test checks which quality button
 * the quality dialog marks, based on the saved setting.
 */
package cn.valronor.gloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.ui.dialog.ExitGameDialog;
import cn.valronor.gloud.ui.dialog.PicQualityDialog;
import cn.valronor.gloud.ui.dialog.SecondLevelMenuDialog;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.widget.FloatBall;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 4: the in-game menu of the float ball: settings, controller description, share, buy, exit. */
public class GameMenuTest extends GameTestBase {

    /**
     * Reads the bitrate from the player's rate data, which is JSON with an extdata object. It is
     * read as a string so that two quality choices can be compared directly.
     */
    private static String bitrate() {
        return new JsonParser().parse(GameManager.getInstance().getmCyberPlayer().Cyber_getRateDataMore())
                .getAsJsonObject().getAsJsonObject("extdata").get("bitrate").getAsString();
    }

    @Test
    public void menuSettingsReachThePlayerAndItsEntriesOpenTheirPages() throws Exception {
        CyberGameActivity game = playGame("13900000720", "g720", "1", "1");
        ViewGroup balls = game.findViewById(R.id.frame_container);
        // Clicking the ball's menu area opens the menu dialog and empties the ball container. A
        // FloatBall comes back in the container only after the menu closes, as checked further
        // down.
        balls.getChildAt(0).findViewById(R.id.tc_ll).performClick();
        idle();
        assertNotNull(find(game, SecondLevelMenuDialog.class));
        assertEquals(0, balls.getChildCount());

        // The delay switch is judged by a change in visibility rather than a fixed value, so the
        // check holds whichever state the screen started in.
        int delay = game.findViewById(R.id.current_delay).getVisibility();
        click(game, SecondLevelMenuDialog.class, R.id.handle_delay_switch);
        assertNotEquals(delay, game.findViewById(R.id.current_delay).getVisibility());
        click(game, SecondLevelMenuDialog.class, R.id.handle_switch);
        // The switch is read after the click, so the comparison with the saved setting holds
        // whether the switch began on or off.
        assertEquals(((Switch) view(game, SecondLevelMenuDialog.class, R.id.handle_switch)).isChecked(), SPUtil.showGameVirtualControl());
        click(game, SecondLevelMenuDialog.class, R.id.vibrate_switch);
        boolean vibrate = ((Switch) view(game, SecondLevelMenuDialog.class, R.id.vibrate_switch)).isChecked();
        assertEquals(vibrate, GameManager.getInstance().isVibrateOpen());
        assertEquals(vibrate, GameManager.getInstance().getmCyberPlayer().Cyber_getStickVirbrateState());
        // Normal quality is picked first so that the bitrate after super high is compared against
        // a known baseline rather than whatever was already running.
        click(game, SecondLevelMenuDialog.class, R.id.normal_quality);
        String normal = bitrate();
        click(game, SecondLevelMenuDialog.class, R.id.super_high_quality);
        assertEquals(3, SPUtil.getGameQuality());
        assertNotEquals(normal, bitrate());

        click(game, SecondLevelMenuDialog.class, R.id.menu_portrait_desc);
        assertEquals(View.VISIBLE, view(game, SecondLevelMenuDialog.class, R.id.handle_desc).getVisibility());
        click(game, SecondLevelMenuDialog.class, R.id.menu_portrait_share);
        click(game, SecondLevelMenuDialog.class, R.id.share_friends);
        // The share click can only be seen through the share SDK's log, whose first entry names
        // the platform that was chosen.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("Wechat"));
        click(game, SecondLevelMenuDialog.class, R.id.menu_portrait_buy);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page gets the base URL from UrlUtil with the game id and the cp id appended.
        // CP00002 is the cp id that GameTestBase.startGame always passes.
        assertEquals(UrlUtil.getPayVipUrl() + "2&gameId=g720&cpId=CP00002", pay.getDataString());
        click(game, SecondLevelMenuDialog.class, R.id.close_menu);
        assertNull(find(game, SecondLevelMenuDialog.class));
        assertTrue(balls.getChildAt(0) instanceof FloatBall);

        // The menu is opened again from the restored ball, because the exit entry is reached only
        // from the menu.
        balls.getChildAt(0).findViewById(R.id.tc_ll).performClick();
        idle();
        click(game, SecondLevelMenuDialog.class, R.id.menu_portrait_exit);
        click(game, ExitGameDialog.class, R.id.confirm_exit);
        assertTrue(game.isFinishing());
    }

    @Test
    public void qualityDialogMarksTheSavedQuality() {
        // No game is needed here: the dialog is launched directly over MainActivity.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SPUtil.setGameQuality(1);
        PicQualityDialog.launch(activity);
        idle();
        // A saved quality of 1 has to give the high button the white border and the super button
        // the plain one. Each background is identified by the drawable resource it was created
        // from.
        assertEquals(R.drawable.bgr_white_border,
                shadowOf(view(activity, PicQualityDialog.class, R.id.pic_quality_hign).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bgr_no_border,
                shadowOf(view(activity, PicQualityDialog.class, R.id.pic_quality_super).getBackground()).getCreatedFromResId());
    }
}
