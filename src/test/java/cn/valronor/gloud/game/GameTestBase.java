package cn.valronor.gloud.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.R;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.ui.dialog.GameResCompletedDialog;
import cn.valronor.gloud.ui.dialog.Wifi24GDialog;
import cn.valronor.gloud.utils.SPUtil;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.CyberSDK;

import java.lang.reflect.Field;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.AccountRoutes;
import stub.server.QueueRoutes;

/** The game flow as the JS side drives it: sign-in, start, the dialogs on the way and the play screen. */
public abstract class GameTestBase extends AppTestBase {
    /**
     * Set by openPlay; it stays null until a game is entered, which closePlay checks.
     */
    protected ActivityController<CyberGameActivity> play;

    /** Starts the app and signs in by SMS code. */
    protected void signIn(String phone) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn(phone);
    }

    protected void logIn(String phone) throws Exception {
        // Kept so logIn waits for a new token. isLogin alone is already true on a second login in
        // the same test.
        String token = SPUtil.getAccessToken();
        NativeCommModule nativeComm = module(NativeCommModule.class);
        nativeComm.getSmsCode(phone);
        await(() -> AccountRoutes.sms(phone) != null);
        nativeComm.gotoLoginBySDK(phone, AccountRoutes.sms(phone));
        await(() -> SPUtil.isLogin() && !SPUtil.getAccessToken().equals(token));
    }

    /** NativeComm.startGame on mobile data, confirmed in Wifi24GDialog. */
    protected void startGame(String gameId, String orderFlag, String packageType) {
        // Points at the server named by the gloud.server system property.
        String icon = System.getProperty("gloud.server") + "/icons/" + gameId + ".png";
        module(NativeCommModule.class).startGame(orderFlag, packageType, "CP00002", gameId, icon, "游戏" + gameId, "", "1");
        idle();
        // On mobile data the start waits for this confirmation.
        click(activity, Wifi24GDialog.class, R.id.wifi_ok);
    }

    /** Starts a game that gets a server at once, enters it and waits until it plays. */
    protected CyberGameActivity playGame(String phone, String gameId, String orderFlag, String packageType) throws Exception {
        // With nobody ahead a server is granted at once. endGame restores 2.
        QueueRoutes.ahead = 0;
        signIn(phone);
        startGame(gameId, orderFlag, packageType);
        await(() -> find(activity, GameResCompletedDialog.class) != null);
        click(activity, GameResCompletedDialog.class, R.id.dialog_game_completed_enter);
        openPlay();
        // The game counts as playing once the loading layout is gone.
        await(() -> play.get().findViewById(R.id.activity_cyber_game_img_loading_layout).getVisibility() == View.GONE);
        return play.get();
    }

    /** Opens the activity that the app started last, the play screen. */
    protected void openPlay() {
        // Takes the intent off Robolectric's started list, so a second call won't return it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the activity through create, start, resume and visible.
        play = Robolectric.buildActivity(CyberGameActivity.class, intent).setup();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T find(Activity on, Class<T> type) {
        // Keeps the last match in the manager's list. Null means the dialog is not shown.
        T found = null;
        for (Fragment fragment : on.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) found = (T) fragment;
        }
        return found;
    }

    protected static View view(Activity on, Class<? extends DialogFragment> type, int id) {
        // Throws when the dialog is not shown, so callers await find() first.
        return find(on, type).getView().findViewById(id);
    }

    protected static String text(Activity on, Class<? extends DialogFragment> type, int id) {
        return ((TextView) view(on, type, id)).getText().toString();
    }

    protected static void click(Activity on, Class<? extends DialogFragment> type, int id) {
        view(on, type, id).performClick();
        // Runs the work the click posted, so the next assertion sees its effect.
        idle();
    }

    /** A tap on a float ball. */
    protected static void tap(View ball) {
        View main = ball.findViewById(R.id.main_iv);
        // Down and up at one time and point, so the ball sees a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Closes the play screen. Robolectric's surface holder has no Surface (a device's always has
     * one), so the surface view is taken out first, as the player's release would do.
     */
    protected void closePlay() throws Exception {
        CyberPlayer player = GameManager.getInstance().getmCyberPlayer();
        if (player != null) {
            // Private field, reached by name.
            Field surface = CyberPlayer.class.getDeclaredField("mSurfaceView");
            surface.setAccessible(true);
            View view = (View) surface.get(player);
            if (view != null) ((ViewGroup) view.getParent()).removeView(view);
            // So the player no longer holds the removed view.
            surface.set(player, null);
        }
        // Skipped when no game was entered or the screen is already destroyed.
        if (play != null && !play.get().isDestroyed()) play.pause().stop().destroy();
        idle();
    }

    /** Leaves the SDK and the account as a test found them. */
    @After
    public void endGame() throws Exception {
        closePlay();
        CyberSDK.getInstance().unInit();
        if (SPUtil.isLogin()) {
            AccountManager.getInstance().exitLogin();
            await(() -> !SPUtil.isLogin());
        }
        // Restores the server's defaults that tests change: 2 ahead, 60 s kept, 600 s trial.
        QueueRoutes.ahead = 2;
        QueueRoutes.keepSeconds = 60;
        QueueRoutes.trialSeconds = 600;
    }
}
