package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.server.AccountRoutes;

public class UnicomLoginActivityTest extends AccountTestBase {

    @Test
    public void smsLoginFromTheLoginPage() {
        final int[] result = {0};
        UnicomAccount.getInstance().launchUnicomLoginPage(host, null, (code, msg) -> result[0] = code);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        UnicomLoginActivity login = Robolectric.buildActivity(UnicomLoginActivity.class, request.intent).setup().get();
        await(() -> login.findViewById(R.id.agreements_box).getVisibility() == View.VISIBLE);
        // the config opens the SMS screen with one-key and QQ; guest login is a password-screen way
        assertEquals(View.VISIBLE, login.findViewById(R.id.goto_onekey).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.guest_login).getVisibility());

        ((EditText) login.findViewById(R.id.et_username)).setText("13912340001");
        login.findViewById(R.id.tv_send_code).performClick();
        await(() -> AccountRoutes.sms("13912340001") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(AccountRoutes.sms("13912340001"));
        login.findViewById(R.id.ll_checkbox).performClick();
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);

        shadowOf(host).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
        assertEquals(200, result[0]);
        assertEquals("13912340001", UnicomAccount.getInstance().getUserInfo().getMobile());
    }
}
