/*
 * Robolectric tests of the account manager singleton. init runs before each test, and every
 * callback code is appended to one list, so assertions read codes by position or count them. SMS
 * codes are taken from the last text the shadow SmsManager sent, and login caching is set in each
 * test before the login state and user info are checked.
 */
package cn.valronor.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.SmsManager;

import cn.valronor.android.account.bean.UserInfo;
import cn.valronor.android.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountManager manager = AccountManager.getInstance();
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void initSdk() {
        // The init result becomes codes[0]; idling the main looper runs what init posted there
        // before the test body starts.
        manager.init(app, "appId", "appKey", (code, token) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastSmsCode() {
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // Keeps only digits, so a text like "Code: 123456" yields "123456".
        return text.replaceAll("\\D", "");
    }

    @Test
    public void smsLoginIsCachedAndProfileChangesKeepTheirFields() {
        assertEquals(AccountManager.CODE_SUCCESS, (int) codes.get(0));
        manager.setLoginCache(app, true);
        manager.getSMSCodeForLogin("13812345678", (code, msg) -> codes.add(code));
        manager.smsCodeLogin("13812345678", lastSmsCode(), (code, msg) -> codes.add(code));

        assertTrue(manager.isLoggedIn());
        assertEquals("13812345678", manager.getCurrentUserAccount());
        assertEquals("13812345678", manager.getCurrentUserInfo().getAccount());

        // The edited fields go back through changeUserInfo, and a second getCurrentUserInfo read
        // shows which of them the manager kept.
        UserInfo change = manager.getCurrentUserInfo();
        change.setNickname("nick");
        change.setBirthday("2000-01-01");
        change.setEmail("a@b.example");
        change.setAddress("addr");
        manager.changeUserInfo(change, (code, msg) -> codes.add(code));
        UserInfo saved = manager.getCurrentUserInfo();
        assertEquals("2000-01-01", saved.getBirthday());
        assertEquals("a@b.example", saved.getEmail());
        assertEquals("addr", saved.getAddress());

        manager.logout((code, msg) -> codes.add(code));
        assertFalse(manager.isLoggedIn());
        // Five successes: init, sending the SMS code, SMS login, the profile change and logout.
        assertEquals(5, codes.stream().filter(c -> c == AccountManager.CODE_SUCCESS).count());
    }

    @Test
    public void loginWithoutListenerIsStillCached() {
        manager.setLoginCache(app, true);
        // Logging out first and passing only null listeners checks that a login with no callback
        // still takes effect in the manager.
        manager.logout(null);
        manager.getSMSCodeForLogin("13900000000", null);
        manager.smsCodeLogin("13900000000", lastSmsCode(), null);

        assertTrue(manager.isLoggedIn());
        assertEquals("13900000000", manager.getCurrentUserAccount());
    }

    @Test
    public void sdkErrorsAndBusyInitPassThrough() {
        manager.setLoginCache(app, false);
        manager.getSMSCodeForLogin("13700000000", null);
        // A fixed wrong code gives CODE_INVALIDSMSCODE at codes[1], because getSMSCodeForLogin
        // added nothing to the list.
        manager.smsCodeLogin("13700000000", "000000", (code, msg) -> codes.add(code));
        manager.accountLogin("13700000000", "pw", (code, msg) -> codes.add(code));
        // Two inits run back to back before any idle; the first code they record is expected to be
        // CODE_BUSY.
        manager.init(app, "appId", "appKey", (code, token) -> codes.add(code));
        manager.init(app, "appId", "appKey", (code, token) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AccountManager.CODE_INVALIDSMSCODE, (int) codes.get(1));
        assertEquals(1101, (int) codes.get(2));
        assertEquals(AccountManager.CODE_BUSY, (int) codes.get(3));
        assertFalse(manager.isLoggedIn());
    }
}
