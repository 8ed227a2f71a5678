/*
 * Gson fills code by field name from the upload response body.
 */
package cn.valronor.android.woanalysis.bean.response;

/**
 * 上传接口的应答：{"code":"..."}，"9999"表示系统错误
 */
public class UploadDottingInfoResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
