/*
 * Installs itself as an uncaught-exception handler. When a thread crashes, it writes a timestamp,
 * app and device details and the stack trace to a file on external storage. It then passes the
 * crash to the handler that was the default when this object was built, or ends the process.
 * Callers get the object from getAppExceptionHandler, then call init to set the directory and file
 * name, and only then install it as the default handler.
 */
package cn.valronor.android.util.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import cn.valronor.android.util.SystemUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App异常崩溃处理：
 * <p/>
 * 获取设备信息以及异常信息，并以文件方式保存到SD卡
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

    private Application mContext;
    private String saveDir;
    private String fileName;
    /**
     * Captured in the constructor, so building this object before installing it keeps the previous
     * default handler reachable.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException(final Context context) {
        this.mContext = (Application) context;
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    /**
     * 获取AppException实例
     */
    public static AppException getAppExceptionHandler(final Context context) {
        return new AppException(context.getApplicationContext());
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        ex.printStackTrace();
        //保存错误信息
        handleException(ex);
        // Comparing with this stops the crash from being passed back to this same object if it was
        // already the default when constructed, which would recurse without end.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no other handler to finish the crash, the process is killed directly and the VM
            // exits with status 1.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存到日志文件
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(final Throwable ex) {
        // Without a context the device details cannot be read, so nothing is written. Failures
        // inside saveToSDCard, such as the NullPointerException from new File when init was never
        // called and fileName is null, are swallowed so the crash still reaches the next handler.
        if (ex == null || mContext == null) {
            return false;
        }
        //收集信息
        try {
            //保存日志文件
            saveToSDCard(ex);
        } catch (final Exception e) {
        }
        return true;
    }


    /**
     * 设置日志保存目录和文件名
     *
     * @param saveDir
     * @param fileName
     */
    public void init(final String saveDir, final String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }


    /**
     * 保存日志到SDcard
     *
     * @param ex
     */
    private boolean saveToSDCard(final Throwable ex) throws Exception {
        final boolean append;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // For saveDir "com.example.app" this is the external storage root followed by
            // /com.example.app/, with a trailing separator.
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + saveDir + File.separator;
            final File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File file = new File(path, fileName);
            // A directory already using the log's name would stop createNewFile from making the
            // file; File.delete removes it only if it is empty.
            if (file.exists() && file.isDirectory()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (final IOException e) {
                e.printStackTrace();
                return false;
            }
            final PrintWriter pw;
            // If the file was last changed more than 5000 ms ago, the new report is appended. A
            // file touched within the last five seconds, including one just created above, is
            // overwritten. Example: a file modified 12 s ago gives 12000 > 5000, so append is
            // true.
            if (System.currentTimeMillis() - file.lastModified() > 1000 * 5) {
                append = true;
            } else {
                append = false;
            }
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file, append)));
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            final Date date = new Date();
            pw.println(formatter.format(date));
            //dump设备信息
            dumpPhoneInfo(pw);
            ex.printStackTrace(pw);
            pw.println();
            pw.close();
        } else {
            return false;
        }
        // The result only tells whether the write appended; handleException ignores it.
        return append;
    }

    /**
     * 收集设备参数信息
     *
     * @param pw
     */
    private void dumpPhoneInfo(final PrintWriter pw) throws PackageManager.NameNotFoundException {
        // 应用的版本信息
        pw.print("App VersionName:");
        pw.println(SystemUtil.getAppVersionName(mContext));
        pw.print("App VersionCode:");
        pw.println(SystemUtil.getAppVersionCode(mContext));
        pw.println();
        // android版本号
        pw.print("OS Version:");
        pw.println(SystemUtil.getAndroidVersion());
        // SDK版本号
        pw.print("SDK Version:");
        pw.println(SystemUtil.getSDKVersion());
        pw.println();
        // 手机厂商
        pw.print("Brand:");
        pw.println(SystemUtil.getBrand());
        // 手机型号
        pw.print("Model:");
        pw.println(SystemUtil.getModel());
        pw.println();
        //ABI
        pw.print("CPU ABI:");
        pw.println(Build.CPU_ABI);
        pw.println();
    }
}
