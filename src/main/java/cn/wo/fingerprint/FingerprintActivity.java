/*
 * Turns each HelperCallback report from FingerprintHelper into a state of FingerprintDialog.
 * Whether a run encrypts or decrypts is decided once per tap from the stored IV and captured by
 * the callbacks. When a success carries a cipher, its IV is saved so later runs decrypt.
 */
package cn.wo.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import javax.crypto.Cipher;

import cn.wo.account.R;

/**
 * 指纹登录页：点击"指纹登录"弹出FingerprintDialog并发起认证。还没有保存IV时用加密密码器认证，
 * 成功后保存它的IV；之后用保存的IV建立解密密码器认证。认证成功以RESULT_OK关闭，
 * 使用密码或取消时对话框关闭，页面随之关闭。
 */
public class FingerprintActivity extends Activity {

    /**
     * 应用上下文，BiometricAuthenticator从这里取SecureStore；在创建FingerprintHelper之前设置
     */
    public static Context mContext;

    /**
     * Created once in onCreate and reused for every tap.
     */
    private FingerprintHelper helper;
    /**
     * Replaced on each tap. The callbacks read this field, so they act on the latest dialog.
     */
    private FingerprintDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.ringerprint_activity);
        helper = FingerprintHelper.create(this);
        findViewById(R.id.tv_finger_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticate();
            }
        });
    }

    private void authenticate() {
        // Without usable fingerprint support no dialog is shown and the screen stays open.
        if (!helper.isFingerprintAvailable()) {
            Toast.makeText(this, "指纹不可用，请使用密码登录", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = FingerprintDialog.newInstance();
        dialog.setListener(new FingerprintDialog.DialogListener() {
            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onCancel() {
                helper.cancel();
                // Stops the helper and marks the result canceled. This callback does not finish
                // the activity itself.
                setResult(RESULT_CANCELED);
            }
        });
        dialog.show(getFragmentManager(), "fingerprint");
        // Runs the pending show transaction now, so the dialog fragment is attached before
        // showState is called on it.
        getFragmentManager().executePendingTransactions();
        dialog.showState(FingerprintDialog.STATE_PROMPT);
        // No stored IV means no earlier run saved one, so this run encrypts. For example, the
        // first tap ever gives true, and after a success with a cipher later taps give false.
        final boolean isEncrypt = SecureStore.getInstance(this).getString("iv") == null;
        helper.authenticate(isEncrypt, new FingerprintHelper.HelperCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                dialog.showState(FingerprintDialog.STATE_ERROR);
            }

            @Override
            public void onFailed() {
                dialog.showState(FingerprintDialog.STATE_FAILED);
            }

            @Override
            public void onUsePassword() {
                // Only dismisses the dialog. No result is set here.
                dialog.dismiss();
            }

            @Override
            public void onSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The two onSucceeded overloads cover the BiometricPrompt and FingerprintManager
                // result types. Both pass on the cipher, or null when the result has no crypto
                // object.
                succeeded(isEncrypt, result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSucceeded(FingerprintManager.AuthenticationResult result) {
                succeeded(isEncrypt, result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
            }
        });
    }

    /**
     * CipherHelper出错时密码器为null，这时没有IV可保存
     */
    private void succeeded(boolean isEncrypt, Cipher cipher) {
        // Only an encrypt run stores its IV, as URL-safe Base64 under "iv". A decrypt run leaves
        // the saved IV as it is.
        if (isEncrypt && cipher != null) {
            SecureStore.getInstance(this).putString("iv", Base64.encodeToString(cipher.getIV(), Base64.URL_SAFE));
        }
        // The result is set before the success state is shown. The activity is not finished here.
        setResult(RESULT_OK);
        dialog.showState(FingerprintDialog.STATE_SUCCEEDED);
    }
}
