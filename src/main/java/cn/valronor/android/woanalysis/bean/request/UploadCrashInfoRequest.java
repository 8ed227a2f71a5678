/*
 * Wraps one CrashInfo and renders it with a default Gson, so every non-null field appears under
 * its field name.
 */
package cn.valronor.android.woanalysis.bean.request;

import cn.valronor.android.woanalysis.bean.CrashInfo;

import com.google.gson.Gson;

public class UploadCrashInfoRequest extends BaseRequest {

    private CrashInfo crashInfo;

    public CrashInfo getCrashInfo() {
        return crashInfo;
    }

    @Override
    public String getJsonString() {
        Gson gson = new Gson();
        // With no CrashInfo set, Gson returns the text null.
        return gson.toJson(crashInfo);
    }

    public void setCrashInfo(CrashInfo crashInfo) {
        this.crashInfo = crashInfo;
    }
}
