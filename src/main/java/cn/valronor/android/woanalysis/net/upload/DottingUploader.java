/*
 * Sends one event-upload request as JSON through HttpManager and reports the outcome to a
 * DottingInfoParser. The call is asynchronous, so upload returns at once and the parser's
 * callbacks run on an OkHttp worker thread, always with id 0.
 */
package cn.valronor.android.woanalysis.net.upload;

import cn.valronor.android.woanalysis.bean.request.UploadEventInfoRequest;
import cn.valronor.android.woanalysis.net.HttpManager;
import cn.valronor.android.woanalysis.parser.DottingInfoParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 上传打点记录
 */
public final class DottingUploader {

    private static final String PATH = "/woanalysis/event/upload";

    private DottingUploader() {
    }

    /**
     * 异步上传，结果在OkHttp的线程上交给parser
     */
    public static void upload(UploadEventInfoRequest request, String appKey, final DottingInfoParser parser) {
        HttpManager.post(PATH, appKey, request.getJsonString()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                parser.onError(call, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it reaches onError the
                    // same way a network failure does.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Body read failures and Gson parse errors are caught below and passed to
                    // onError as well.
                    parser.onResponse(parser.parseNetworkResponse(response.body().string()), 0);
                } catch (Exception e) {
                    parser.onError(call, e, 0);
                } finally {
                    // Closing releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }
}
