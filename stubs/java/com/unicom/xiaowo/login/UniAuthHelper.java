package com.unicom.xiaowo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.unicom.xiaowo.account.shield.core.ConfigManager;

import java.util.UUID;

/**
 * Stand-in for the carrier one-key-login core that LoginActivity loads from a dex (the carrier gateway
 * cannot be had). requestToken answers on the main looper: a fresh access code when the gateway has
 * found this SIM's number (ConfigManager), else an error. uploadLog only logs the page's event id.
 */
public class UniAuthHelper {

    private static UniAuthHelper instance;

    public static synchronized UniAuthHelper getInstance() {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public void requestToken(final ResultListener listener) {
        final boolean found = !TextUtils.isEmpty(ConfigManager.getInstance().getPhoneNumber());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(found
                        ? "{\"resultCode\":0,\"resultMsg\":\"success\",\"resultData\":{\"accessCode\":\"" + UUID.randomUUID() + "\"}}"
                        : "{\"resultCode\":1,\"resultMsg\":\"未取得本机号码\"}");
            }
        });
    }

    public String uploadLog(Context context, String eventId) {
        Log.i("UniAuthHelper", "event " + eventId);
        return eventId;
    }
}
