package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the QQ authorisation page: the user agrees at once. The openid is fixed for this
 * app id on this device, the access token is new each time.
 */
public class AuthActivity extends Activity {
    static final String EXTRA_APP_ID = "app_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        Intent result = new Intent();
        result.putExtra("openid", UUID.nameUUIDFromBytes((appId + "/" + getPackageName()).getBytes()).toString().replace("-", ""));
        result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        result.putExtra("expires_in", 7776000L);
        setResult(RESULT_OK, result);
        finish();
    }
}
