package cn.valronor.gloud.hotfix.download.listener;

/**
 * Every callback runs on the service's single download thread.
 */
public interface DownloadListener {
    /**
     * 下载回调接口，覆盖该方法以实现自定义onProgress
     * @param progress 下载进度
     */
    void onProgress(float progress);

    /**
     * 下载回调接口，覆盖该方法以实现自定义onComplete
     */
    void onComplete();

    /**
     * 下载回调接口，覆盖该方法以实现自定义onError
     * @param err 报错信息
     */
    void onError(String err);
}
