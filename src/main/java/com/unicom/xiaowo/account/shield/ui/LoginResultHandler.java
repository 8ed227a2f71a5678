/*
 * Proxy InvocationHandler for login results. A call named "onResult" passes its first argument,
 * cast to String, to AuthSdkManager.handleResult; any other method reports the fixed login-failure
 * message through handleError. It always returns null.
 */
package com.unicom.xiaowo.account.shield.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import com.unicom.xiaowo.account.shield.core.AuthSdkManager;

class LoginResultHandler implements InvocationHandler {
    final LoginActivity activity;

    @Override
    public Object invoke(Object o, Method method, Object[] objects) {

        if ("onResult".equals(method.getName())) {
            AuthSdkManager.getInstance().handleResult((String) objects[0]);
        } else {
            AuthSdkManager.getInstance().handleError("登录失败");
        }

        return null;

    }

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }
}
