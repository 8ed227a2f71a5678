/*
 * Checks the one-tap login page under Robolectric. Before each test, a phone number is placed in
 * ConfigManager and a result listener in AuthSdkManager, and then LoginActivity is built. Every
 * result string is parsed into results in arrival order. find looks views up by resource name, and
 * click idles the main looper so that posted work finishes before the assertions run.
 */
package com.unicom.xiaowo.account.shield.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.core.AuthSdkManager;
import com.unicom.xiaowo.account.shield.core.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Parsed results in arrival order. In the switch test, index 1 holds the second page's result.
     */
    private final List<JSONObject> results = new ArrayList<>();
    private LoginActivity activity;

    @Before
    public void showPage() {
        ConfigManager.getInstance().setPhoneNumber("13812345678");
        AuthSdkManager.getInstance().setResultListener(result -> {
            try {
                results.add(new JSONObject(result));
            } catch (Exception e) {
                // A result that is not JSON fails the test, with its raw text as the message.
                throw new AssertionError(result, e);
            }
        });
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static View find(Activity page, String id) {
        // Ids are resolved by name at run time. getIdentifier gives 0 for an unknown name, so the
        // lookup finds no view.
        return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    private void click(String id) {
        find(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitNeedsTheClauseTickThenReturnsTheToken() throws Exception {
        assertFalse(activity.isFinishing());
        // The number is masked to its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", ((TextView) find(activity, "unicom_one_login_number_tv")).getText().toString());

        // Without the tick, submit only shows a toast and reports nothing.
        click("unicom_one_login_submit_layout");
        assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        activity.mCb_check.setChecked(true);
        click("unicom_one_login_submit_layout");
        assertEquals(0, results.get(0).getInt("resultCode"));
        assertTrue(results.get(0).getJSONObject("resultData").getString("accessCode").length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAndBackCloseThePageWithTheirCodes() throws Exception {
        click("unicom_one_login_switch_tv");
        assertEquals(1011, results.get(0).getInt("resultCode"));
        assertTrue(activity.isFinishing());

        // A second page for the back button. results still holds the first entry, so this page's
        // code is at index 1.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click("unicom_one_login_nav_iv");
        assertEquals(1010, results.get(1).getInt("resultCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clauseLinkOpensTheAgreementPage() {
        Spanned text = (Spanned) activity.mTv_agree.getText();
        // Calls onClick on the first clickable span in the agreement text, as a tap on the link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(activity.mTv_agree);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        AgreeMentActivity page = Robolectric.buildActivity(AgreeMentActivity.class, intent).setup().get();
        assertEquals("示例统一认证服务条款", ((TextView) find(page, "unicom_one_login_nav_title")).getText().toString());
        // The page must load exactly the url passed in the web_intent extra.
        assertEquals(intent.getStringExtra("web_intent"), shadowOf(page.mWebView).getLastLoadedUrl());

        find(page, "unicom_one_login_nav_iv").performClick();
        assertTrue(page.isFinishing());
    }
}
