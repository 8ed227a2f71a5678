/*
 * Subclasses implement onResponse and onError and may override parseNetworkResponse. A new Gson is
 * made for each parse, and fields absent from the body stay null.
 */
package cn.valronor.android.woanalysis.parser;

import cn.valronor.android.woanalysis.bean.response.UploadDottingInfoResponse;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * 上传应答的回调：应答体解析为UploadDottingInfoResponse后交给onResponse，网络或解析失败交给onError
 */
public abstract class DottingInfoParser {

    public UploadDottingInfoResponse parseNetworkResponse(String body) {
        return new Gson().fromJson(body, UploadDottingInfoResponse.class);
    }

    public abstract void onResponse(UploadDottingInfoResponse response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
