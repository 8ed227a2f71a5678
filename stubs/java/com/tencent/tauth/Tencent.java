package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's entry class (com.tencent.tauth), with the members cn.wo.account
 * calls. login() opens the stand-in AuthActivity for a result, in place of the QQ app's
 * authorisation page; onActivityResultData() turns that result into the JSON answer (openid,
 * access_token, expires_in) that the listener receives, or a cancel.
 */
public class Tencent {
    static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Here scope and listener go unused, while the QQ SDK requests the scope's rights. The answer
     * reaches only onActivityResultData's listener.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_APP_ID, appId);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("openid", data.getStringExtra("openid"));
            response.put("access_token", data.getStringExtra("access_token"));
            response.put("expires_in", data.getLongExtra("expires_in", 0));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
        return true;
    }
}
