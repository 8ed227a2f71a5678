package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the one-key-login SDK's custom-view config (the SDK core is a carrier sign-in service
 * that cannot be had): a view of the host placed on the authorisation page, in the title bar (root
 * view id 1) or in the content, with the host's click handler.
 */
public class LoginRegisterViewConfig {

    public interface CustomInterface {
        void onClick(Context context);
    }

    private final View view;
    private final int rootViewId;
    private final CustomInterface customInterface;

    public LoginRegisterViewConfig(View view, int rootViewId, CustomInterface customInterface) {
        this.view = view;
        this.rootViewId = rootViewId;
        this.customInterface = customInterface;
    }

    public View getView() {
        return view;
    }

    public int getRootViewId() {
        return rootViewId;
    }

    public CustomInterface getCustomInterface() {
        return customInterface;
    }
}
