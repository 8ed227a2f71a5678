/*
 * Swaps the privacy checkbox background between the theme's checked and unchecked drawables
 * whenever its state changes.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.widget.CompoundButton;

import com.unicom.xiaowo.account.shield.utils.ResourceHelper;

class CheckChangedListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Both drawables are resolved by name from the theme on each change, so the current config
        // is always used.
        if (isCheck) {
            activity.mCb_check.setBackgroundResource(ResourceHelper.getDrawableId(activity.mContext, activity.mLoginThemeConfig.getCheckedImgPath()));
        } else {
            activity.mCb_check.setBackgroundResource(ResourceHelper.getDrawableId(activity.mContext, activity.mLoginThemeConfig.getUnCheckedImgPath()));
        }
    }

    CheckChangedListener(LoginActivity activity) {
        this.activity = activity;
    }
}
