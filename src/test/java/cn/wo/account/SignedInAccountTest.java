/*
 * Drives UnicomAccount directly and through AccountCenterActivity, waiting on each callback
 * through the answer array. The tests cover a guest upgraded to a mobile account from the centre,
 * switching account, nick name and head icon changes, points, experience and tokens, and a refused
 * token. smsLogin asks for a login code and then signs in with the code the server recorded for
 * that number.
 */
package cn.wo.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stub.server.AccountRoutes;

/** Job 3: the signed-in account, its centre screen and the calls the host makes on it. */
public class SignedInAccountTest extends AccountTestBase {
    /**
     * answer[0] holds the code, null until a callback arrives. answer[1] holds the message.
     */
    private final Object[] answer = new Object[2];

    /**
     * Clears the code before running the call, so a code left by an earlier answer cannot end this
     * wait.
     */
    private void await(Runnable call) {
        answer[0] = null;
        call.run();
        await(() -> answer[0] != null);
    }

    private void answer(int code, String msg) {
        answer[1] = msg;
        // The message is stored before the code, so once await sees a code the message is already
        // in place.
        answer[0] = code;
    }

    private void smsLogin(String mobile) {
        await(() -> UnicomAccount.getInstance().getSMSCodeForLogin(mobile, this::answer));
        await(() -> UnicomAccount.getInstance().smsCodeLogin(mobile, AccountRoutes.sms(mobile), this::answer));
        assertEquals(200, answer[0]);
    }

    private AccountCenterActivity openCenter(ShadowActivity.IntentForResult[] request) {
        // The centre's result reaches the same answer array through this callback.
        UnicomAccount.getInstance().launchAccountCenter(host, null, (code, msg) -> answer(code, msg));
        request[0] = shadowOf(host).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AccountCenterActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void aGuestUpgradesToAMobileAccount() {
        await(() -> UnicomAccount.getInstance().guestLogin(this::answer));
        assertTrue(UnicomAccount.getInstance().isGuest());
        // Waits for the net config sync to finish before registerWay is set on it.
        await(() -> UnicomAccount.getInstance().getNetConfig().syncNetConfig);
        UnicomAccount.getInstance().getNetConfig().registerWay = 2; // a server that registers by mobile only

        ShadowActivity.IntentForResult[] centerRequest = new ShadowActivity.IntentForResult[1];
        AccountCenterActivity center = openCenter(centerRequest);
        String nick = UnicomAccount.getInstance().getUserInfo().getNickName();
        // The welcome text is expected to be the fixed prefix followed by the guest's nick name.
        assertEquals("欢迎您，" + nick, ((TextView) center.findViewById(R.id.tv_welcome)).getText().toString());
        click(center, R.id.btn_upgrade);
        ShadowActivity.IntentForResult upgrade = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MobileRegisterActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class, upgrade.intent).setup().get();
        smsCode(register, "13912340301");
        type(register, R.id.et_password, "upgrade-pw");
        click(register, R.id.ll_checkbox);
        click(register, R.id.tv_complete);
        deliver(center, upgrade.intent, register);
        // Clearing the code means the 200 checked next can only come from the centre's result
        // handed to the host.
        answer[0] = null;
        deliver(host, centerRequest[0].intent, center);
        assertEquals(200, answer[0]);
        assertFalse(UnicomAccount.getInstance().isGuest());
        assertEquals("13912340301", UnicomAccount.getInstance().getUserInfo().getMobile());
        // The upgrade is expected to keep the guest's nick name.
        assertEquals(nick, UnicomAccount.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void switchingAccountLogsOutAndOpensTheLoginPage() {
        smsLogin("13912340302");
        AccountCenterActivity center = openCenter(new ShadowActivity.IntentForResult[1]);
        click(center, R.id.btn_switch);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the "noticeDialog" with btn_positive is expected to finish the centre, start
        // the login page and clear the access token.
        center.getFragmentManager().findFragmentByTag("noticeDialog").getView().findViewById(R.id.btn_positive).performClick();
        await(center::isFinishing);
        assertEquals(UnicomLoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertNull(UnicomAccount.getInstance().getAccessToken());
    }

    @Test
    public void nickNameAndHeadIcon() throws Exception {
        smsLogin("13912340303");
        answer[0] = null;
        UnicomAccount.getInstance().setNickName("新昵称", this::answer);
        await(() -> answer[0] != null);
        assertEquals(200, answer[0]);
        assertEquals("新昵称", UnicomAccount.getInstance().getUserInfo().getNickName());
        answer[0] = null;
        // An empty nick name is refused with 400 and leaves the earlier name in place.
        UnicomAccount.getInstance().setNickName("", this::answer);
        await(() -> answer[0] != null);
        assertEquals(400, answer[0]);
        assertEquals("新昵称", UnicomAccount.getInstance().getUserInfo().getNickName());

        File icon = File.createTempFile("head", ".png");
        // These bytes are written to a temp file and uploaded. They must come back unchanged from
        // the head icon URL in the user info.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n', 0, 1, 2, 3};
        Files.write(icon.toPath(), png);
        await(() -> UnicomAccount.getInstance().modifyHeadIcon(icon.getPath(), this::answer));
        assertEquals(200, answer[0]);
        try (InputStream in = new URL(UnicomAccount.getInstance().getUserInfo().getHeadIco()).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        assertEquals("新昵称", UnicomAccount.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void pointsExperienceAndTokens() {
        smsLogin("13912340304");
        String first = UnicomAccount.getInstance().getAccessToken();
        // The first account's access and refresh tokens are kept so setToken can switch back to
        // that account later.
        String firstRefresh = TokenInfo.load(host).getRefreshToken();
        await(() -> UnicomAccount.getInstance().getUserIntegral(this::answer));
        assertEquals("10", answer[1]);
        await(() -> UnicomAccount.getInstance().getUserIntegralList(1, 10, 1, this::answer));
        // The list answer is JSON expected to report a total of 1. The message doubles as the
        // assertion text.
        assertTrue((String) answer[1], ((String) answer[1]).contains("\"total\":1"));
        // This callback has an extra exp argument. Turning it into a string puts "10" in
        // answer[1].
        await(() -> UnicomAccount.getInstance().getUserExperience((code, msg, exp) -> answer(code, String.valueOf(exp))));
        assertEquals("10", answer[1]);

        await(() -> UnicomAccount.getInstance().refreshToken(this::answer));
        assertEquals(200, answer[0]);
        // A refresh must issue an access token different from the first one.
        assertFalse(first.equals(UnicomAccount.getInstance().getAccessToken()));

        smsLogin("13912340305");
        // Signed in as 13912340305, setting the first account's tokens switches the user back to
        // 13912340304.
        await(() -> UnicomAccount.getInstance().setToken(first, 7200, firstRefresh, this::answer));
        assertEquals(200, answer[0]);
        assertEquals("13912340304", UnicomAccount.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void aRefusedTokenGetsTheServersAnswer() {
        // A token the server never issued is set first. The points call that follows gets 401 and
        // the server's message.
        await(() -> UnicomAccount.getInstance().setToken("not-issued", 7200, "", this::answer));
        await(() -> UnicomAccount.getInstance().getUserIntegral(this::answer));
        assertEquals(401, answer[0]);
        assertEquals("access_token无效", answer[1]);
    }
}
