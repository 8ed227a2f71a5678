package cn.wo.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Starts the stand-in server and the SDK on it, and waits for the answers that come back on other threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    protected StubServer server;
    protected Activity host;

    @Before
    public void startSdk() throws Exception {
        server = StubServer.start();
        UnicomAccount.getInstance().init(RuntimeEnvironment.getApplication(), "client", "secret", "wx-app", server.url(), 10);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen the activity asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent + "", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that asked for it. */
    protected static void deliver(Activity from, Intent request, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(from).receiveResult(request, done.getResultCode(), done.getResultIntent());
    }
}
