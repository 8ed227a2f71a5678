/*
 * Drives MainActivity through rnReady and through codes passed to
 * NativeCommModule.sendMsgtoAndroid. The first test saves a signed-in user and starts with gameId
 * and cpId extras. It then expects an openPage of GameDetailScreen, the privacy dialog, a
 * playing-info request carrying the saved token, and a networkChange event after a connectivity
 * broadcast. The second test checks which codes finish the activity, depending on the orig and
 * dest extras.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.dialog.NewUserDialog;
import cn.valronor.gloud.ui.dialog.PrivacyDialog;
import cn.valronor.gloud.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.AppRoutes;

/** Job 2: RN ready handles the deep link, checks for an update, asks for the playing game and watches the network. */
public class RnReadyTest extends AppTestBase {

    @Test
    public void rnReadyRunsTheHomeWork() throws Exception {
        SPUtil.saveUserInfo("token-of-rn-ready", "w1", "13800000000");
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("gameId", "g7").putExtra("cpId", "CP00002"));
        rnReady();
        // The extras g7 and CP00002 given at start return as gameId and cpId in the openPage
        // message.
        assertTrue(jsGot("\"pageName\":\"GameDetailScreen\",\"cpId\":\"CP00002\",\"gameId\":\"g7\",\"key\":\"openPage\""));
        // No newer version: the check goes on to the first-run privacy terms.
        await(() -> shown(PrivacyDialog.class));
        assertTrue(AppRoutes.calls.contains("api/user/v3/getUserPlayingInfo token-of-rn-ready"));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertTrue(jsGot("\"key\":\"networkChange\""));
    }

    @Test
    public void codeOneFinishesOnlyTheMemberToLoginScreenAndCodeNewUserOpensTheGift() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NativeCommModule nativeComm = module(NativeCommModule.class);
        nativeComm.sendMsgtoAndroid(1, "");
        assertFalse(activity.isFinishing());
        nativeComm.sendMsgtoAndroid(1000009, "");
        idle();
        assertTrue(shown(NewUserDialog.class));
        closeApp();

        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("orig", "member").putExtra("dest", "GameDetailScreen"));
        // Code 22222 is sent first on this start, and no PrivacyDialog is expected to appear after
        // it.
        module(NativeCommModule.class).sendMsgtoAndroid(22222, "");
        idle();
        assertFalse(shown(PrivacyDialog.class));
        module(NativeCommModule.class).sendMsgtoAndroid(1, "");
        assertTrue(activity.isFinishing());
    }
}
