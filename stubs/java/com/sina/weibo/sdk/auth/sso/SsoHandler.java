package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK 4.x sign-in: authorize() opens the stand-in AuthActivity for a result
 * (request code 32973, in place of the Weibo app); authorizeCallBack() turns that result into a
 * token, a cancel or a failure for the listener.
 */
public class SsoHandler {
    static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        if (WbSdk.getAuthInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("WbSdk.install was not called"));
            return;
        }
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_APP_KEY, WbSdk.getAuthInfo().getAppKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
            return;
        }
        listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token"),
                data.getStringExtra("uid"), data.getLongExtra("expires_time", 0)));
    }
}
