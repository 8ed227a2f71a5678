/*
 * Bound service whose binder hands same-process callers the service object itself; updateApk
 * passes the URL to AppUpdateUtil.downloadFile with the flag true.
 */
package cn.valronor.gloud.api.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.valronor.gloud.utils.AppUpdateUtil;

public class DownloadService extends Service {
    private LocalBinder mBinder = new LocalBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in this package can turn the binder back into the service.
         */
        DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * 执行下载更新
     */
    public void updateApk(String url){
        AppUpdateUtil.downloadFile(url,true);
    }
}
