/*
 * Robolectric tests of the analytics SDK against a stub server whose routes keep each event and
 * crash body as JSON. await idles the main looper and sleeps between checks, so work finished on
 * other threads can be seen. The crash test calls the reporter that init installs as the default
 * uncaught-exception handler and turns its process exit into a SecurityException. It then follows
 * the saved report through a second init into SenderService and on to the stub server. The handler
 * found before each test is put back after it.
 */
package cn.valronor.android.woanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.valronor.android.util.manager.AppExceptionManager;
import cn.valronor.android.woanalysis.service.SenderService;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.AnalyticsRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WoAnalysisTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void setUp() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        StubServer.start();
    }

    @After
    public void restoreHandler() {
        // init installs its own handler; putting the earlier one back keeps it from reaching later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds, after which the final assertTrue fails
        // if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static JsonObject last(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    @Test
    public void eventRecordCarriesDeviceChannelAndMapKeys() throws Exception {
        WoAnalysis.getInstance().init(app, "appId", "appKey", true);
        // Counting events first makes the check below ignore records from earlier tests.
        int before = AnalyticsRoutes.events.size();

        WoclickEvent.onEvent(app, Collections.singletonMap("eventId", "1507"), WoAnalysis.getInstance().getAppKey());

        await(() -> AnalyticsRoutes.events.size() > before);
        JsonObject event = last(AnalyticsRoutes.events);
        assertEquals("1507", event.get("eventId").getAsString());
        assertEquals("90002", event.get("preassemble").getAsString());
        assertEquals(app.getPackageName(), event.get("packageName").getAsString());
        // The resolution must not start with "0*", so its first dimension was read as nonzero.
        assertFalse(event.get("resolution").getAsString().startsWith("0*"));
        assertTrue(event.has("networkType") && event.has("brand") && event.has("reportId"));
    }

    /** A crash is saved and handed to SenderService; the report left behind is sent on the next start. */
    @Test
    public void crashIsSavedThenSentOnTheNextStart() throws Exception {
        WoAnalysis.getInstance().init(app, "appId", "appKey", true);
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(reporter instanceof CrashReporter);
        // checkExit throws, so the reporter's attempt to end the process comes back as a
        // SecurityException caught below, while checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exited) {
            // CrashReporter ends the process after saving the report
        } finally {
            // Removed in finally, so exits are no longer blocked once this call returns.
            System.setSecurityManager(null);
        }
        // The service started at crash time names the saved report through its folder and file
        // name extras.
        Intent atCrash = shadowOf(app).getNextStartedService();
        File report = new File(atCrash.getStringExtra(Constants2.EXTRA_DIR_PATH), atCrash.getStringExtra(Constants2.EXTRA_FILE_NAME));
        assertTrue(report.exists());

        // A second init acts as the next app start; ten seconds of looper time let any delayed
        // resend run.
        WoAnalysis.getInstance().init(app, "appId", "appKey", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent resend = shadowOf(app).getNextStartedService();
        assertEquals(SenderService.class.getName(), resend.getComponent().getClassName());
        assertEquals(report.getName(), resend.getStringExtra(Constants2.EXTRA_FILE_NAME));
        // Robolectric only records started services, so SenderService is created and started by
        // hand with the resend intent.
        Robolectric.buildService(SenderService.class, resend).create().startCommand(0, 1);

        // The report file must be gone once it has been sent.
        await(() -> !report.exists());
        JsonObject crash = last(AnalyticsRoutes.crashes);
        // The report file name is expected to be its reportId plus DATA_SUFFIX.
        assertEquals(report.getName(), crash.get("reportId").getAsString() + Constants2.DATA_SUFFIX);
        assertTrue(crash.get("stackTrace").getAsString().contains("boom"));
    }

    @Test
    public void appExceptionManagerWritesTheCrashLog() throws Exception {
        // Marks external storage as mounted before the manager writes its log there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Throwable[] handedOn = new Throwable[1];
        // Stands for the earlier default handler; the manager is expected to hand the crash on to
        // it after logging.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        AppExceptionManager.getInstance().init(app);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("logged"));
        assertEquals("logged", handedOn[0].getMessage());

        String pkg = app.getPackageName();
        // The log is expected at the package folder under external storage, named after the
        // package.
        File log = new File(Environment.getExternalStorageDirectory(), pkg + "/" + pkg + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: logged"));
    }
}
