/*
 * Chooses an Authenticator by API level when constructed, BiometricAuthenticator on 28 and up and
 * FingerprintManagerAuthenticator on 23 to 27. It forwards authenticate to that authenticator with
 * a fresh CancellationSignal, which cancel() later trips. Availability combines API level, sensor
 * hardware, enrolled fingerprints and a secure keyguard. On 28 and up the hardware and enrollment
 * checks query FingerprintManager directly; on 23 to 27 they go through the authenticator. Results
 * come back through HelperCallback.
 */
package cn.wo.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/**
 * 制造Authenticator —— 认证
 */
public class FingerprintHelper {
    private Activity activity;
    private Authenticator authenticator;
    private CancellationSignal cancellationSignal;

    public static FingerprintHelper create(Activity activity) {
        return new FingerprintHelper(activity);
    }

    public FingerprintHelper(Activity activity) {
        this.activity = activity;
        // BiometricPrompt wins on API 28 and up, so FingerprintManagerAuthenticator is created
        // only on 23 through 27 and the authenticator stays null below 23; the casts in
        // hasEnrolledFingerprints and isHardwareDetected rely on this.
        if (supportsBiometricPrompt()) { // 28
            authenticator = new BiometricAuthenticator(activity);
        } else if (supportsFingerprintManager()) { // 23
            authenticator = new FingerprintManagerAuthenticator(activity);
        }
    }

    //注意，只有在android 9.0 pie或更新版本上运行时，此值才为真。
    private boolean supportsBiometricPrompt() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) // 28
            return true;
        return false;
    }

    //注意，只有在至少运行Android 6.0 Marshmallow (api级别23)时，此值才为真。
    private boolean supportsFingerprintManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // 23
            return true;
        return false;
    }

    public void authenticate(boolean isEncrypt, @NonNull HelperCallback callback) {
        // The signal is kept so that cancel() can stop this request; authenticateWithSignal
        // does nothing.
        cancellationSignal = new CancellationSignal();
        authenticator.authenticate(isEncrypt, cancellationSignal, callback);
    }

    /**
     * 取消正在进行的身份验证
     */
    public void cancel() {
        // Checking isCanceled avoids cancelling twice; the field is cleared either way, so a later
        // cancel without a new request does nothing.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
    }

    /**
     * 检查硬件中是否存在注册指纹。
     * 如果设备不支持指纹，则该方法始终返回false。
     *
     * 结果：true 如果指纹传感器报告至少注册了一次指纹
     *
     */
    public boolean hasEnrolledFingerprints() {
        if (supportsBiometricPrompt()) {
            // BiometricAuthenticator has no such query, so FingerprintManager is read directly; a
            // missing service counts as false.
            FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
            return manager != null ? manager.hasEnrolledFingerprints() : false;
        } else if (supportsFingerprintManager()) {
            return ((FingerprintManagerAuthenticator) authenticator).hasEnrolledFingerprints();
        }
        return false;
    }

    /**
     * 检查设备上是否存在用于身份验证的硬件。
     *
     * 结果：true 如果指纹传感器存在，则为true
     */
    public boolean isHardwareDetected() {
        if (supportsBiometricPrompt()) {
            FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
            return manager != null ? manager.isHardwareDetected() : false;
        } else if (supportsFingerprintManager()) {
            return ((FingerprintManagerAuthenticator) authenticator).isHardwareDetected();
        }
        return false;
    }

    /**
     * 确定当用户的设备锁屏时，是否提示用户验证自己的凭证(pin、pattern或password)，否则返回false。
     */
    public boolean isKeyguardSecure() {
        // True when a PIN, pattern or password protects the lock screen; Keystore keys that
        // require user authentication can only be generated when this holds.
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure()) {
            return true;
        }
        return false;
    }

    /**
     * 指纹是否可用
     */
    public boolean isFingerprintAvailable() {
        // All four must hold: API 23 or higher, a sensor, at least one enrolled finger and a
        // secure lock screen. For example, API 26 with a sensor and enrolled fingerprints but no
        // PIN gives false, because isKeyguardSecure fails last.
        return supportsFingerprintManager() && isHardwareDetected() && hasEnrolledFingerprints() && isKeyguardSecure();
    }

    public void authenticateWithSignal(@NonNull CancellationSignal signal, @NonNull HelperCallback callback) {
    }

    /**
     * BiometricAuthenticator calls onError, onFailed, onUsePassword and the BiometricPrompt
     * overload of onSucceeded; the FingerprintManager overload carries that API's result type.
     */
    public interface HelperCallback {
        /**
         * Called when an unrecoverable error has been encountered and the operation is complete.
         */
        void onError(int errorCode, String msg);

        /**
         * Called when a face/fingerprint is valid but not recognized.
         */
        void onFailed();

        /**
         * 决定是否用户是否使用密码
         */
        void onUsePassword();

        /**
         * 身份验证操作已成功完成。
         *
         * @param result object ...
         */
        void onSucceeded(BiometricPrompt.AuthenticationResult result);

        /**
         * 取消身份验证
         */
        void onCancel();

        /**
         * 用户指纹操作可以成功完成
         *
         * @param result object ...
         */
        void onSucceeded(FingerprintManager.AuthenticationResult result);
    }
}
