/*
 * Opens UserCenterActivity under Robolectric and follows a purchase. A chosen price row produces
 * an order, reported in event C3003. The host reports that order paid. Membership changes only
 * once HmRoutes.pay has run and play time is refreshed. The screen field is set by open() and used
 * by text() and choose(), so each test calls open() before either. Some tests start from the app
 * through HmTesting.startFromApp. Others use HmTesting.init, whose Host records whether login was
 * asked for and what was handed on to pay.
 */
package com.privilin.hmcloudgame.ui;

import static com.privilin.hmcloudgame.HmTesting.await;
import static com.privilin.hmcloudgame.HmTesting.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.privilin.hmcloudgame.HmTesting;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.core.CloudGameManager;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.webview.JsInterface;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import stub.server.HmRoutes;

/** The user centre: user, price list, order for the host to pay, purchase report. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private UserCenterActivity screen;

    private UserCenterActivity open() throws Exception {
        screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView prices = screen.findViewById(R.id.recycler_view);
        // Waits for three price rows and a filled user type. Tests then index rows 0 to 2 through
        // choose.
        await(() -> prices.getChildCount() == 3 && text(R.id.tv_user_type).length() > 0);
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * price is a row index, not an amount. The method clicks that row, then the pay-next button.
     */
    private void choose(int price) {
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(price).performClick();
        screen.findViewById(R.id.tv_pay_next).performClick();
    }

    @Test
    public void anOrderGoesToTheHostAndOnlyBillingGivesTime() throws Exception {
        Activity appScreen = HmTesting.startFromApp("wo1", "access-token");
        // Takes the already started game-screen intent off the queue, so the later read returns
        // the pay page.
        shadowOf(appScreen).getNextStartedActivity();
        open();
        // Refreshes the user info for wo1 so that the name and membership labels match that user.
        CloudGameManager.getInstance().updateUserInfo("access-token", "wo1");
        assertEquals("wo1", text(R.id.tv_name));
        assertEquals("非会员", text(R.id.tv_user_type));

        choose(1);
        await(() -> event("C3003") != null);
        // The pay page is started from the app screen, not from the user centre, so its intent is
        // read from appScreen's shadow.
        Intent payPage = shadowOf(appScreen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), payPage.getComponent().getClassName());
        // Row 1 must map to productId fee_hours.
        assertTrue(payPage.getDataString().endsWith("productId=fee_hours"));
        // Field 16 of the C3003 event holds the order id. That id is passed to payFinish and
        // matched against event C3004.
        String orderId = event("C3003")[16];

        // Reports the order paid from the host side. On its own this must not change membership,
        // which stays 非会员 below.
        GameManager.getInstance().payFinish(orderId, true);
        // Waits for event C3004 carrying the same order id, and for the latest dialog to have
        // closed.
        await(() -> event("C3004") != null && orderId.equals(event("C3004")[16]) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("非会员", text(R.id.tv_user_type));

        // The label turns to 会员 only after the order is paid through HmRoutes and play time is
        // refreshed.
        HmRoutes.pay(orderId);
        screen.refreshPlayTime();
        await(() -> text(R.id.tv_user_type).equals("会员"));
        assertEquals("10小时10分钟", text(R.id.tv_end_time));
    }

    @Test
    public void thePayPageReportsFromItsBridgeThreadAndTheUserCentreShowsThePaidTime() throws Exception {
        Activity appScreen = HmTesting.startFromApp("wo4", "access-token");
        shadowOf(appScreen).getNextStartedActivity();
        open();
        choose(1);
        await(() -> event("C3003") != null);
        String orderId = event("C3003")[16];
        HmRoutes.pay(orderId);
        // sendMsgToRN runs on a thread named JavaBridge, like a WebView JavaScript interface call.
        // report.get() rethrows anything it throws, and the label must still update afterwards.
        FutureTask<Void> report = new FutureTask<>(() -> new JsInterface(appScreen, null).sendMsgToRN("PayResult", "1", orderId), null);
        new Thread(report, "JavaBridge").start();
        report.get();
        await(() -> text(R.id.tv_user_type).equals("会员") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfBuying() throws Exception {
        // A guest with an empty token. The returned Host records the requests made to it.
        HmTesting.Host host = HmTesting.init("guest1", "");
        open();
        choose(0);
        // A guest choosing a price must be asked to log in and must never hand an order to the
        // host.
        assertTrue(host.askedToLogin);
        assertNull(host.toPay);
    }

    @Test
    public void aPackageWithoutAThirdPartyFeeIsRefused() throws Exception {
        HmTesting.Host host = HmTesting.init("player2", "host-token");
        open();
        // Row 2 is refused with a toast, and nothing reaches the host.
        choose(2);
        assertEquals("暂不支持购买该套餐", ShadowToast.getTextOfLatestToast());
        assertNull(host.toPay);
    }
}
