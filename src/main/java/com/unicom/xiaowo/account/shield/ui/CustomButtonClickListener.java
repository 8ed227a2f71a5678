/*
 * Runs a configured custom action when a custom view in LoginActivity is clicked.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.content.Context;
import android.view.View;

import com.unicom.xiaowo.account.shield.LoginRegisterViewConfig;

import java.util.HashMap;

class CustomButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;
    /**
     * Raw map whose values are cast to LoginRegisterViewConfig on click.
     */
    final  HashMap configMap;
    final  String key;
    final Context context;
    /**
     * The key is looked up at click time, so the map's current entry is used and its custom
     * interface receives the stored context.
     */
    @Override
    public void onClick(View view) {
        ((LoginRegisterViewConfig) configMap.get(key)).getCustomInterface().onClick(context);
    }

    CustomButtonClickListener(LoginActivity activity,  HashMap configMap,  String key, Context context) {

        this.activity = activity;
        this.configMap = configMap;
        this.key = key;
        this.context = context ;
    }
}
