/*
 * Lazily creates one shared manager that starts a progress-reporting download of a URL into a
 * file, skipping any URL already present as a key in the downloading map.
 */
package cn.valronor.gloud.api.download;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager downloadManager;
    //正在下载的任务集合
    private Map<String, ProgressResponseBody.ProgressListener> downloading = new HashMap<>();

    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    public void downloadFile(String url, File file, ProgressResponseBody.ProgressListener progressListener) {
        if (!downloading.containsKey(url)) {
            new ProgressDownloader(url, file, progressListener).download(0L);
        }
    }


}
