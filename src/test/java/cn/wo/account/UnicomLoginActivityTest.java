/*
 * Drives the account SDK's login page under Robolectric against the local stub server, then checks
 * the login result and the signed-in user. Most tests open the page, act on its views, and hand
 * each page's result back along the chain that opened it (bind page to login page, login page to
 * host). The config the page fetches decides which login ways show and which clause pages the
 * agreement links open in WebviewActivity. The last two tests control when the SDK's requests are
 * answered, because those requests run one after another on AsyncTask.SERIAL_EXECUTOR.
 * awaitRequestsSoFar drains that queue and the main looper before anything is asserted.
 */
package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.AccountRoutes;
import stub.server.StubServer;

/** Job 1: the login page, by SMS code and by account and password (10012 leads to BindPhoneActivity). */
public class UnicomLoginActivityTest extends AccountTestBase {

    @Test
    public void smsLoginFromTheLoginPage() throws Exception {
        openLogin();
        // the config opens the SMS screen with one-key and QQ; guest login is a password-screen way
        assertEquals(View.VISIBLE, login.findViewById(R.id.goto_onekey).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.guest_login).getVisibility());
        Spanned agreements = (Spanned) ((TextView) login.findViewById(R.id.tv_agreements)).getText();
        // The second clickable span stands for the config's second clause, so it must open the
        // page whose URL ends in /clause/2. It is called with a null view, so the span must not
        // rely on the clicked view.
        agreements.getSpans(0, agreements.length(), ClickableSpan.class)[1].onClick(null);
        WebView clause = next(login, WebviewActivity.class).findViewById(R.id.webview);
        // The expected address is built from the stub server's base URL, because the clause URLs
        // in the config are built from the Host of the request.
        assertEquals(StubServer.start().url() + "/cuuser/clause/2", shadowOf(clause).getLastLoadedUrl());

        smsCode(login, "13912340001");
        click(login, R.id.tv_login);
        // The login page's result for the request that opened it goes back to the host first; only
        // then is loginResult checked.
        deliver(host, loginRequest.intent, login);
        // 200 is the success code in the stub's answers.
        assertEquals(200, loginResult);
        assertEquals("13912340001", UnicomAccount.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void aLinkSpanOpensItsPage() throws Exception {
        String page = StubServer.start().url() + "/cuuser/clause/1";
        // The span is built directly on the host activity, with no login page behind it. Its page
        // is opened with that activity as the context.
        new MyClickableSpan(host, page).onClick(null);
        WebView clause = next(host, WebviewActivity.class).findViewById(R.id.webview);
        assertEquals(page, shadowOf(clause).getLastLoadedUrl());
    }

    @Test
    public void passwordLoginOfAnAccountWithoutMobileBindsAPhone() {
        // The account has a user name and password but no mobile. A later password login therefore
        // gets a bind-phone answer instead of a session. The SDK's requests run in order, so this
        // registration is answered before the login request.
        UnicomAccount.getInstance().usernameRegister("player_one", "secret-pw", "", "", (code, msg) -> { });
        openLogin();
        // The password fields sit on the other login screen, so the page is switched to it before
        // typing.
        click(login, R.id.container_switch_login);
        assertEquals("用户名/邮箱/手机号", login.<android.widget.EditText>findViewById(R.id.et_username).getHint().toString());
        type(login, R.id.et_username, "player_one");
        type(login, R.id.et_code, "secret-pw");
        click(login, R.id.tv_login);
        // With no mobile on the account, the login page starts the bind page for a result instead
        // of finishing.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult bindRequest = shadowOf(login).getNextStartedActivityForResult();
        BindPhoneActivity bind = org.robolectric.Robolectric.buildActivity(BindPhoneActivity.class, bindRequest.intent).setup().get();
        // When the config is refused, the agreements box stays GONE (see the refused-config test).
        // Its showing here marks a page whose config has arrived, before it is filled in.
        await(() -> bind.findViewById(R.id.agreements_box).getVisibility() == View.VISIBLE);
        smsCode(bind, "13912340002");
        // The agreement checkbox is ticked before completing, as the page expects.
        click(bind, R.id.ll_checkbox);
        click(bind, R.id.tv_complete);
        // Results travel back in order: the bind page reports to the login page, and only then can
        // the login page report to the host.
        deliver(login, bindRequest.intent, bind);
        deliver(host, loginRequest.intent, login);
        assertEquals(200, loginResult);
        // The same account is now signed in, keeping its user name and carrying the number bound
        // on the bind page.
        assertEquals("player_one", UnicomAccount.getInstance().getUserInfo().getUserName());
        assertEquals("13912340002", UnicomAccount.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void aRefusedConfigStillOpensThePageWithAnError() throws Exception {
        // The configs asked for earlier (the app's start, the setup) must have arrived, or a late
        // answer would fill the refused one.
        awaitRequestsSoFar();
        // An empty client id makes the stub answer the config request with 401, so the page gets a
        // refused config.
        UnicomAccount.getInstance().init(RuntimeEnvironment.getApplication(), "", "secret", "wx-app", StubServer.start().url(), 10);
        UnicomAccount.getInstance().launchUnicomLoginPage(host, null, (code, msg) -> { });
        // The SDK starts the login page for a result from the host; the page is built from that
        // intent.
        login = org.robolectric.Robolectric.buildActivity(UnicomLoginActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        await(() -> "配置读取错误，请重新进入页面".equals(ShadowToast.getTextOfLatestToast()));
        // With no config, the agreements box is never shown.
        assertEquals(View.GONE, login.findViewById(R.id.agreements_box).getVisibility());
    }

    @Test
    public void aConfigWithALogoArrivingAfterThePageClosed() throws Exception {
        awaitRequestsSoFar();
        // A logo URL in the config would make the page load and show a logo; it is cleared in the
        // finally block so other tests get none.
        AccountRoutes.logoUrl = StubServer.start().url() + "/cuuser/logo.png";
        CountDownLatch hold = new CountDownLatch(1);
        // Occupies the serial executor until hold is released, so the config request queued by
        // init and launch cannot run while the page is open.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of silently freeing the queue.
                throw new AssertionError(e);
            }
        });
        try {
            UnicomAccount.getInstance().init(RuntimeEnvironment.getApplication(), "client", "secret", "wx-app", StubServer.start().url(), 10);
            UnicomAccount.getInstance().launchUnicomLoginPage(host, null, (code, msg) -> { });
            ActivityController<UnicomLoginActivity> page = org.robolectric.Robolectric.buildActivity(UnicomLoginActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
            // The page is closed while its config is still held back in the queue.
            page.pause().stop().destroy();
            hold.countDown();
            // Releases the queue, then waits until the config and its callbacks have run against
            // the closed page.
            awaitRequestsSoFar();
            // The late config with a logo must not show it on a page already destroyed.
            assertEquals(View.GONE, page.get().findViewById(R.id.iv_logo).getVisibility());
        } finally {
            // Released again so the executor is never left blocked when something above throws;
            // counting down a latch already at zero does nothing.
            hold.countDown();
            AccountRoutes.logoUrl = "";
        }
    }

    /** Waits until the SDK's requests so far are answered (they run one after another) and runs their callbacks. */
    private static void awaitRequestsSoFar() {
        // The marker task runs only after every task queued before it on the serial executor, so
        // done turning true means those requests have finished.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        await(done::get);
        // Runs the callbacks those requests posted to the main thread, which would otherwise stay
        // queued in the paused looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
