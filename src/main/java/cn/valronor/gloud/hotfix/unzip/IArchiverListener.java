/*
 * Callbacks reporting start, end and progress of packing or extracting.
 */
package cn.valronor.gloud.hotfix.unzip;

public interface IArchiverListener {
    /**
     * 开始打包和解压监听
     */
    void onStartArchiver();
    /**
     * 完成打包和解压监听
     */
    void onEndArchiver();
    /**
     * 进度监听
     */
    void onProgressArchiver(int total, int current);
}
