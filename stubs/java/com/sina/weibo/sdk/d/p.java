package com.sina.weibo.sdk.d;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK 4.x listener that cn.wo.account.LoginAgent implements under the
 * SDK's short names: a(Bundle) on success, a(WeiboException) on error, a() on cancel.
 */
public interface p {
    void a(Bundle values);

    void a(WeiboException e);

    void a();
}
