package cn.wo.fingerprint;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/**
 * 用作Authenticator的接口
 */
interface Authenticator {
    /**
     * 身份验证调用它们自己的身份验证器的方式
     *
     * @param cancel 取消信号
     * @param callback 展示结果
     */
     void authenticate(boolean isEncrypt, @NonNull CancellationSignal cancel, @NonNull FingerprintHelper.HelperCallback callback);
}
