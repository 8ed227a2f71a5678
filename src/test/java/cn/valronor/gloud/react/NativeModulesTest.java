/*
 * Calls each native module method directly, as the JS side would, and checks the values that come
 * back. A JsPromise or a lambda callback stands in for the JS side. A single JsPromise is reused,
 * and each call overwrites its value, so every assert has to follow its own call at once. The
 * second test takes the view managers from the running React instance, finds them by their JS
 * names, and drives the views through props and commands.
 */
package cn.valronor.gloud.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.widget.ExpandableTextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import stub.server.AnalyticsRoutes;

/** Job 3: the native modules and views, called the way the JS side calls them. */
public class NativeModulesTest extends AppTestBase {

    @Test
    public void modulesAnswerAsJsCallsThem() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SharePreferenceModule storage = module(SharePreferenceModule.class);
        // The saved user info is read back through isLogin and getUserInfo; the JSON must carry
        // the token under "accessToken".
        storage.saveUserInfo("t1", "w1", "13800000001");
        JsPromise promise = new JsPromise();
        storage.isLogin(promise);
        assertEquals(true, promise.value);
        storage.getUserInfo(promise);
        assertTrue(((String) promise.value).contains("\"accessToken\":\"t1\""));
        storage.getVersion(promise);
        // The version comes back as two values joined by "&".
        assertEquals("1&1.0.0", promise.value);
        storage.getRealScreenHeight(promise);
        assertTrue((Float) promise.value > 0);
        // savePageName has no getter here, so it is only checked not to throw.
        storage.savePageName("VipScreen");
        storage.saveVideoFlag(false);
        storage.getVideoFlag(promise);
        assertEquals(false, promise.value);
        storage.saveSplashInfo("http://ad/1.png");
        storage.getSplashAd(promise);
        assertEquals("http://ad/1.png", promise.value);
        // After clearUserInfo the token reads as an empty string, not null.
        storage.clearUserInfo();
        storage.getAccessToken(promise);
        assertEquals("", promise.value);

        module(ToastModule.class).showShort("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // A 4096-byte cache file is reported as "4KB" (4096 / 1024 = 4); an empty cache reads
        // "0K", so both exact strings are pinned.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin").toPath(), new byte[4096]);
        CacheModule cache = module(CacheModule.class);
        cache.getCacheSize(promise);
        assertEquals("4KB", promise.value);
        cache.clearCache();
        cache.getCacheSize(promise);
        assertEquals("0K", promise.value);

        DotModule dot = module(DotModule.class);
        dot.getPublicDotParams(promise);
        assertTrue(((String) promise.value).contains("\"networkType\""));
        dot.sendDotMsgToAndroid("{\"repType\":\"woCloudGameClick\",\"woCloudGameClick\":\"woCloudGame0001\"}");
        // The analytics event is sent asynchronously, so the test waits until the stub has
        // recorded the event id.
        await(() -> AnalyticsRoutes.events.toString().contains("woCloudGame0001"));

        GameQualityModule quality = module(GameQualityModule.class);
        // The values set are read back through callbacks whose first argument is the value; the
        // asserts straight after rely on get calling back before it returns.
        quality.set(2);
        quality.setVirtualControl(false);
        Map<String, Object> got = new HashMap<>();
        quality.get(args -> got.put("quality", args[0]));
        quality.getVirtualControl(args -> got.put("virtual", args[0]));
        assertEquals(2, got.get("quality"));
        assertEquals(false, got.get("virtual"));

        YouthModelModule youth = module(YouthModelModule.class);
        youth.setOpenState(true);
        youth.isOpen(promise);
        assertEquals(true, promise.value);
        // The expandable-text module only has to be registered.
        assertNotNull(module(RNCExpandableTextViewModule.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void viewManagersOfThePackagesMakeTheirViews() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ReactApplicationContext reactContext = (ReactApplicationContext) react();
        assertNotNull(reactContext);
        Map<String, ViewManager> managers = new HashMap<>();
        // Managers are keyed by getName, the names JS uses for the views.
        for (ViewManager manager : reactInstanceManager.getOrCreateViewManagers(reactContext)) {
            managers.put(manager.getName(), manager);
        }
        assertTrue(managers.keySet().containsAll(Arrays.asList("AnimImageView", "CustomImageView", "RNCTextView")));
        ThemedReactContext context = new ThemedReactContext(reactContext, activity);

        ViewManager<ImageView> tabs = managers.get("CustomImageView");
        ImageView tab = tabs.createView(context);
        // The tab uri "Mine" must resolve to an animated GIF; otherwise the cast below fails.
        tabs.updateProperties(tab, JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "Mine")));
        GifDrawable gif = (GifDrawable) tab.getDrawable();
        // Commands are looked up by name in the manager's commands map: "stop" halts the animation
        // and "reset" restarts it.
        tabs.receiveCommand(tab, tabs.getCommandsMap().get("stop"), null);
        assertFalse(gif.isPlaying());
        tabs.receiveCommand(tab, tabs.getCommandsMap().get("reset"), null);
        assertTrue(gif.isPlaying());

        ViewManager<ExpandableTextView> text = managers.get("RNCTextView");
        ExpandableTextView expandable = text.createView(context);
        // The props arrive in the form JS sends them: text plus a maxLine of 2.
        text.updateProperties(expandable, JavaOnlyMap.of("text", "一段介绍", "maxLine", 2));
        assertEquals("一段介绍", expandable.getText().toString());
    }
}
