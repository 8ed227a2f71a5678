package cn.wo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.valronor.gloud.wxapi.WXEntryActivity;

/** Job 4: WeChat, QQ and Weibo sign-in; a new third-party user is asked to bind a phone. */
public class ThirdPartyLoginTest extends AccountTestBase {

    /** The result reaches the login page, which opens the phone binding for the server's session. */
    private void assertAskedToBindPhone() {
        // The third-party result reaches the login page asynchronously, so this waits until the
        // page has started something.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // A non-empty randomStr carries the server's session into the phone binding.
        assertTrue(bind.intent.getStringExtra("randomStr").length() > 0);
    }

    /** Starts the SDK stand-in's authorisation page the login page asked for and hands its answer back. */
    private void authorise(Class<? extends Activity> page) {
        // The page the login page asked for is rebuilt from its intent, and its result goes back
        // to the login page.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(page.getName(), request.intent.getComponent().getClassName());
        deliver(login, request.intent, Robolectric.buildActivity(page, request.intent).setup().get());
    }

    @Test
    public void weChatAnswersThroughTheEntryActivity() {
        openLogin();
        // With no WeChat app here the click only sends the request; the app's answer is built by
        // hand below.
        click(login, R.id.ll_wechat); // asks the WeChat app, which is not on this device
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-user-4";
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args); // as the WeChat app answers
        // send started the entry activity from the application, so it is built from that intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The entry activity finishes once it has passed the answer on.
        await(entry::isFinishing);
        assertAskedToBindPhone();
    }

    @Test
    public void qqThroughTheLoginAgent() {
        UnicomAccount.getInstance().setQQAppId("qq-app");
        openLogin();
        click(login, R.id.ll_qq);
        authorise(com.tencent.tauth.AuthActivity.class);
        assertAskedToBindPhone();
    }

    @Test
    public void weibo() {
        UnicomAccount.getInstance().setWeiboAppid("weibo-app");
        openLogin();
        click(login, R.id.ll_microBlog);
        authorise(com.sina.weibo.sdk.auth.sso.AuthActivity.class);
        assertAskedToBindPhone();
    }
}
