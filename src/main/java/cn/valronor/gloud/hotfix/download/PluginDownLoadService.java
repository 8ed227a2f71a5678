/*
 * Downloads a plugin file over HTTP on one background thread, resuming after the bytes already on
 * disk. Clients bind, get the service through LocalBinder, then call installPlugin, which queues a
 * DownloadTask on the single-thread executor so downloads run one at a time. Tasks share a URL
 * list with installPlugin to skip repeats and report progress, completion or errors to the
 * listener.
 */
package cn.valronor.gloud.hotfix.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.valronor.gloud.hotfix.PluginManager;
import cn.valronor.gloud.hotfix.download.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginDownLoadService extends Service {

    private static final String TAG = PluginManager.class.getSimpleName();

    private LocalBinder mBinder = new LocalBinder();

    private ExecutorService singleThreadExecutor;

    /**
     * URLs of running tasks, filled on the worker thread and read by installPlugin on the caller's
     * thread.
     */
    private List taskQueue;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {

        public PluginDownLoadService getService() {
            return PluginDownLoadService.this;
        }
    }

    public PluginDownLoadService() {
        taskQueue = new ArrayList();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    public void installPlugin(File file, String downloadUrl, DownloadListener downloadListener) {
        // Skips the request when this URL is in the list; otherwise the task waits behind any
        // running download.
        int i = taskQueue.indexOf(downloadUrl);
        if (i == -1) {
            singleThreadExecutor.execute(new DownloadTask(file, downloadUrl, downloadListener));
        }
    }

    class DownloadTask implements Runnable {

        private File file;

        private String downloadUrl;

        private DownloadListener downloadListener;

        public DownloadTask(File file, String downloadUrl, DownloadListener downloadListener) {
            this.file = file;
            this.downloadUrl = downloadUrl;
            this.downloadListener = downloadListener;
        }

        @Override
        public void run() {
            // "rwd" mode creates the file if absent, so the exists check below also passes for a
            // new empty file and then asks for bytes from 0.
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd")) {
                taskQueue.add(downloadUrl);
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                long downloadLen = 0;
                int finsihedLen = 0;

                if (file.exists()) {
                    downloadLen = file.length();
                    Log.e(TAG, "download start pos:" + file.length());
                    // Asks the server only for bytes past those already saved, and the seek below
                    // moves the write position to the end of the file.
                    conn.setRequestProperty("Range", "bytes=" + file.length()
                            + "-");
                    randomAccessFile.seek(file.length());
                }

                int responseCode = conn.getResponseCode();
                Log.e(TAG, "download code=" + responseCode);
                if (responseCode == 200 || responseCode == 206) {
                    if (responseCode == 200) {
                        // A 200 means the server ignored the range and sends the whole file, so
                        // saved bytes are dropped; truncating also pulls the file pointer back to
                        // 0.
                        downloadLen = 0;
                        randomAccessFile.setLength(0);
                    }
                    int contentLength = conn.getContentLength();
                    Log.e(TAG, "download contentLength=" + contentLength);
                    // Total is bytes sent plus bytes saved, e.g. 1000 saved and 500 sent gives
                    // 1500, so after reading 250 more the progress is 83.3.
                    int len = (int) (contentLength + downloadLen);
                    InputStream is = conn.getInputStream();
                    byte[] buf = new byte[2048];
                    int temp = -1;
                    while ((temp = is.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, temp);
                        finsihedLen += temp;
                        float pro = (finsihedLen + downloadLen) * 100.0f / len;
                        if (downloadListener != null) {
                            downloadListener.onProgress(pro);
                        }
                        if (finsihedLen + downloadLen == len) {
                            if (downloadListener != null) {
                                downloadListener.onComplete();
                            }
                        }
                    }
                    // Without a Content-Length the total falls below the saved size, the equality
                    // check in the loop never matches, so completion is reported once the stream
                    // ends.
                    if (contentLength < 0 && downloadListener != null) {
                        downloadListener.onComplete();
                    }
                    if (is != null) {
                        is.close();
                    }
                } else if (responseCode == 416) {
                    // A 416 means the requested start is past the data, so the file is treated as
                    // already complete.
                    if (downloadListener != null) {
                        downloadListener.onComplete();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (downloadListener != null) {
                    downloadListener.onError(e.toString());
                }
            } finally {
                // Empties the whole list after each task, on success or failure, so the URL can be
                // requested again.
                taskQueue.clear();
            }
        }
    }
}
