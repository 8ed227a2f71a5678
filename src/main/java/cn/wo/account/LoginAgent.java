/*
 * Bridges a Weibo SDK listener to UnicomAccount. login stores the caller's callback in the agent's
 * one listener. When that listener receives a bundle holding the Weibo uid and token, it calls
 * UnicomAccount.weiboLogin and relays the resulting code and message to the stored callback.
 */
package cn.wo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public class LoginAgent {

    private static final String TAG = "QQLoginAgent";

    private Context context;

    private String appKey;

    /**
     * There is one listener per agent, so a later login call replaces the callback set by an
     * earlier one.
     */
    private WeiboLoginListener listener = new WeiboLoginListener();

    public LoginAgent(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public void login(UnicomAccount.UnicomLoginCallback callback) {
        listener.setCallback(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static class WeiboLoginListener implements com.sina.weibo.sdk.d.p {

        // Receives the Weibo uid and token and logs in to the account with them
        @Override
        public void a(Bundle values) {
            String weiboUid = values.getString("weiboUid");
            String weiboToken = values.getString("weiboToken");

            Logger.debugTagged(TAG, "weiboUid: " + weiboUid);

            UnicomAccount.getInstance().weiboLogin(weiboToken, weiboUid, new UnicomAccount.UnicomLoginCallback() {
                @Override
                public void onResult(int code, String message) {
                    // The callback stays null until login is called, so a result arriving before
                    // that is dropped.
                    if (callback != null) {
                        callback.onResult(code, message);
                    }
                }
            });
        }

        @Override
        public void a(WeiboException e) {

        }

        @Override
        public void a() {

        }

        private UnicomAccount.UnicomLoginCallback callback;

        private void setCallback(UnicomAccount.UnicomLoginCallback callback) {
            this.callback = callback;
        }
    }
}
