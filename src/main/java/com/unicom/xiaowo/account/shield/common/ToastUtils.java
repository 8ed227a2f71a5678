/*
 * Shows msg for a short while as an Android toast on the given context.
 */
package com.unicom.xiaowo.account.shield.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
