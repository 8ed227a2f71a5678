/*
 * Opens the one-key login screen from the login page after setting AccountRoutes.lineNumber to the
 * number the server should report for the line. It then either signs in with that number or, with
 * none, expects the failure text in place of the phone and a disabled login button. offTheLine
 * resets the number after each test so it does not carry over.
 */
package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.server.AccountRoutes;

/** Job 5: one-key login, the number looked up through the carrier gateway. */
public class OneKeyLoginTest extends AccountTestBase {
    /**
     * The one-key screen's start request from the login page, kept so the screen's result can be
     * delivered back to the login page.
     */
    private ShadowActivity.IntentForResult request;

    @After
    public void offTheLine() {
        AccountRoutes.lineNumber = null;
    }

    private OneKeyLoginActivity openOneKey(String line) {
        AccountRoutes.lineNumber = line;
        openLogin();
        click(login, R.id.goto_onekey);
        request = shadowOf(login).getNextStartedActivityForResult();
        return Robolectric.buildActivity(OneKeyLoginActivity.class, request.intent).setup().get();
    }

    @Test
    public void theDevicesNumberSignsIn() {
        OneKeyLoginActivity oneKey = openOneKey("13912340501");
        TextView phone = oneKey.findViewById(R.id.tv_phone);
        await(() -> "13912340501".equals(phone.getText().toString()));
        click(oneKey, R.id.tv_login);
        // The result travels in two hops, one-key screen to login page and then login page to
        // host. The host's callback sets loginResult to 200.
        deliver(login, request.intent, oneKey);
        deliver(host, loginRequest.intent, login);
        assertEquals(200, loginResult);
        assertEquals("13912340501", UnicomAccount.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void noNumberOnTheLine() {
        OneKeyLoginActivity oneKey = openOneKey(null);
        TextView phone = oneKey.findViewById(R.id.tv_phone);
        await(() -> phone.getText().length() > 0);
        assertEquals("取号失败，请尝试其他方式登陆", phone.getText().toString());
        assertFalse(oneKey.findViewById(R.id.tv_login).isEnabled());
    }
}
