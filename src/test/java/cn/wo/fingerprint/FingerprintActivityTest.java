/*
 * Drives the fingerprint sign-in screen under Robolectric. Each test opens the screen, makes the
 * device report working hardware, one enrolled finger and a secure lock screen, then taps the
 * fingerprint button so the dialog and a biometric prompt are up. The shadow prompt is then made
 * to succeed, fail or error. The dialog's status text, read after the main looper has run, shows
 * how each outcome is presented.
 */
package cn.wo.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import cn.wo.account.R;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {

    private ActivityController<FingerprintActivity> controller;
    private FingerprintActivity activity;

    @Before
    public void startWithEnrolledFinger() {
        controller = Robolectric.buildActivity(FingerprintActivity.class).setup();
        activity = controller.get();
        // The hardware, the enrolled finger and the secure keyguard are set after setup() but
        // before the click, so they are in place when the click opens the prompt.
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        activity.findViewById(R.id.tv_finger_login).performClick();
    }

    private String status() {
        // Idling first runs the UI updates that the prompt callbacks posted. The dialog must
        // already be shown under the tag "fingerprint", or the lookup returns null and the next
        // line fails.
        shadowOf(Looper.getMainLooper()).idle();
        FingerprintDialog dialog = (FingerprintDialog) activity.getFragmentManager().findFragmentByTag("fingerprint");
        return ((TextView) dialog.getView().findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void recognisedFingerClosesWithResultOk() {
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(activity.getString(R.string.touch_2_auth), status());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(activity.getString(R.string.biometric_dialog_state_succeeded), status());
        // Finishing with RESULT_OK comes after the success text is shown, not at once; 500 ms of
        // looper time is enough for it here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedAndErrorAreShown() {
        ShadowBiometricPrompt.failCurrentSessionOnce();
        assertEquals(activity.getString(R.string.biometric_dialog_state_failed), status());

        // Error code 7 with the text "lockout" replaces the failed text that was shown after the
        // single failure.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "lockout");
        assertEquals(activity.getString(R.string.biometric_dialog_state_error), status());
    }
}
