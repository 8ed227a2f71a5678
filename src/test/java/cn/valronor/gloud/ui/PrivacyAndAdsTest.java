/*
 * Covers the first run's privacy dialog, the round of start ads and the new-user gift. The privacy
 * dialog's two links open the agreement pages, and agreeing clears the first-run flag and leads to
 * the ads. Ads are published on UpdateRoutes and cleared after each test. Outcomes are checked
 * through messages sent to JS, toasts and started activities.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.dialog.AdDialog;
import cn.valronor.gloud.ui.dialog.NewUserDialog;
import cn.valronor.gloud.ui.dialog.PrivacyDialog;
import cn.valronor.gloud.utils.SPUtil;

import cn.wo.account.UnicomLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountRoutes;
import stub.server.UpdateRoutes;

/** Job 3: the first run's privacy terms, the start's ads in turn and the new-user gift. */
public class PrivacyAndAdsTest extends AppTestBase {

    @After
    public void unpublish() {
        UpdateRoutes.ads.clear();
    }

    @Test
    public void firstRunShowsThePrivacyTermsWhoseLinksOpenThePagesAndAgreeingGoesOnToTheAds() throws Exception {
        // One outer-link ad is published, so agreeing can be seen leading to an ad.
        UpdateRoutes.publishAd("ad.png", "outer", UrlUtil.getBaseUrl() + "activity", null);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        await(() -> shown(PrivacyDialog.class));
        TextView text = (TextView) view(PrivacyDialog.class, R.id.dialog_privacy_text);
        // The spans are in text order: the first opens the agreement URL, the second the privacy
        // URL.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(UrlUtil.getProtrolUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(text);
        assertEquals(UrlUtil.getPrivacyUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        view(PrivacyDialog.class, R.id.dialog_privacy_agree).performClick();
        // Agreeing clears the first-run flag.
        assertFalse(SPUtil.isAppFirst());
        await(() -> shown(AdDialog.class));
    }

    @Test
    public void theAdsShowInTurnAndEachTypeDoesWhatTheCodeSays() throws Exception {
        // The privacy dialog is skipped, so the ads come first.
        SPUtil.setAppFirstRunConfig(false);
        String link = UrlUtil.getBaseUrl() + "activity";
        UpdateRoutes.publishAd("ad0.png", "outer", link, null);
        UpdateRoutes.publishAd("ad1.png", "sign", null, null);
        UpdateRoutes.publishAd("ad2.png", "newHand", null, null);
        UpdateRoutes.publishAd("ad3.png", "openPage", null, "MineScreen");
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        // Each PrivacyMsg starts the round of ads again from the first ad, and each close moves to
        // the next. Pass ad closes the first ad ads and taps the image of the next one, so passes
        // 0 to 3 tap ads 0 to 3 in turn, and pass 4 closes all four, tapping none.
        for (int ad = 0; ad <= 4; ad++) {
            if (ad > 0) EventBus.getDefault().post(new PrivacyMsg());
            await(() -> shown(AdDialog.class));
            for (int next = 0; next < ad; next++) view(AdDialog.class, R.id.dialog_ad_close).performClick();
            if (ad < 4) view(AdDialog.class, R.id.dialog_ad_img).performClick();
            idle();
            // The dialog must be gone after every pass, whether it ended in a tap or in closing
            // the last ad.
            assertFalse(shown(AdDialog.class));
        }
        // The outer ad reaches JS as VipScreen, with "true" as cpId and the link as gameId.
        assertTrue(jsGot("\"pageName\":\"VipScreen\",\"cpId\":\"true\",\"gameId\":\"" + link + "\""));
        assertTrue(jsGot("/wcg_h5/sign/signin.html?platform"));
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(jsGot("CLOSE_GAME"));
        // Not signed in: the page ad asks for a login first.
        await(() -> {
            Intent login = shadowOf(activity).peekNextStartedActivity();
            return login != null && UnicomLoginActivity.class.getName().equals(login.getComponent().getClassName());
        });
    }

    @Test
    public void theNewUserGiftIsClaimedForTheSignedInAccount() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        NativeCommModule nativeComm = module(NativeCommModule.class);
        nativeComm.getSmsCode("13900000091");
        // The stub records the SMS code it sent, and that code is used to sign in.
        await(() -> AccountRoutes.sms("13900000091") != null);
        nativeComm.gotoLoginBySDK("13900000091", AccountRoutes.sms("13900000091"));
        await(SPUtil::isLogin);
        // The code 1000009 sent from JS opens the new-user dialog.
        nativeComm.sendMsgtoAndroid(1000009, "");
        idle();
        view(NewUserDialog.class, R.id.dialog_new_user_img).performClick();
        await(() -> "新用户礼包领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(jsGot("CLOSE_GAME"));
        await(() -> !shown(NewUserDialog.class));
    }

    /**
     * Finds the dialog fragment by class and the view inside it by id, failing with the dialog's
     * name if it is not shown.
     */
    private View view(Class<?> dialog, int id) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) return fragment.getView().findViewById(id);
        }
        throw new AssertionError(dialog.getSimpleName() + " is not shown");
    }
}
