package com.privilin.hmcloudgame.click;

import android.os.Bundle;

/**
 *
 * 点击事件监听器
 *
 */
public interface ClickListener {
    /**
     * 点击回调
     * @param bundle 参数
     */
    public void onClick(Bundle bundle);
}
