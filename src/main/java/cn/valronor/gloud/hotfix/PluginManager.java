/*
 * Downloads a plugin archive through a bound PluginDownLoadService and unpacks it into files/unzip
 * for HotFixUtils to validate. `register` must bind the service before `load` can download
 * anything. A `load` made before the connection exists is remembered, one URL and listener at a
 * time, and replayed in `onServiceConnected`. After the download finishes, the archive is
 * unzipped, the zip folder is removed, and the caller's listener hears `onComplete`. A download
 * error is passed on through `onError`.
 */
package cn.valronor.gloud.hotfix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.valronor.gloud.hotfix.download.PluginDownLoadService;
import cn.valronor.gloud.hotfix.download.listener.DownloadListener;
import cn.valronor.gloud.hotfix.unzip.IArchiverListener;
import cn.valronor.gloud.hotfix.unzip.UnZip;
import cn.valronor.gloud.hotfix.utils.FileUtils;

import java.io.File;

public class PluginManager {
    public final String TAG = PluginManager.class.getSimpleName();
    public static PluginManager mPluginManager;
    private Context mContext;
    private PluginDownLoadService mPluginDownLoadService;
    private boolean mBound;
    private String taskUrl;
    private DownloadListener downloadListener;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PluginDownLoadService.LocalBinder binder = (PluginDownLoadService.LocalBinder) service;
            mPluginDownLoadService = binder.getService();
            // This replays a `load` that arrived before the service was connected; `load` clears
            // `taskUrl` once it hands the task to the service.
            if (!TextUtils.isEmpty(taskUrl)) {
                load(taskUrl, downloadListener);
            }
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    public static PluginManager getInstance(Context context) {
        synchronized (PluginManager.class) {
            if (null == mPluginManager) {
                mPluginManager = new PluginManager(context);
            }
        }
        return mPluginManager;
    }

    public PluginManager(Context context) {
        this.mContext = context;
    }

    /**
     * `mBound` only turns true in the connection callback, so a second call before the connection
     * completes binds again.
     */
    public void register() {
        if (!mBound) {
            mContext.bindService(new Intent(mContext, PluginDownLoadService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unRegister() {
        if (mBound) {
            mContext.unbindService(serviceConnection);
            mBound = false;
        }
    }

    /**
     * The zip folder is created before the URL check, so even an empty URL leaves it in place.
     */
    public void load(String url, final DownloadListener listener) {
        File foldFile = new File(this.mContext.getFilesDir().getAbsolutePath() + "/zip/");
        if (!foldFile.exists()) {
            foldFile.mkdirs();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String[] strings = url.split("/");
        // The archive is named after the last path segment of the URL; for example,
        // ".../plugin.zip" is saved as files/zip/plugin.zip.
        final File pathFile = new File(this.mContext.getFilesDir().getAbsolutePath() + "/zip/" + strings[strings.length - 1]);

        // Only one pending task is kept, so a later call before the connection overwrites the
        // earlier URL and listener.
        if (mPluginDownLoadService == null) {
            taskUrl = url;
            downloadListener = listener;
            Log.e(TAG, "Plugin Manager is not register");
            return;
        }
        taskUrl = null;
        mPluginDownLoadService.installPlugin(pathFile, url, new DownloadListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // Unpacks into files/unzip/, the directory that HotFixUtils scans and deletes when
                // a check fails. Start and progress events are ignored.
                UnZip.getInstance().doUnArchiver(pathFile.getAbsolutePath(), mContext.getFilesDir().getAbsolutePath() + "/unzip/", "", new IArchiverListener() {
                    @Override
                    public void onStartArchiver() {

                    }

                    @Override
                    public void onProgressArchiver(int progress, int max) {

                    }

                    @Override
                    public void onEndArchiver() {
                        // Removes the whole zip folder, not just this archive, and only if the
                        // downloaded file is still present.
                        if (pathFile.exists()) {
                            FileUtils.deleteDir(foldFile);
                        }
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        });
    }

    public String getBundleName() {
        return "/index.android.bundle";
    }
}
