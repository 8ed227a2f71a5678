/*
 * Shows the system BiometricPrompt (API 28 and up) and ties each request to an AES cipher from
 * CipherHelper, so a successful match unlocks that cipher for the caller. The prompt is built once
 * in the constructor and reused. Each authenticate call replaces the stored callback and
 * cancellation signal, which the negative button and AuthCallback then read. Decryption rebuilds
 * its cipher from the IV kept in SecureStore under "iv", encryption starts a fresh cipher, and
 * results flow back through FingerprintHelper.HelperCallback.
 */
package cn.wo.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.wo.account.R;

/**
 * 认证类
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class BiometricAuthenticator implements Authenticator {
    private CancellationSignal cancellationSignal;

    private Activity activity;
    private BiometricPrompt prompt;
    private Context context;
    /**
     * Replaced on every authenticate call, so the negative button and AuthCallback report to
     * whichever request came last.
     */
    private FingerprintHelper.HelperCallback callback;
    private SecureStore fingerprintStore;

    @RequiresApi(api = Build.VERSION_CODES.P)
    public BiometricAuthenticator(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        fingerprintStore = SecureStore.getInstance(FingerprintActivity.mContext);
        // The negative button runs on the main executor; choosing it reports onUsePassword and
        // cancels the current signal, which ends the prompt's authentication.
        prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.title))
                .setDescription(activity.getResources().getString(R.string.touch_2_auth))
                .setSubtitle("")
                .setNegativeButton(activity.getResources().getString(R.string.use_password), activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (callback != null)
                            callback.onUsePassword();
                        cancellationSignal.cancel();
                    }
                })
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void authenticate(boolean isEncrypt, @Nullable CancellationSignal cancel, @NonNull FingerprintHelper.HelperCallback callback) {
        this.callback = callback;
        this.cancellationSignal = cancel;
        // A null signal is replaced with a new one so the negative button and AuthCallback can
        // cancel it.
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        CipherHelper cipherHelper = new CipherHelper(activity);
        // false builds a decrypt cipher from the stored IV and true builds an encrypt cipher.
        if (!isEncrypt) {
            try {
                String ivStr = fingerprintStore.getString("iv");
                // Decoding with the URL_SAFE flag means the IV must have been stored in that
                // Base64 form; a malformed value throws IllegalArgumentException, which lands in
                // the catch below.
                byte[] iv = Base64.decode(ivStr, Base64.URL_SAFE);

                BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt
                        .CryptoObject(cipherHelper.createDecryptCipher(iv));
                prompt.authenticate(cryptoObject, cancellationSignal,
                        activity.getMainExecutor(), new AuthCallback());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the cipher or starting the prompt is reported as
                // BIOMETRIC_ERROR_UNABLE_TO_PROCESS; String.valueOf turns a null exception message
                // into the text "null".
                callback.onError(BiometricPrompt.BIOMETRIC_ERROR_UNABLE_TO_PROCESS, String.valueOf(e.getMessage()));
            }
        } else {
            try {
                BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt
                        .CryptoObject(cipherHelper.createEncryptCipher());
                prompt.authenticate(cryptoObject, cancellationSignal,
                        activity.getMainExecutor(), new AuthCallback());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(BiometricPrompt.BIOMETRIC_ERROR_UNABLE_TO_PROCESS, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * BiometricPrompt的身份验证回调
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private class AuthCallback extends BiometricPrompt.AuthenticationCallback {
        /**
         * 用于通知身份验证出现错误。
         * errorCode错误 ：系统提供的错误代码
         * CharSequence string
         * int errorCode
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence string) {
            // An error ends this authentication, so the callback is told and the signal is
            // cancelled to close the request.
            super.onAuthenticationError(errorCode, string);
            callback.onError(errorCode, String.valueOf(string));
            cancellationSignal.cancel();
        }

        /**
         * 用于通知用户辅助信息
         * int helpMsgId
         * CharSequence helpString
         */
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // The result carries the CryptoObject whose cipher the key now allows to run; the
            // signal is then cancelled because the request is finished.
            callback.onSucceeded(result);
            cancellationSignal.cancel();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A rejected finger does not end the prompt: only onFailed is reported and the signal
            // stays live for further attempts.
            callback.onFailed();
        }
    }
}
