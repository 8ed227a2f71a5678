/*
 * Runs one fingerprint check through FingerprintManager with a cipher bound as the CryptoObject,
 * so a success also unlocks that cipher for the caller. The cipher comes from CipherHelper: either
 * a new encrypt cipher or a decrypt cipher rebuilt from the IV kept in SecureStore. Errors, failed
 * attempts and successes are forwarded to HelperCallback. Any exception during setup becomes a
 * single onError call.
 */
package cn.wo.fingerprint;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import javax.crypto.Cipher;

/**
 * Android 6.0 到 8.1 的认证类，通过FingerprintManager认证；界面由调用方自己展示
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintManagerAuthenticator implements Authenticator {
    private Activity activity;
    /**
     * Null when the system service is missing. Both availability checks then return false.
     */
    private FingerprintManager manager;
    private SecureStore fingerprintStore;

    public FingerprintManagerAuthenticator(Activity activity) {
        this.activity = activity;
        manager = activity.getSystemService(FingerprintManager.class);
        fingerprintStore = SecureStore.getInstance(activity);
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    @Override
    public void authenticate(boolean isEncrypt, @NonNull CancellationSignal cancel, @NonNull final FingerprintHelper.HelperCallback callback) {
        CipherHelper cipherHelper = new CipherHelper(activity);
        try {
            // true builds an encrypt cipher; false builds a decrypt cipher from the stored IV.
            Cipher cipher = isEncrypt ? cipherHelper.createEncryptCipher()
                    : cipherHelper.createDecryptCipher(Base64.decode(fingerprintStore.getString("iv"), Base64.URL_SAFE));
            // 0 is the only flag value. The cancellation signal lets the caller end the session
            // early.
            manager.authenticate(new FingerprintManager.CryptoObject(cipher), cancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An error ends the session, for example after cancellation or too many
                    // attempts. The error code is passed on unchanged.
                    callback.onError(errorCode, String.valueOf(errString));
                }

                @Override
                public void onAuthenticationFailed() {
                    // The finger did not match. The sensor stays active for another try.
                    callback.onFailed();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callback.onSucceeded(result);
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure, such as a missing or malformed stored IV, is reported as
            // UNABLE_TO_PROCESS with the exception message. String.valueOf turns a null message
            // into "null".
            callback.onError(FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS, String.valueOf(e.getMessage()));
        }
    }
}
