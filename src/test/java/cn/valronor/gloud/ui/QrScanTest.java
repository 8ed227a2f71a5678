/*
 * Covers the QR flow in two tests. In the first, the scanner is entered through the guide on first
 * run, a real camera frame holding a TV sign-in code is fed in, the scanner's result is passed
 * back, and confirming signs the TV in as the current user. In the second, the guide is skipped
 * and results are fed straight to MainActivity: a page on the app's base URL opens in VipScreen, a
 * foreign URL shows the error toast, and bind codes without a sign-in ask the user to log in.
 * fragment finds a shown dialog by class for the clicks.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;

import cn.valronor.gloud.R;
import cn.valronor.gloud.SignedInTestBase;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.dialog.GuideDialog;
import cn.valronor.gloud.ui.dialog.QrScannerDialog;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.qrscannerlib.QrCodeActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.WebRoutes;

/** Job 4: the QR scanner, from NativeComm.startQrScanner through the guide and the scanner screen to MainActivity. */
public class QrScanTest extends SignedInTestBase {

    @Test
    public void scannedTvCodeSignsTheTvIn() throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        signIn("13900000041");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module(NativeCommModule.class).startQrScanner();
        idle();
        fragment(GuideDialog.class).getView().findViewById(R.id.dialog_guide_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner must be started for a result with request code 10005.
        assertEquals(10005, scan.requestCode);

        String code = WebRoutes.tvCode();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
        // The scanner's camera is read by reflection so a frame can go through its preview
        // callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, UrlUtil.getBaseUrl() + "tv?type=2&code=" + code));
        // Decoding the frame finishes the scanner with its result.
        assertTrue(scanner.isFinishing());
        // The result is fed back by hand, as the system would deliver it.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
        fragment(QrScannerDialog.class).getView().findViewById(R.id.qr_ok).performClick();
        await(() -> !WebRoutes.tvUser(code).isEmpty());
        // The stub records the current user's WoId as the TV's user.
        assertEquals(SPUtil.getWoId(), WebRoutes.tvUser(code));
    }

    @Test
    public void laterScansOpenTheAppsPagesTellTheCodeIsUnknownOrAskToSignInToBind() throws Exception {
        // First run is off, so no guide dialog comes before the scanner.
        SPUtil.setFirstRun(false);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module(NativeCommModule.class).startQrScanner();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10005, scan.requestCode);
        String page = UrlUtil.getBaseUrl() + "activity/1.html";
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("resultString", page));
        idle();
        assertTrue(jsGot("\"pageName\":\"VipScreen\",\"cpId\":\"true\",\"gameId\":\"" + page + "\""));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("resultString", "http://other.example/a"));
        // A URL on another host is rejected with the error toast.
        assertEquals(activity.getString(R.string.error_qr), ShadowToast.getTextOfLatestToast());

        String bind = UrlUtil.getBaseUrl() + "tv?code=" + WebRoutes.tvCode() + "&type=3";
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("resultString", bind));
        idle();
        fragment(QrScannerDialog.class).getView().findViewById(R.id.qr_ok).performClick();
        // Binding without a sign-in asks for a login.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // The old toast is cleared so the await sees a new one and not the last.
        ShadowToast.reset();
        // The same bind code with from=app first in the query must lead to the same login prompt.
        String withSource = UrlUtil.getBaseUrl() + "tv?from=app&code=" + WebRoutes.tvCode() + "&type=3";
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("resultString", withSource));
        idle();
        fragment(QrScannerDialog.class).getView().findViewById(R.id.qr_ok).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // A missing dialog fails with its name.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A camera preview frame (NV21) showing the QR code of this text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 has a full-size luma plane followed by a half-size chroma plane, so 640x480 gives
        // 307200 + 153600 = 460800 bytes. Only luma is drawn, with dark modules as 0 and light as
        // 255; chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        return frame;
    }
}
