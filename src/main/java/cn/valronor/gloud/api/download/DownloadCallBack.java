/*
 * Callbacks through which a download reports completion, integer progress and an error message.
 */
package cn.valronor.gloud.api.download;

public interface DownloadCallBack {
    /**
     * 下载完成
     */
    void onCompleted();

    /**
     * 下载进度
     */
    void onProgress(int progress);


    /**
     * 下载异常信息
     */
    void onError(String msg);
}
