/*
 * Registers a fake WeChat package, calls NativeComm.share, taps the WeChat friends item in the
 * bottom popup, and checks that the started intent carries the title, text, link and image to that
 * package.
 */
package cn.valronor.gloud.sharelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: NativeComm.share opens the bottom share menu; a tap shares through the platform's app. */
public class ShareTest extends AppTestBase {

    @Test
    public void tapOnWechatSharesTheGamesPage() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is registered with the shadow package manager, so the app sees WeChat as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        start(new Intent(app, MainActivity.class));
        module(NativeCommModule.class).share("Wechat", "一起来玩", "好玩的云游戏", "http://img.example/g3.png", "g3");
        // idle runs the posted work that shows the popup.
        idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.pop_share_weixin_friends).performClick();
        // The tap closes the menu as well as sharing.
        assertFalse(menu.isShowing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("一起来玩", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the description, a space, then the share detail URL with the game id
        // appended.
        assertEquals("好玩的云游戏 " + UrlUtil.getShareDetailUrl() + "g3", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://img.example/g3.png", sent.getStringExtra("imageUrl"));
    }
}
