/*
 * Publishes app versions on the stub routes and walks each update path after rnReady. These are: a
 * prompt that back can close, a forced update whose APK is already downloaded, a full download
 * started from the prompt's button, and a resumed download that JS asks for. Dialogs are found
 * through the activity's FragmentManager. APK files live under APP_ROOT_PATH/download, and
 * SPDownloadUtil records the downloaded length per URL. unpublish resets the published version and
 * the static FORCE_UPDATE after each test.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.dialog.ApkUpdateProgressDialog;
import cn.valronor.gloud.ui.dialog.InstallApkWarnDialog;
import cn.valronor.gloud.ui.dialog.OldVersionWarnDialog;
import cn.valronor.gloud.ui.dialog.PrivacyDialog;
import cn.valronor.gloud.utils.Constant;
import cn.valronor.gloud.utils.SPDownloadUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.AppRoutes;
import stub.server.UpdateRoutes;

/** Jobs 1 and 2: the update check on RN ready, then the APK's download (with resume) and install. */
public class AppUpdateTest extends AppTestBase {

    @After
    public void unpublish() {
        // Withdraws the version, and clears the static flag the forced-update test sets, so later
        // tests start unforced.
        AppRoutes.publishVersion(0, null, null, false);
        MainApplication.FORCE_UPDATE = false;
    }

    @Test
    public void aNewerVersionAsksForTheUpdateAndBackOnItGoesOnToThePrivacyTerms() throws Exception {
        // Version 2 with a 10-byte APK, an HTML description and no forcing.
        AppRoutes.publishVersion(2, UpdateRoutes.publishFile("gloud-2.apk", new byte[10]), "<p>修复已知问题</p>", false);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        await(() -> shown(OldVersionWarnDialog.class));
        // The description is shown with its HTML tags removed.
        assertEquals("修复已知问题", ((TextView) view(OldVersionWarnDialog.class, R.id.update_desc)).getText().toString());
        // The close button is visible only because the update is not forced.
        assertEquals(View.VISIBLE, view(OldVersionWarnDialog.class, R.id.close_dialog).getVisibility());
        // An update that is not forced: back closes it, and the start goes on.
        Dialog dialog = ((DialogFragment) fragment(OldVersionWarnDialog.class)).getDialog();
        // A full press, key-down then key-up, is sent, because a dialog acts on back at the key-up
        // that follows a tracked key-down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(shown(OldVersionWarnDialog.class));
        assertTrue(shown(PrivacyDialog.class));
    }

    @Test
    public void aForcedUpdateThatIsDownloadedAlreadyOffersTheInstallThatCannotBeCancelled() throws Exception {
        byte[] apk = bytes(1000);
        String url = UpdateRoutes.publishFile("gloud-5.apk", apk);
        // The whole APK is written and its full length recorded under the URL, the same state the
        // download test leaves.
        write(apk.length, apk, "gloud-5.apk");
        SPDownloadUtil.getInstance().put(url, apk.length);
        AppRoutes.publishVersion(5, url, "必须更新", true);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        await(() -> shown(InstallApkWarnDialog.class));
        assertTrue(MainApplication.FORCE_UPDATE);
        // The app goes straight to install; the update prompt never appears.
        assertFalse(shown(OldVersionWarnDialog.class));
        // A forced install cannot be cancelled.
        assertFalse(shadowOf(((DialogFragment) fragment(InstallApkWarnDialog.class)).getDialog()).isCancelable());
    }

    @Test
    public void theDownloadButtonDownloadsTheApkWhoseInstallGoesToTheInstaller() throws Exception {
        byte[] apk = bytes(300000);
        String url = UpdateRoutes.publishFile("gloud-3.apk", apk);
        AppRoutes.publishVersion(3, url, "新版本", false);
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        await(() -> shown(OldVersionWarnDialog.class));
        // The progress view is kept before the click because its dialog is dismissed; the
        // reference can still be read afterwards.
        TextView progress = (TextView) view(OldVersionWarnDialog.class, R.id.app_update_tv);
        view(OldVersionWarnDialog.class, R.id.goto_download).performClick();
        await(() -> shown(InstallApkWarnDialog.class));
        // idle lets the old dialog's dismissal finish before it is checked.
        idle();
        assertFalse(shown(OldVersionWarnDialog.class));
        assertEquals("下载中... 100%", progress.getText().toString());
        assertArrayEquals(apk, Files.readAllBytes(apk("gloud-3.apk").toPath()));
        // After the download, the full length is stored under the URL.
        assertEquals(apk.length, SPDownloadUtil.getInstance().get(url, 0L));

        view(InstallApkWarnDialog.class, R.id.install_btn).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a FileProvider content URI under the download path, not a file
        // path.
        assertEquals("content://cn.valronor.gloud.fileprovider/download/gloud-3.apk", install.getDataString());
    }

    @Test
    public void rnAsksForTheDownloadWhichGoesOnFromTheBytesAlreadyThere() throws Exception {
        byte[] apk = bytes(200000);
        // The first 50000 of the 200000 bytes are on disk, as an earlier download would leave
        // them.
        write(50000, apk, "gloud-4.apk");
        // A file server that answers once the progress dialog is up, as a slow network would.
        CountDownLatch dialogUp = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                dialogUp.await();
                // The 206 body is bytes 50000 to 199999 (offset 50000, count 150000), so 50000 +
                // 150000 rebuilds the 200000-byte APK.
                return new MockResponse().setResponseCode(206).setBody(new Buffer().write(apk, 50000, 150000));
            }
        });
        server.start();
        try {
            start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // The code 11111 is sent with the file's URL, the way JS requests the download.
            module(NativeCommModule.class).sendMsgtoAndroid(11111, server.url("/gloud-4.apk").toString());
            idle();
            assertTrue(shown(ApkUpdateProgressDialog.class));
            // The server is released only after the progress dialog has been seen.
            dialogUp.countDown();
            await(() -> shown(InstallApkWarnDialog.class));
            idle();
            assertFalse(shown(ApkUpdateProgressDialog.class));
            // The Range header starts at the existing file's length, 50000.
            assertEquals("bytes=50000-", server.takeRequest().getHeader("RANGE"));
            assertArrayEquals(apk, Files.readAllBytes(apk("gloud-4.apk").toPath()));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Returns the first fragment of the given class; otherwise it throws AssertionError naming the
     * class, so a missing dialog fails the test clearly.
     */
    private Fragment fragment(Class<?> dialog) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) return fragment;
        }
        throw new AssertionError(dialog.getSimpleName() + " is not shown");
    }

    private View view(Class<?> dialog, int id) {
        return fragment(dialog).getView().findViewById(id);
    }

    private static File apk(String name) {
        return new File(Constant.APP_ROOT_PATH + "/download/" + name);
    }

    /** The first bytes of an APK, as an earlier download left them. */
    private static void write(int length, byte[] apk, String name) throws Exception {
        // Creates the download folder first, because Files.write does not create parent
        // directories.
        apk(name).getParentFile().mkdirs();
        Files.write(apk(name).toPath(), Arrays.copyOf(apk, length));
    }

    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        // The Random is seeded with the length, so each size yields the same bytes on every run.
        new Random(length).nextBytes(bytes);
        return bytes;
    }
}
