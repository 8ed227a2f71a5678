package cn.valronor.gloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.WebRoutes;

/** Job 5: a partner's signed link opens DeepLinkActivity, which starts the app or signs in and opens the game. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void linkStartsTheAppOrSignsInAndOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13900000051", timestamp = "1700000000";
        // The sign comes from the stub's sign over cpAppId, phone and timestamp, so the link
        // passes the check.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gloud://game?gameId=g5&cpId=CP00002&cpAppId=cp9&phone=" + phone
                + "&timestamp=" + timestamp + "&sign=" + WebRoutes.sign("cp9", phone, timestamp)));
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // At this point no MainActivity exists, so the link only hands the phone on and closes.
        ActivityController<DeepLinkActivity> link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup();
        assertTrue(link.get().isFinishing());
        Intent main = shadowOf(link.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, main.getStringExtra("phone"));
        link.pause().stop().destroy();

        // MainActivity is now running, so the second link signs in and opens the game instead of
        // starting the app.
        start(new Intent(app, MainActivity.class));
        link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup();
        await(() -> jsGot("\"pageName\":\"GameDetailScreen\",\"cpId\":\"CP00002\",\"gameId\":\"g5\""));
        // The phone from the link is stored as the signed-in phone.
        assertEquals(phone, SPUtil.getPhone());
        link.pause().stop().destroy();
    }
}
