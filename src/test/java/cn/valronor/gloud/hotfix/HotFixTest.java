/*
 * Drives the React Native bundle hot-fix from end to end, against stub routes and a MockWebServer.
 * In the first test a newer bundle is published, then downloaded, unpacked into files/unzip and
 * loaded by a second start. In the second, a bad config.txt left in files/unzip makes the start
 * delete the folder and fall back to the asset bundle. In the third, a resumed download from a
 * server that ignores Range still ends with exactly the served bytes. newProcess runs before each
 * test and also in the middle of tests to model a fresh process, and restore undoes the published
 * bundle and the two static version fields a loaded bundle rewrites.
 */
package cn.valronor.gloud.hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.game.CP;
import cn.valronor.gloud.hotfix.download.PluginDownLoadService;
import cn.valronor.gloud.hotfix.download.listener.DownloadListener;
import cn.valronor.gloud.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.AppRoutes;
import stub.server.UpdateRoutes;

/** Job 4: the RN bundle hot-fix, from the update check's answer to the bundle the next start loads. */
public class HotFixTest extends AppTestBase {

    /** Each start here is a new process: the two singletons keep the context of their first start. */
    @Before
    public void newProcess() {
        // Clearing both static instances makes the next start build them again with the new
        // activity's context; otherwise the second start would reuse the first start's state.
        HotFixUtils.mHotfix = null;
        PluginManager.mPluginManager = null;
    }

    @After
    public void restore() {
        // publishBundle(0, null) withdraws the bundle so later tests see no update, and the
        // statics go back to their starting values because the first test leaves them at 1001 and
        // v7.
        AppRoutes.publishBundle(0, null);
        CP.RN_VERSION = "1000";
        UrlUtil.VERSION = "v6";
    }

    @Test
    public void aNewerBundleIsDownloadedUnpackedAndLoadedOnTheNextStart() throws Exception {
        // The config "1_1001_v7" is what the final asserts read back: bundle version 1001 and API
        // version v7.
        AppRoutes.publishBundle(1001, UpdateRoutes.publishFile("rn-1001.zip", zip("1_1001_v7")));
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        rnReady();
        File unzip = new File(activity.getFilesDir(), "unzip");
        // The test waits for both the unpacked bundle and the removal of files/zip, so the app is
        // not closed while cleanup is still running.
        await(() -> new File(unzip, "index.android.bundle").exists() && !new File(activity.getFilesDir(), "zip").exists());
        closeApp();
        // The singletons are reset as a new process would reset them, so the second start reads
        // the unpacked bundle from disk.
        newProcess();
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(unzip + "/index.android.bundle", reactInstanceManager.getSourceUrl());
        assertEquals("1001", CP.RN_VERSION);
        assertEquals("v7", UrlUtil.VERSION);
    }

    @Test
    public void aBundleThatDoesNotFitTheAppOrHasABadConfigIsRemovedAtTheStart() throws Exception {
        File unzip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "unzip");
        // "2_1001_v7" differs from the accepted form only in its first field, and "1001" has a
        // single field; each must be rejected.
        for (String config : new String[] {"2_1001_v7", "1001"}) {
            unzip.mkdirs();
            Files.write(new File(unzip, "config.txt").toPath(), config.getBytes());
            // The bundle is one byte because its content does not matter: the rejection comes from
            // the config alone.
            Files.write(new File(unzip, "index.android.bundle").toPath(), new byte[1]);
            start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // The start falls back to the bundled asset and deletes the whole unzip folder.
            assertEquals("assets://index.android.bundle", reactInstanceManager.getSourceUrl());
            assertFalse(unzip.exists());
            // The app is closed and the singletons reset, so the next config starts from a clean
            // process.
            closeApp();
            newProcess();
        }
    }

    @Test
    public void aResumedDownloadAnsweredWithTheWholeFileInChunksReplacesThePartAndCompletes() throws Exception {
        byte[] zip = zip("1_1002_v7");
        MockWebServer server = new MockWebServer(); // a file server that ignores Range
        // The whole zip is sent as a plain 200 body in 512-byte chunks, so the client must drop
        // the old partial bytes instead of appending to them.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(zip), 512));
        server.start();
        File part = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rn.zip");
        // A 30-byte leftover gives the client something to resume from.
        Files.write(part.toPath(), "the start of an older download".getBytes());
        CountDownLatch complete = new CountDownLatch(1);
        // Only completion is counted; if the download fails, that shows up as the 10-second await
        // timing out.
        Robolectric.setupService(PluginDownLoadService.class).installPlugin(part, server.url("/rn.zip").toString(), new DownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onComplete() {
                complete.countDown();
            }

            @Override
            public void onError(String err) {
            }
        });
        try {
            assertTrue(complete.await(10, TimeUnit.SECONDS));
            // An exact match rules out the old prefix being kept: prefix plus full body would be
            // 30 bytes longer.
            assertArrayEquals(zip, Files.readAllBytes(part.toPath()));
        } finally {
            server.shutdown();
        }
    }

    /**
     * Builds an in-memory zip with the two entries a start reads, config.txt holding the given
     * config and a placeholder index.android.bundle.
     */
    private static byte[] zip(String config) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("config.txt"));
            out.write(config.getBytes());
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("/* the RN bundle */".getBytes());
        }
        return bytes.toByteArray();
    }
}
