/*
 * A started service that uploads one crash file per start command. The intent names the directory,
 * file and log type; the file is read with FileUtil.readObject, wrapped in UploadCrashInfoRequest
 * and posted with the app key from WoAnalysis. The answer is handled on an OkHttp thread, and
 * every path ends in stopSelf with this command's startId, so the service stops only once its
 * latest command has finished.
 */
package cn.valronor.android.woanalysis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valronor.android.util.FileUtil;
import cn.valronor.android.woanalysis.Constants2;
import cn.valronor.android.woanalysis.Logger;
import cn.valronor.android.woanalysis.WoAnalysis;
import cn.valronor.android.woanalysis.bean.CrashInfo;
import cn.valronor.android.woanalysis.bean.request.UploadCrashInfoRequest;
import cn.valronor.android.woanalysis.bean.response.UploadDottingInfoResponse;
import cn.valronor.android.woanalysis.net.HttpManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 上传CrashReporter保存的崩溃日志文件(日志类型作为查询参数logType)，上传成功后删除该文件；
 * 失败的文件留待下次启动时重发
 */
public class SenderService extends Service {

    private static final String PATH = "/woanalysis/crash/upload";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an intent there is no file to send, so the command ends at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final File file = new File(intent.getStringExtra(Constants2.EXTRA_DIR_PATH), intent.getStringExtra(Constants2.EXTRA_FILE_NAME));
        Object crashInfo = FileUtil.readObject(file.getPath());
        // instanceof also rejects null, so a missing, unreadable or foreign file ends the command
        // without an upload and the file stays.
        if (!(crashInfo instanceof CrashInfo)) {
            Logger.debug(Constants2.TAG, "SenderService: no crash info in " + file);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        UploadCrashInfoRequest request = new UploadCrashInfoRequest();
        request.setCrashInfo((CrashInfo) crashInfo);
        // The log type is added as raw query text and HttpManager then appends key, giving
        // path?logType=X&key=Y.
        HttpManager.post(PATH + "?logType=" + intent.getStringExtra(Constants2.EXTRA_LOG_TYPE),
                WoAnalysis.getInstance().getAppKey(), request.getJsonString()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(Constants2.TAG, "SenderService onFailure:" + e.getMessage());
                stopSelf(startId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    UploadDottingInfoResponse result = response.isSuccessful()
                            ? new Gson().fromJson(response.body().string(), UploadDottingInfoResponse.class) : null;
                    // Success needs a 2xx answer whose body parses and whose code is not "9999";
                    // an empty body makes Gson return null, which also keeps the file.
                    if (result != null && !"9999".equals(result.getCode())) {
                        Logger.debug(Constants2.TAG, "SenderService: uploaded, delete " + file.getName());
                        // Deleting the file after success keeps a later start from sending it
                        // again.
                        file.delete();
                    } else {
                        Logger.debug(Constants2.TAG, "SenderService: upload failed, keep " + file.getName());
                    }
                } catch (JsonParseException e) {
                    // A body that is not valid JSON is logged and the file kept for the next try.
                    Logger.debug(Constants2.TAG, "SenderService: bad response, keep " + file.getName());
                } finally {
                    response.close();
                    // stopSelf sits in finally so the command ends even when reading or parsing
                    // fails.
                    stopSelf(startId);
                }
            }
        });
        // If the process dies the command is not redelivered; the kept file is what lets it be
        // sent later.
        return START_NOT_STICKY;
    }
}
