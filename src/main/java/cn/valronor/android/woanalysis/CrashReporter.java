/*
 * Builds a report when an uncaught exception reaches it. It fills a CrashInfo with identifiers and
 * with app, device, memory, storage and thread details, adds the stack trace, and serializes it
 * with FileUtil into saveDir as reportId plus ".data". It then starts SenderService with the
 * directory, file name and default log type, and kills the process. init must run before the
 * object is installed as the default handler, since it sets saveDir and captures the previous
 * handler; it also schedules a later scan that resends leftover report files.
 */
package cn.valronor.android.woanalysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.valronor.android.util.ChannelUtil;
import cn.valronor.android.util.FileUtil;
import cn.valronor.android.util.SystemUtil;
import cn.valronor.android.woanalysis.rom.RomInfo;
import cn.valronor.android.woanalysis.bean.CrashInfo;
import cn.valronor.android.woanalysis.service.SenderService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private String saveDir;
    private Application application;
    /**
     * Consulted only when a crash cannot be handled here; a handled crash ends the process without
     * calling it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created on the first init only, bound to that thread's Looper, and cleared when the process
     * is killed.
     */
    private Handler handler = null;

    public CrashReporter(Context context) {
        // The cast throws ClassCastException unless the context is an Application; create passes
        // getApplicationContext to satisfy it.
        this.application = (Application) context;
    }

    public static CrashReporter create(Context context) {
        return new CrashReporter(context.getApplicationContext());
    }

    private void killAndExit() {
        Logger.debug(Constants2.TAG, "killAndExit");
        if(handler!=null){
            // Removing the pending resend keeps it from running while the process shuts down.
            handler.removeCallbacks(resendRunnable);
            handler = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * 填充奔溃信息
     *
     * @param crashInfo
     */
    private void fillCrashInfo(CrashInfo crashInfo) {
        String uuId = cn.valronor.android.woanalysis.DeviceInfo.generateUuid();
        String randomNo = String.valueOf(cn.valronor.android.woanalysis.DeviceInfo.randomNumber());
        String timestamp = "";
        Date date = new Date();
        String time = String.valueOf(date.getTime());
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // The timestamp stays empty if formatting fails; otherwise the pattern gives 14 digits
            // from year to second.
            timestamp = formatter.format(date);
        } catch (Exception e) {
        }
        // The id joins the UUID, the epoch milliseconds and a random number with no separators.
        // The same value names the saved file, so it must not change after this point.
        String reportId = uuId + time + randomNo;

        crashInfo.setUniqueId(cn.valronor.android.woanalysis.DeviceInfo.getDeviceId(application));
        crashInfo.setReportId(reportId);
        crashInfo.setTimestamp(timestamp);
        crashInfo.setImei(SystemUtil.getImei(application));
        crashInfo.setSdkVersion(Constants2.SDK_VERSION);

        crashInfo.setPackageName(cn.valronor.android.woanalysis.DeviceInfo.getPackageName(application));
        crashInfo.setAppName(cn.valronor.android.woanalysis.DeviceInfo.getAppName(application));
        crashInfo.setAppVersionName(cn.valronor.android.woanalysis.DeviceInfo.getVersionName(application));
        crashInfo.setAppVersionCode("" + cn.valronor.android.woanalysis.DeviceInfo.getVersionCode(application));
        crashInfo.setChannel(ChannelUtil.getChannel(application));

        crashInfo.setCpuABI(cn.valronor.android.woanalysis.DeviceInfo.getCpuAbi());
        crashInfo.setOsVersion("Android " + cn.valronor.android.woanalysis.DeviceInfo.getOsVersion());
        crashInfo.setAndroidSDKVersion("level " + cn.valronor.android.woanalysis.DeviceInfo.getSdkVersion());
        crashInfo.setBrand(cn.valronor.android.woanalysis.DeviceInfo.getBrand());
        crashInfo.setModel(cn.valronor.android.woanalysis.DeviceInfo.getModel());

        crashInfo.setRomName(RomInfo.getInstance().getRomName());
        crashInfo.setRomVersion(RomInfo.getInstance().getRomVersion());

        crashInfo.setMemoryTotal(cn.valronor.android.woanalysis.DeviceInfo.getTotalMemory(application));
        crashInfo.setMemoryFree(cn.valronor.android.woanalysis.DeviceInfo.getAvailableMemory(application));
        crashInfo.setSdTotalSize(cn.valronor.android.woanalysis.DeviceInfo.getExternalTotalSpace());
        crashInfo.setSdAvailableSize(cn.valronor.android.woanalysis.DeviceInfo.getExternalAvailableSpace());
        crashInfo.setRomTotalSize(cn.valronor.android.woanalysis.DeviceInfo.getInternalTotalSpace());
        crashInfo.setRomAvailableSize(cn.valronor.android.woanalysis.DeviceInfo.getInternalAvailableSpace());

        crashInfo.setCurrentThreadName(cn.valronor.android.woanalysis.DeviceInfo.getThreadName());
        crashInfo.setCurrentThreadId(cn.valronor.android.woanalysis.DeviceInfo.getThreadId() + "");
        crashInfo.setCurrentProcessName(cn.valronor.android.woanalysis.DeviceInfo.getCurrentProcessName());
        crashInfo.setConnectStatus(cn.valronor.android.woanalysis.DeviceInfo.getNetworkType(application));
    }

    /**
     * 格式化打印错误堆栈信息
     *
     * @param crashInfo
     * @param ex
     */
    private void attachStackTrace(CrashInfo crashInfo, Throwable ex) {
        crashInfo.setStackTrace(stackTraceToString(ex));
    }

    private void startSenderService(String dirPath, String logFileName) {
        Intent sendIntent = new Intent(application, SenderService.class);
        sendIntent.putExtra(Constants2.EXTRA_DIR_PATH, dirPath);
        sendIntent.putExtra(Constants2.EXTRA_FILE_NAME, logFileName);
        sendIntent.putExtra(Constants2.EXTRA_LOG_TYPE, Constants2.LOG_TYPE_DEFAULT);
        application.startService(sendIntent);
    }

    /**
     * 处理错误信息
     *
     * @param ex
     */
    private void handleCrash(Throwable ex) {
        CrashInfo crashInfo = new CrashInfo();
        //1.填充奔溃信息
        fillCrashInfo(crashInfo);
        //2.打印错误堆栈信息
        attachStackTrace(crashInfo, ex);
        //3.保存日志到本地
        String logFilePath = saveToLocal(crashInfo);
        //日志保存成功
        if (!TextUtils.isEmpty(logFilePath)) {
            Logger.debug(Constants2.TAG, "saveToLocal success");
            Logger.debug(Constants2.TAG, "start SenderService");
            // Rebuilt from the same reportId and suffix used in saveToLocal, so it names the file
            // just written.
            String logFileName = crashInfo.getReportId() + Constants2.DATA_SUFFIX;
            startSenderService(saveDir, logFileName);
        } else {
            Logger.debug(Constants2.TAG, "saveToLocal faild");
        }
        // The process ends whether or not the save succeeded, so the handler captured in init is
        // never reached on this path.
        killAndExit();
    }

    /**
     * 保存日志到本地
     *
     * @param logInfo
     */
    private String saveToLocal(CrashInfo logInfo) {
        String logFileName = logInfo.getReportId() + Constants2.DATA_SUFFIX;
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File logFile = new File(saveDir, logFileName);
        // A file with the same name is removed before FileUtil writes the new object.
        if (logFile.exists()) {
            logFile.delete();
        }
        String logFilePath = saveDir + File.separator + logFileName;
        boolean isSuccess = FileUtil.saveObject(logFilePath, logInfo);
        if (isSuccess) {
            return logFilePath;
        } else {
            // Null signals failure. handleCrash tests the result with TextUtils.isEmpty, so an
            // empty path would also count as failure.
            return null;
        }
    }

    /**
     * 将错误堆栈信息转换为字符串
     *
     * @param tr
     * @return
     */
    private String stackTraceToString(Throwable tr) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            tr.printStackTrace(pw);
            // The StringWriter holds everything printStackTrace wrote, including the cause chain;
            // an empty string is returned if that throws.
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 重发未上传成功的崩溃日志
     */
    private void resendPendingReports() {
        try {
            File file = new File(saveDir);
            if (file.exists() && file.isDirectory()) {
                String[] fileArray = file.list();
                if (fileArray.length > 0) {
                    for (String fileName : fileArray) {
                        Logger.debug("TAG", fileName);
                        // lastIndexOf not being -1 means ".data" appears anywhere in the name, so
                        // both "a.data" and "a.data.bak" qualify. Each match starts its own
                        // service request.
                        if (fileName.lastIndexOf(Constants2.DATA_SUFFIX) != -1) {
                            Logger.debug(Constants2.TAG, "add to service");
                            startSenderService(saveDir, fileName);
                        }
                    }
                } else {
                    Logger.debug(Constants2.TAG, "文件夹为空,不需要上传文件");
                }
            } else {
                Logger.debug(Constants2.TAG, "文件夹不存在,不需要上传文件");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so init can post it and killAndExit can cancel it through the same
     * reference.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(Constants2.TAG, "执行runnable");
            resendPendingReports();
        }
    };


    public void init(String saveDir) {
        Logger.debug(Constants2.TAG, "AppExceptionHandler#init");
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.saveDir = saveDir;
        //10s后重发未上传的文件
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so init must run on a thread
            // that has one. A second init keeps the first schedule and only updates saveDir and
            // defaultHandler.
            handler = new Handler();
            // 10 * 1000 gives a 10000 ms delay before resendPendingReports runs.
            handler.postDelayed(resendRunnable, 10 * 1000);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable or application skips reporting and falls through to the captured
        // handler, or to a direct kill if there is none.
        if (ex != null && application != null) {
            ex.printStackTrace();
            handleCrash(ex);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
