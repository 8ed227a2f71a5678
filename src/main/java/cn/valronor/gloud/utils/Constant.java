package cn.valronor.gloud.utils;

import android.os.Environment;

/**
 * Fixed places of the app.
 */
public class Constant {
    /** The app's folder on external storage; updates download to its "download" folder. */
    public static String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gloud";
}
