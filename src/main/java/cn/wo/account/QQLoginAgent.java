/*
 * Connects QQ SDK login to the account login. login starts QQ authorization with the
 * "get_simple_userinfo" scope. The host activity must forward onActivityResult so the SDK can
 * report back to the shared listener. On success the listener takes openid and access_token from
 * the JSON and calls UnicomAccount.qqLogin, passing that result on to the callback. Errors and
 * cancels are only logged and never reach the callback.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginAgent {
    private static final String LOG_TAG = "QQLoginAgent";
    private Context context;
    private String appId;
    private Tencent tencent;
    /**
     * One listener is reused for every login; each login call replaces its callback, and the
     * callback is read only when qqLogin answers.
     */
    private QQLoginListener listener = new QQLoginListener();

    public QQLoginAgent(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        this.tencent = Tencent.createInstance(this.appId, this.context);
    }

    public void login(Activity activity, UnicomAccount.UnicomLoginCallback callback) {
        listener.setCallback(callback);
        // If Tencent.createInstance gave null, nothing happens and the callback is never called.
        if (tencent != null) {
            tencent.login(activity, "get_simple_userinfo", listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK request codes for login and app bar
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    private static class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object obj) {
            JSONObject response = (JSONObject)obj;
            // optString returns "" for a missing key, so qqLogin may receive empty strings.
            String openId = response.optString("openid");
            String token = response.optString("access_token");
            Logger.debugTagged(LOG_TAG, "openid: " + openId);

            UnicomAccount.getInstance().qqLogin(token, openId, new UnicomAccount.UnicomLoginCallback() {
                @Override
                public void onResult(int errCode, String msg) {
                    if (callback != null) {
                        callback.onResult(errCode, msg);
                    }
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            Logger.debugTagged(LOG_TAG, "onError");
        }

        @Override
        public void onCancel() {
            Logger.debugTagged(LOG_TAG, "onCancel");
        }

        private UnicomAccount.UnicomLoginCallback callback;

        private void setCallback(UnicomAccount.UnicomLoginCallback callback) {
            this.callback = callback;
        }
    }
}
