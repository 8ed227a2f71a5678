/*
 * Passes version and package queries through to SystemUtil, and starts the system installer on an
 * APK file given by its path.
 */
package cn.valronor.gloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.valronor.android.util.SystemUtil;

import java.io.File;

/**
 * The app's own version and package, as SystemUtil reads them, and the APK installer.
 */
public class PackageUtils {

    public static int getVersionCode(Context context) {
        return SystemUtil.getAppVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return SystemUtil.getAppVersionName(context);
    }

    public static String getPackageName(Context context) {
        return SystemUtil.getAppPackageName(context);
    }

    /** Hands the APK file to the system installer. */
    public static void installApkByPath(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
