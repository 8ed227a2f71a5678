package com.privilin.hmcloudgame.ui;

import static com.privilin.hmcloudgame.HmTesting.await;
import static com.privilin.hmcloudgame.HmTesting.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.privilin.hmcloudgame.HmTesting;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.core.CloudGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.HmRoutes;

/** The user centre: user, price list, order for the host to pay, purchase report. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private UserCenterActivity screen;

    private UserCenterActivity open() throws Exception {
        screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView prices = screen.findViewById(R.id.recycler_view);
        await(() -> prices.getChildCount() == 3 && text(R.id.tv_user_type).length() > 0);
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void choose(int price) {
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(price).performClick();
        screen.findViewById(R.id.tv_pay_next).performClick();
    }

    @Test
    public void anOrderGoesToTheHostAndOnlyBillingGivesTime() throws Exception {
        HmTesting.Host host = HmTesting.init("player1", "host-token");
        open();
        CloudGameManager.getInstance().updateUserInfo("host-token", "player1");
        assertEquals("player1", text(R.id.tv_name));
        assertEquals("非会员", text(R.id.tv_user_type));

        choose(1);
        await(() -> host.toPay != null);
        assertEquals("fee_hours", host.toPay[0]);
        String orderId = host.toPay[1];
        assertEquals(orderId, event("C3003")[16]);

        CloudGameManager.getInstance().onPurchaseSuccess(orderId, true);
        await(() -> event("C3004") != null && orderId.equals(event("C3004")[16]) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("非会员", text(R.id.tv_user_type));

        HmRoutes.pay(orderId);
        screen.refreshPlayTime();
        await(() -> text(R.id.tv_user_type).equals("会员"));
        assertEquals("10小时00分钟", text(R.id.tv_end_time));
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfBuying() throws Exception {
        HmTesting.Host host = HmTesting.init("guest1", "");
        open();
        choose(0);
        assertTrue(host.askedToLogin);
        assertNull(host.toPay);
    }

    @Test
    public void aPackageWithoutAThirdPartyFeeIsRefused() throws Exception {
        HmTesting.Host host = HmTesting.init("player2", "host-token");
        open();
        choose(2);
        assertEquals("暂不支持购买该套餐", ShadowToast.getTextOfLatestToast());
        assertNull(host.toPay);
    }
}
