package cn.valronor.gloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.Constant;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import java.time.Duration;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity in its host, acts as the JS side, and waits for answers from other threads. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ReactInstanceManager reactInstanceManager;

    protected MainActivity start(Intent intent) {
        // setup() runs create, start and resume. The root view holds the RN instance.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        reactInstanceManager = ((ReactRootView) activity.findViewById(R.id.rn_rootview)).getReactInstanceManager();
        idle();
        return activity;
    }

    /** What the JS bundle does first: tells the app that RN is ready. */
    protected void rnReady() {
        module(NativeCommModule.class).sendMsgtoAndroid(22222, "");
        idle();
    }

    protected ReactContext react() {
        // This is null until the React context exists.
        return reactInstanceManager.getCurrentReactContext();
    }

    protected <T extends com.facebook.react.bridge.NativeModule> T module(Class<T> type) {
        // This goes through react(), so it needs the React context to exist first.
        return react().getNativeModule(type);
    }

    protected boolean jsGot(String part) {
        // A call counts if it contains part anywhere, checked over every JS call recorded so far.
        for (String call : react().getJSCalls()) {
            if (call.contains(part)) return true;
        }
        return false;
    }

    /** True when a dialog of this type is on the screen. */
    protected boolean shown(Class<?> dialog) {
        // Only framework fragments are found, not support-library ones.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) return true;
        }
        return false;
    }

    /**
     * FileProvider and Constant keep the folders of the test that first used them, AppManager the
     * screens of earlier tests; each test is a new run of the app, with folders of its own.
     */
    @Before
    public void forgetFileProviderFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Constant.APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gloud";
        ReflectionHelpers.<Stack<?>>getField(AppManager.getAppManager(), "activityStack").clear();
    }

    @After
    public void closeApp() {
        // A screen the test already destroyed is skipped; otherwise the rest of the lifecycle is
        // run.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The wait fails after 10 s of wall time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper clock by 10 ms and also sleeps 10 ms, so both posted
            // delays and other threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A JS promise: keeps what the native side settled it with. */
    public static class JsPromise implements Promise {
        /**
         * The fields are volatile because native code may settle the promise on another thread.
         */
        public volatile Object value;
        public volatile String rejected;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            // Only the code and the message are kept.
            rejected = code + " " + message;
        }
    }
}
