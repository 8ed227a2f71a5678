/*
 * Writes log messages to logcat and also appends them to a per-run file on external storage. The
 * static block picks the file path once, when the class loads, and sets no_permission when storage
 * is missing or setup fails. Each i, d or e call first checks currentStage; w skips that check.
 * Messages longer than 3500 characters go to logcat as two calls. writeToSdCard reopens the file
 * in append mode on every call, and any failure there sets no_permission, which turns off file
 * writing for the rest of the process.
 */
package com.cloud.cyber.utils;

import android.os.Environment;
import android.util.Log;

import com.caltetix.CyberConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class LogUtil {
    private static final int INFO = 0;
    private static final int DEBUG = 1;
    private static final int ERROR = 2;
    private static final int VERBOSE = 3;
    /**
     * At VERBOSE the i, d and e calls all pass the level check; at DEBUG only d would pass, and w
     * ignores the level in every case.
     */
    private static int currentStage = VERBOSE;

    private static int sb_log_count = 0;

    private static FileOutputStream outputStream;
    private static String pattern = "yyyy-MM-dd HH:mm:ss";
    private static File file;
    private static String path;
    private static SimpleDateFormat dateFormat;
    /**
     * Once set, writeToSdCard returns at once; it is reset only by the static block.
     */
    private static boolean no_permission;


    /**
     * Integer.toHexString sign-extends each byte, so {1, -1} becomes "[1, ffffffff]"; null gives
     * "null" and an empty array gives "[]".
     */
    public static String toHexString(byte[] arr) {
        if (arr == null)
            return "null";
        int iMax = arr.length - 1;
        if (iMax == -1)
            return "[]";
        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no exit test of its own; it ends through the return when i reaches iMax.
        for (int i = 0; ; i++) {
            b.append(Integer.toHexString(arr[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

    static {
        Log.i(CyberConstants.TAG,"CyberLogUtils init");
        no_permission=false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Log.i(CyberConstants.TAG,"有存储权限");
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Cyber/Log" + File.separator;
                Date date = new Date(System.currentTimeMillis());
                GregorianCalendar gc = new GregorianCalendar();

                gc.setTime(date);
                // hh is a 12-hour hour with no AM/PM, so a start at 14:05:09 names the file with
                // 02:05:09.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String startTime=sdf.format(gc.getTime());

                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // This only names the file; the first write creates it by opening it in append
                // mode.
                file = new File(new File(path), startTime + ".log");
                Log.i(CyberConstants.TAG,file.getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
                no_permission=true;
                Log.e(CyberConstants.TAG,"创建日志文件失败  ："+Log.getStackTraceString(e));
            }
        } else{
            no_permission = true;
            Log.i(CyberConstants.TAG,"未检测到存储卡");
        }
        // Set outside the try, so dateFormat is non-null even without storage; writeToSdCard locks
        // it because SimpleDateFormat is not thread-safe.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * With writeToFile false, the message goes to logcat only; the file write still depends on
     * file and no_permission.
     */
    public static void i(String tag, String msg, boolean writeToFile) {
        if (currentStage == INFO || currentStage == VERBOSE) {
            // The second part holds everything after index 3500, so an 8000-character message is
            // logged as 3500 and 4500 characters.
            if (msg.length() > 3500) {
                String loopS = msg.substring(0, 3500);
                String loopE = msg.substring(3500, msg.length());
                Log.i(tag, loopS);
                Log.i(tag, loopE);
            }else {
                Log.i(tag, msg);
            }
            if (writeToFile) {
                writeToSdCard(tag,msg);
            }
        }
    }

    public static void i(String tag, String msg) {

        i(tag, msg, true);
    }

    public static void d(String tag, String msg) {
        if (currentStage == DEBUG || currentStage == VERBOSE) {
            if (msg.length() > 3500) {
                String loopS = msg.substring(0, 3500);
                String loopE = msg.substring(3500, msg.length());
                Log.d(tag, loopS);
                Log.d(tag, loopE);
            }else {
                Log.d(tag, msg);
            }
            // Unlike i, d has no flag and always writes to the file once the level check passes.
            writeToSdCard(tag,msg);
        }
    }

    /**
     * No level check, so warnings reach logcat and the file at every currentStage.
     */
    public static void w(String tag, String msg) {

        if (msg.length() > 3500) {
            String loopS = msg.substring(0, 3500);
            String loopE = msg.substring(3500, msg.length());
            Log.w(tag, loopS);
            Log.w(tag, loopE);
        }else {
            Log.w(tag, msg);
        }
        writeToSdCard(tag,msg);
    }

    public static void e(String tag, String msg) {
        if (currentStage == ERROR || currentStage == VERBOSE) {

            if (msg.length() > 3500) {
                String loopS = msg.substring(0, 3500);
                String loopE = msg.substring(3500, msg.length());
                Log.e(tag, loopS);
                Log.e(tag, loopE);
            }else {
                Log.e(tag, msg);
            }
            writeToSdCard(tag,msg);
        }
    }


    public static void clearSb() {
    }

    public static String getEndLog() {
        return "";
    }

    /**
     * Each line is "date tag : msg" with the millisecond timestamp; a new stream is opened per
     * call, so appends from separate calls do not share a buffer.
     */
    private static void writeToSdCard(String tag,String msg) {
        if (file == null || no_permission) return;
        BufferedWriter writer=null;
        String string = "";
        String info;
        synchronized (dateFormat) {
            info = dateFormat.format(new Date());
        }
        string += info + " " + tag + " : " + msg;
        try {
            FileOutputStream stream = new FileOutputStream(file.getAbsolutePath(), true);
            writer = new BufferedWriter(new OutputStreamWriter(stream));
            writer.write(string+ "\n");
        } catch (Exception e) {
            // stop writing the log file for the rest of this run
            no_permission = true;
            // This test only picks an extra message; no_permission is already set whichever way it
            // goes.
            if (Log.getStackTraceString(e).toLowerCase().contains("permission") || e instanceof FileNotFoundException) {
                Log.e(CyberConstants.TAG,"无存储权限");
            }
            Log.e(CyberConstants.TAG,"写入文件错误:此次运行不再进行写入log操作");

        } finally {
            try {
                // Closing the writer flushes its buffer and closes the underlying
                // FileOutputStream.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing also turns off file writing for the rest of the run.
                no_permission = true;
            }
        }
    }

}
