/*
 * Checks the address UrlUtil.parseUrlForH5 builds. The page's own query stays, and preassemble,
 * the package name and the logged-in account are added, the account Triple DES encrypted and
 * Base64 encoded. The test logs in by SMS first so that an account exists, decrypts the m
 * parameter itself, and checks that the shared HTTP parameters carry the same preassemble value.
 */
package cn.valronor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Base64;

import cn.valronor.android.account.manager.AccountManager;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void h5UrlCarriesChannelAppAndEncryptedAccount() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        manager.setLoginCache(app, false);
        manager.init(app, "appId", "appKey", null);
        shadowOf(Looper.getMainLooper()).idle();
        manager.getSMSCodeForLogin("13812345678", null);
        // The SMS code is the digits of the last text the shadow SmsManager sent.
        String code = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().replaceAll("\\D", "");
        manager.smsCodeLogin("13812345678", code, null);

        Uri url = Uri.parse(UrlUtil.parseUrlForH5(app, "https://h5.example/page?x=1"));

        assertEquals("1", url.getQueryParameter("x"));
        assertEquals("90002", url.getQueryParameter("preassemble"));
        assertEquals(app.getPackageName(), url.getQueryParameter("packagename"));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // Arrays.copyOf cuts the key's UTF-8 bytes, or pads them with zeros, to the 24 bytes
        // DESede takes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("<3DES_KEY>".getBytes("UTF-8"), 24), "DESede"));
        byte[] account = cipher.doFinal(Base64.decode(url.getQueryParameter("m"), Base64.DEFAULT));
        assertEquals("13812345678", new String(account, "UTF-8"));

        Map<String, String> publicParams = HttpUtil.getPublicHttpHeaderMap(app);
        assertEquals("90002", publicParams.get("preassemble"));
        // Quick checks of two helpers: 10 dp maps to a positive pixel count, and the network reads
        // as connected.
        assertTrue(DeviceUtil.dp2px(app, 10) > 0 && NetworkUtil.isConnected(app));
    }
}
