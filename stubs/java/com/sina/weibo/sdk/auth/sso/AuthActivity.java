package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Weibo authorisation page: the user agrees at once. The uid is fixed for this
 * app key on this device, the token is new each time and lasts a day.
 */
public class AuthActivity extends Activity {
    static final String EXTRA_APP_KEY = "app_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra(EXTRA_APP_KEY);
        Intent result = new Intent();
        result.putExtra("uid", String.valueOf(Math.abs((appKey + "/" + getPackageName()).hashCode())));
        result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        result.putExtra("expires_time", System.currentTimeMillis() + 24 * 3600 * 1000L);
        setResult(RESULT_OK, result);
        finish();
    }
}
