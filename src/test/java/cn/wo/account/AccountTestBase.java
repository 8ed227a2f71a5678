package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.AccountRoutes;
import stub.server.StubServer;

/** Starts the stand-in server and the SDK on it; helpers to drive the screens and wait for the server's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    protected Activity host;
    protected UnicomLoginActivity login;
    protected ShadowActivity.IntentForResult loginRequest;
    protected int loginResult;

    @Before
    public void startSdk() throws Exception {
        // The SDK is pointed at the server started for this test.
        UnicomAccount.getInstance().init(RuntimeEnvironment.getApplication(), "client", "secret", "wx-app", StubServer.start().url(), 10);
        // A bare Activity acts as the host that starts the login page for a result.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the login page the way the host does, waits for its config and ticks the agreement. */
    protected UnicomLoginActivity openLogin() {
        // Only the result code is kept; the message is dropped.
        UnicomAccount.getInstance().launchUnicomLoginPage(host, null, (code, msg) -> loginResult = code);
        loginRequest = shadowOf(host).getNextStartedActivityForResult();
        login = Robolectric.buildActivity(UnicomLoginActivity.class, loginRequest.intent).setup().get();
        // The agreement box appears only once the config has arrived, and the checkbox is ticked
        // only after that.
        await(() -> login.findViewById(R.id.agreements_box).getVisibility() == View.VISIBLE);
        click(login, R.id.ll_checkbox);
        return login;
    }

    /** Waits, running the main looper and its clock, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds of real time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Each pass moves the main looper's clock by 100 ms, so delayed posts run. The real 5
            // ms sleep lets background threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the number, asks for a code and types the code the phone received. */
    protected static void smsCode(Activity activity, String mobile) {
        type(activity, R.id.et_username, mobile);
        click(activity, R.id.tv_send_code);
        await(() -> AccountRoutes.sms(mobile) != null);
        type(activity, R.id.et_code, AccountRoutes.sms(mobile));
    }

    /** Starts the screen the activity asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the activity started a screen other than the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it for a result. */
    protected static void deliver(Activity from, Intent request, Activity finished) {
        // Result code and intent are read only once the screen is finishing, since they are set
        // before it finishes.
        await(finished::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
