/*
 * Process-wide singleton that binds an Activity to DownloadService and keeps a reference to it for
 * forwarding update downloads. The mConnection callbacks fill mService and mBound, excute forwards
 * a URL when mService is non-null, and unBindService releases the binding only after a connection
 * was reported.
 */
package cn.valronor.gloud.api.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceManager {
    private static DownloadServiceManager INSTANCE;
    private boolean mBound = false;
    private DownloadService mService;

    private DownloadServiceManager() {

    }

    /**
     * Checks for null outside and inside the class lock, so only calls racing on first creation
     * synchronize.
     */
    public static DownloadServiceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadServiceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadServiceManager();
                }
            }
        }
        return INSTANCE;
    }

    public DownloadService getmService() {
        return mService;
    }

    public void bindService(Activity act) {
        // Until onServiceConnected replaces it, mService holds this directly constructed instance,
        // so excute can already forward before binding completes.
        if (mService == null) {
            mService = new DownloadService();
        }
        Intent intent = new Intent(act, DownloadService.class);
        // Binding is asynchronous: BIND_AUTO_CREATE starts the service if needed, and mBound stays
        // false until the connection callback runs.
        act.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Activity act) {
        try {
            // Unbinding is skipped when no connection was reported, and any exception from
            // unbindService is ignored.
            if (mBound) {
                act.unbindService(mConnection);
                mBound = false;
            }
        } catch (Exception e) {

        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only because the binder is the LocalBinder returned by a service in
            // this process.
            DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mService is kept after a disconnect, so excute still forwards to the last service
            // object.
            mBound = false;
        }
    };

    public void excute(String url){
        if(mService!=null){
            mService.updateApk(url);
        }
    }


}
