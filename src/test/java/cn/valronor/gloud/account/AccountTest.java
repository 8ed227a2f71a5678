package cn.valronor.gloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.AccountRoutes;

/** Job 5: the account commands of RN, through AccountManager, the account SDK and the app server. */
public class AccountTest extends AppTestBase {

    @Test
    public void smsLoginSignsInOnTheAppServerAndTheAccountCommandsWork() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NativeCommModule nativeComm = module(NativeCommModule.class);
        String phone = "13900000005";
        nativeComm.getSmsCode(phone);
        // The code is known only after the server route has recorded it for this phone, so the
        // login call has to wait for it.
        await(() -> AccountRoutes.sms(phone) != null);
        nativeComm.gotoLoginBySDK(phone, AccountRoutes.sms(phone));
        // Sign-in counts as done when the JS side receives an event that carries the phone number.
        await(() -> jsGot("\"phoneNum\":\"" + phone + "\""));
        assertTrue(SPUtil.isLogin());
        assertFalse(SPUtil.getUID().isEmpty());

        // Each query gets its own JsPromise, and the test waits until that promise's value is set
        // before asserting on it.
        JsPromise points = new JsPromise();
        nativeComm.getUserIntegral(points);
        await(() -> points.value != null);
        assertEquals("10", points.value);
        JsPromise page = new JsPromise();
        nativeComm.getUserIntegralList(1, 10, 1, page);
        await(() -> page.value != null);
        assertTrue(((String) page.value).contains("登录奖励"));
        JsPromise experience = new JsPromise();
        nativeComm.getUserExperience(experience);
        await(() -> experience.value != null);
        assertEquals("10", experience.value);

        nativeComm.setNickName("云游戏玩家");
        await(() -> jsGot("\"nickName\":\"云游戏玩家\""));

        nativeComm.exitLogin();
        // Sign-out is asynchronous, so the wait is on the saved login flag rather than on the call
        // returning.
        await(() -> !SPUtil.isLogin());
        JsPromise signedOut = new JsPromise();
        nativeComm.getUserIntegral(signedOut);
        // After sign-out the same points query has to reject rather than resolve, so the wait is
        // on rejected instead of value.
        await(() -> signedOut.rejected != null);
    }

    @Test
    public void oneKeyLoginUsesTheNumberOfTheLine() throws Exception {
        // lineNumber is a static field on the server routes. It is reset in finally so that later
        // tests never see this number, even if the wait times out.
        AccountRoutes.lineNumber = "13900000006";
        try {
            start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            module(NativeCommModule.class).oneKeyLogin(false);
            await(() -> "13900000006".equals(SPUtil.getPhone()));
        } finally {
            AccountRoutes.lineNumber = null;
        }
    }
}
