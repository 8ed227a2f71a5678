package cn.valronor.gloud.utils;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.event.AppInstallMsg;
import cn.valronor.gloud.event.AppUpdateMsg;
import cn.valronor.gloud.event.AppUpdateProgressMsg;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own update: asks the server for the newest version and downloads its APK.
 */
public class AppUpdateUtil {
    private static final String TAG = AppUpdateUtil.class.getSimpleName();
    private static final Map<String, Disposable> downloads = new HashMap<>();

    /**
     * Posts AppUpdateMsg when the server has a newer version (FORCE_UPDATE tells whether it must
     * be installed), otherwise PrivacyMsg, so that the start goes on.
     */
    public static void checkUpdate() {
        ApiEngine.getInstance().getService().getAppVersion()
                .compose(RxSchedulers.io_main())
                .subscribe(version -> {
                    if ("0".equals(version.getCode()) && version.getData() != null
                            && version.getData().getVersionCode() > PackageUtils.getVersionCode(MainApplication.getInstance())) {
                        MainApplication.FORCE_UPDATE = version.getData().isForceUpdate();
                        EventBus.getDefault().post(new AppUpdateMsg(version.getData().getUrl(), version.getData().getDescribe()));
                    } else {
                        EventBus.getDefault().post(new PrivacyMsg());
                    }
                }, e -> {
                    L.e(TAG, "checkUpdate: " + e);
                    EventBus.getDefault().post(new PrivacyMsg());
                });
    }

    /**
     * Starts (isStart) or stops the download of url into APP_ROOT_PATH/download, going on from
     * the bytes already there. Posts the progress in percent, then AppInstallMsg with the file.
     */
    public static synchronized void downloadFile(final String url, boolean isStart) {
        Disposable running = downloads.remove(url);
        if (running != null) running.dispose();
        if (!isStart) return;
        String[] split = url.split("/");
        final File file = new File(Constant.APP_ROOT_PATH + "/download/" + split[split.length - 1]);
        file.getParentFile().mkdirs();
        final long start = file.length();
        downloads.put(url, ApiEngine.getInstance().getService().executeDownload("bytes=" + start + "-", url)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    long total = start + body.contentLength();
                    try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                        out.seek(start);
                        byte[] buffer = new byte[8192];
                        long done = start;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            EventBus.getDefault().post(new AppUpdateProgressMsg((int) (done * 100 / total), 100));
                        }
                    }
                    SPDownloadUtil.getInstance().put(url, file.length());
                    EventBus.getDefault().post(new AppInstallMsg(file.getAbsolutePath()));
                }, e -> L.e(TAG, "downloadFile: " + e)));
    }
}
