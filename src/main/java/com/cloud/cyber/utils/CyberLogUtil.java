/*
 * Prints messages to the Android log according to CyberConfig's level and also appends each one as
 * a timestamped line to a per-launch file under external storage. The static block picks the file
 * once, when the class loads. Any failure there or during a later write sets no_permission, which
 * turns off file output for the rest of the process while console output continues. Each write
 * opens the file in append mode, writes one line and closes it.
 */
package com.cloud.cyber.utils;

import android.os.Environment;
import android.util.Log;

import com.caltetix.CyberConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class CyberLogUtil {
    /**
     * Only compared for equality with CyberConfig.LOG_LEVEL; the numbers carry no ordering in
     * these checks.
     */
    public static final int DEBUG = 300;
    public static final int ERROR = 400;
    public static final int VERBOSE = 500;
    public static final int INFO = 200;
    public static final int NONE = 600;

    private static String pattern = "yyyy-MM-dd HH:mm:ss";
    private static int sb_log_count = 0;

    /**
     * Once true it is never reset, so file logging stays off until the process restarts.
     */
    private static boolean no_permission = false;

    private static FileOutputStream outputStream;
    private static SimpleDateFormat dateFormat;
    private static String path;
    private static File file;

    static {

        // Without mounted external storage no file is chosen, and writeToSdCard returns at once.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                Log.i("CyberSDK", "has storage permissions");

                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "Cyber/Log" + File.separator;

                Date date = new Date(System.currentTimeMillis());

                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(date);

                // hh is the 12-hour clock, so launches at 01:05:00 and 13:05:00 on one day get the
                // same name and append to one file.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String strDate = format.format(gc.getTime());

                // 创建日志目录
                File storageDirectory = new File(path);
                if (!storageDirectory.exists()) {
                    // If the folder can't be created, the first write throws and turns file
                    // logging off.
                    storageDirectory.mkdirs();
                }
                file = new File(new File(path), strDate + ".log");

                Log.i("CyberSDK", "success create file for log");

            } catch (Exception e) {
                e.printStackTrace();
                no_permission = true;
                Log.e("CyberSDK", "create file error" + "  ：" + Log.getStackTraceString(e));
            }
        } else {
            no_permission = true;
            Log.i("CyberSDK", "no permission storage");
        }
        // Created outside the if, so it exists even when storage is missing; writeToSdCard locks
        // on it because SimpleDateFormat keeps shared state across format calls.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String toHexString(byte[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            // Masking makes each byte unsigned, and no zero padding is added: {0x0A, -1} gives
            // "[a, ff]".
            b.append(Integer.toHexString(a[i] & 0xFF));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }


    /**
     * 需要控制台打印
     *
     * @param type     日志标签
     * @param msg      日志内容
     * @param log2File 是否写入日志文件
     */
    public static void i(String type, String msg, boolean log2File) {
        // DEBUG_MODE prints at every level; otherwise only INFO or VERBOSE prints, and file output
        // depends only on log2File.
        if (CyberConfig.DEBUG_MODE || (CyberConfig.LOG_LEVEL == INFO || CyberConfig.LOG_LEVEL == VERBOSE)) {
            Log.i(type, msg);
        }
        if (log2File) {
            writeToSdCard(type, msg);
        }
    }

    public static void i(String type, String msg) {
        i(type, msg, true);
    }

    public static void d(String type, String msg) {
        if (CyberConfig.DEBUG_MODE || (CyberConfig.LOG_LEVEL == VERBOSE || CyberConfig.LOG_LEVEL == DEBUG)) {
            Log.d(type, msg);
        }

        // Written to the file regardless of level, as e does.
        writeToSdCard(type, msg);
    }

    /**
     * 使用系统提供的log类
     *
     * @param type 日志标签
     * @param msg  日志内容
     */
    public static void e(String type, String msg) {
        if (CyberConfig.DEBUG_MODE || (CyberConfig.LOG_LEVEL == ERROR || CyberConfig.LOG_LEVEL == VERBOSE)) {
            Log.e(type, msg);
        }
        writeToSdCard(type, msg);
    }

    /**
     * Disables only file output; console logging is unaffected, and nothing turns file output back
     * on.
     */
    public static void closeWrite2SdCard() {
        no_permission = true;
    }

    /*
     * 将字符串写入到文本文件中
     */
    private static void writeToSdCard(String type, String string) {
        // file stays null when the static block found no storage or failed.
        if (file == null || no_permission) return;
        //每次写入时，都换行写
        Date date = new Date();

        //获取系统当前时间
        //将其以“yyyy-MM-dd HH:mm:ss.SSS”为格式输出到日志文件中
        String time;
        synchronized (dateFormat) {
            time = dateFormat.format(date);
        }
        String outputString = time + " " + type + " : " + string;

        BufferedWriter output = null;
        try {
            //创建FileOutputStream对象
            FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath(), true);
            //创建OutputStreamWriter对象
            output = new BufferedWriter(new OutputStreamWriter(outputStream));
            //写文件
            output.write(outputString + "\n");
        } catch (Exception e) {
            // Any failure, not just a permission error, disables file logging; the check below
            // only chooses which extra message to print.
            no_permission = true;
            if (Log.getStackTraceString(e).toLowerCase().contains("permission") || e instanceof FileNotFoundException) {
                Log.e("CyberSDK", "无存储权限");
            }
            Log.e("CyberSDK", "写入文件错误:此次运行不再进行写入log操作");
        } finally {
            try {
                // Closing the BufferedWriter flushes it and closes the underlying stream; a failed
                // close also turns file logging off.
                if (null != output) {
                    //关闭此流并释放与此流相关联的任何系统资源。
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                no_permission = true;
            }
        }
    }

    public static void clearSb() {
    }

    public static String getEndLog() {
        return "";
    }


}
