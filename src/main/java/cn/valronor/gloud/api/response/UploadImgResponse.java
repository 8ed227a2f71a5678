package cn.valronor.gloud.api.response;

/**
 * Answer of the photo upload.
 */
public class UploadImgResponse {
    private String code;
    /**
     * msg is parsed but has no getter, so only the code is read.
     */
    private String msg;

    public String getCode() {
        return code;
    }
}
