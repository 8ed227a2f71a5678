/*
 * Wraps android.util.Log in info, debug and error methods, each logging only when currentStage
 * equals its level or VERBOSE. Loading the class opens an append stream to log.txt in an mrc
 * folder on mounted external storage, held in static fields. Each method also passes the message
 * to writeToSdCard once isWriteSd reaches its level.
 */
package com.caltetix.remote.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LogUtil {

    /** 等级，数字越大，等级越高 */
    private static final int INFO = 0;
    private static final int DEBUG = 1;
    private static final int ERROR = 2;
    private static final int VERBOSE = 3;
    /**
     * Matched by equality, not as a threshold: VERBOSE enables all three methods, any other value
     * only its own.
     */
    private static int currentStage = VERBOSE;

    private static int isWriteSd = -1;// 大于等于某个等级则记录到SD卡，-1 表示不记录
    private static String pattern = "yyyy-MM-dd HH:mm:ss";
    private static String path = null;
    private static File file = null;
    private static FileOutputStream outputStream = null;

    static {
        // 打开一个日志文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mrc/";
            File f = new File(path);
            if(!f.exists()){
                f.mkdirs();
            }

            file = new File(new File(path),"log.txt");
            Log.i("SDCAEDTAG",path);
            try {
                // Appends to existing content; a failed open is swallowed, leaving outputStream
                // null.
                outputStream = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
            }
        }

    }

    public static void i(String tag, String msg) {
        if (currentStage == INFO || currentStage == VERBOSE) {
            // Since INFO is 0, any non-negative isWriteSd passes here; at the default -1 no call
            // reaches writeToSdCard.
            if (isWriteSd >= INFO) {
                writeToSdCard(tag, msg);
            }
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (currentStage == DEBUG || currentStage == VERBOSE) {
            Log.d(tag, msg);
            if (isWriteSd >= DEBUG) {
                writeToSdCard(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (currentStage == ERROR || currentStage == VERBOSE) {
            if (isWriteSd >= ERROR) {
                writeToSdCard(tag, msg);
            }
            Log.e(tag, msg);
        }
    }

    private static void writeToSdCard(String tag, String msg) {
    }

}
