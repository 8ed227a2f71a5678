package cn.valronor.gloud.utils;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.download.ProgressDownloader;
import cn.valronor.gloud.api.download.ProgressResponseBody;
import cn.valronor.gloud.event.AppInstallMsg;
import cn.valronor.gloud.event.AppUpdateMsg;
import cn.valronor.gloud.event.AppUpdateProgressMsg;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.game.CP;
import cn.valronor.gloud.hotfix.PluginManager;
import cn.valronor.gloud.rx.RxSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own update: asks the server for the newest version and downloads its APK.
 */
public class AppUpdateUtil {
    private static final String TAG = AppUpdateUtil.class.getSimpleName();
    /**
     * One downloader per url. Access is guarded by the synchronized downloadFile.
     */
    private static final Map<String, ProgressDownloader> downloads = new HashMap<>();

    /**
     * Posts AppUpdateMsg when the server has a newer version (FORCE_UPDATE tells whether it must
     * be installed), otherwise PrivacyMsg, so that the start goes on; a newer RN bundle for this
     * version is then downloaded for the next start.
     */
    public static void checkUpdate() {
        ApiEngine.getInstance().getService().getAppVersion()
                .compose(RxSchedulers.io_main())
                .subscribe(version -> {
                    // Code "0" is success; the version is compared with the installed versionCode.
                    if ("0".equals(version.getCode()) && version.getData() != null
                            && version.getData().getVersionCode() > PackageUtils.getVersionCode(MainApplication.getInstance())) {
                        // Set only when a newer version exists; otherwise the earlier value stays.
                        MainApplication.FORCE_UPDATE = version.getData().isForceUpdate();
                        EventBus.getDefault().post(new AppUpdateMsg(version.getData().getUrl(), version.getData().getDescribe()));
                    } else {
                        // The RN bundle is fetched only when the app itself is current. An
                        // exception in this handler, such as a non-numeric RN_VERSION, reaches the
                        // error handler, which still posts PrivacyMsg.
                        if (version.getData() != null && version.getData().getRnVersion() > Integer.parseInt(CP.RN_VERSION)) {
                            PluginManager.getInstance(MainApplication.getInstance()).load(version.getData().getRnUrl(), null);
                        }
                        EventBus.getDefault().post(new PrivacyMsg());
                    }
                }, e -> {
                    L.e(TAG, "checkUpdate: " + e);
                    // A failed check lets the start go on as if there were no update.
                    EventBus.getDefault().post(new PrivacyMsg());
                });
    }

    /**
     * Starts (isStart) or stops the download of url into APP_ROOT_PATH/download, going on from
     * the bytes already there. Posts the progress in percent, then AppInstallMsg with the file.
     */
    public static synchronized void downloadFile(final String url, boolean isStart) {
        // A running download of this url always stops first, so a start resumes from the file's
        // current length.
        ProgressDownloader running = downloads.remove(url);
        if (running != null) running.cancel();
        if (!isStart) return;
        String[] split = url.split("/");
        // The file takes the url's last part: ".../app.apk" goes to download/app.apk. Two urls
        // ending alike share one file.
        final File file = new File(Constant.APP_ROOT_PATH + "/download/" + split[split.length - 1]);
        file.getParentFile().mkdirs();
        ProgressDownloader downloader = new ProgressDownloader(url, file, new ProgressResponseBody.ProgressListener() {
            // -1, so the first progress report always posts.
            private long percent = -1;

            @Override
            public void update(long bytesRead, long totalBytes, boolean done) {
                if (done) {
                    // Stores the finished length under the url.
                    SPDownloadUtil.getInstance().put(url, file.length());
                    EventBus.getDefault().post(new AppInstallMsg(file.getAbsolutePath()));
                } else if (totalBytes > 0 && bytesRead * 100 / totalBytes != percent) {
                    percent = bytesRead * 100 / totalBytes;
                    EventBus.getDefault().post(new AppUpdateProgressMsg((int) percent, 100));
                }
            }
        });
        downloads.put(url, downloader);
        // A missing file has length 0, so the download starts from byte 0.
        downloader.download(file.length());
    }
}
