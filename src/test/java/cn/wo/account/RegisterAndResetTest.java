/*
 * Registers accounts by mobile, email and user name through the login page's choosers and resets
 * passwords by mobile and email. The outcome is checked by signing in with accountLogin. choose
 * opens the login page on its password screen once per test and reuses it after that. finishForm
 * types the password, ticks the agreement where the form has one, submits, and waits for the form
 * to finish.
 */
package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;

import stub.server.AccountRoutes;

/** Job 2: registration and password recovery, reached from the login page's choosers. */
public class RegisterAndResetTest extends AccountTestBase {
    /**
     * Chooser item views indexed by choose's item argument. The tests pick 0 for mobile, 1 for
     * email and 2 for user name.
     */
    private static final int[] ITEMS = {R.id.ll_item_0, R.id.ll_item_1, R.id.ll_item_2};

    /** Opens the login page on its password screen and picks an item of a chooser that the given view opens. */
    private void choose(int opener, int item) {
        // login is null only before the first choose in a test, since JUnit builds a fresh test
        // instance for each test.
        if (login == null) {
            openLogin();
            click(login, R.id.container_switch_login);
        }
        click(login, opener);
        // Idling the main looper lets the chooser fragment attach before it is looked up by the
        // tag "dialog".
        shadowOf(Looper.getMainLooper()).idle();
        login.getFragmentManager().findFragmentByTag("dialog").getView().findViewById(ITEMS[item]).performClick();
    }

    private static int accountLogin(String name, String password) {
        // A one-element array lets the lambda store the code. 0 means no answer yet, so any server
        // code ends the wait only if it is nonzero.
        int[] result = {0};
        UnicomAccount.getInstance().accountLogin(name, password, (code, msg) -> result[0] = code);
        await(() -> result[0] != 0);
        return result[0];
    }

    private static void finishForm(Activity form, String password) {
        type(form, R.id.et_password, password);
        // The checkbox is ticked only when the form has one, so the same helper serves every form.
        if (form.findViewById(R.id.ll_checkbox) != null) {
            click(form, R.id.ll_checkbox);
        }
        click(form, R.id.tv_complete);
        await(form::isFinishing);
    }

    @Test
    public void registerByMobileThenResetByMobile() {
        choose(R.id.tv_create_account, 0);
        MobileRegisterActivity register = next(login, MobileRegisterActivity.class);
        smsCode(register, "13912340101");
        finishForm(register, "first-pw1");
        assertEquals(200, shadowOf(register).getResultCode());

        choose(R.id.tv_send_code, 0);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        smsCode(reset, "13912340101");
        finishForm(reset, "second-pw2");
        // After the reset, the old password gets 401 and the new one 200.
        assertEquals(401, accountLogin("13912340101", "first-pw1"));
        assertEquals(200, accountLogin("13912340101", "second-pw2"));
    }

    @Test
    public void registerByEmailThenResetByEmail() {
        choose(R.id.tv_create_account, 1);
        EmailRegisterActivity register = next(login, EmailRegisterActivity.class);
        type(register, R.id.associate_email_input, "player@mail.test");
        click(register, R.id.tv_send_code);
        await(() -> AccountRoutes.mail("player@mail.test") != null);
        type(register, R.id.et_code, AccountRoutes.mail("player@mail.test"));
        finishForm(register, "first-pw1");

        choose(R.id.tv_send_code, 1);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        type(reset, R.id.et_username, "player@mail.test");
        click(reset, R.id.tv_send_code);
        await(() -> AccountRoutes.mail("player@mail.test") != null);
        type(reset, R.id.et_code, AccountRoutes.mail("player@mail.test"));
        finishForm(reset, "second-pw2");
        // the password is taken; an account without a mobile number is then asked to bind one
        assertEquals(10012, accountLogin("player@mail.test", "second-pw2"));
    }

    @Test
    public void registerByUserName() {
        choose(R.id.tv_create_account, 2);
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        type(register, R.id.et_username, "gamer_two");
        finishForm(register, "first-pw1");
        // Like the email account, this one has no mobile number, so 10012 is expected too.
        assertEquals(10012, accountLogin("gamer_two", "first-pw1"));
    }
}
