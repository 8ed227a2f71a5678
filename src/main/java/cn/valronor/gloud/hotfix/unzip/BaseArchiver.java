/*
 * Base for archive helpers that pack files into one archive and extract with optional password.
 */
package cn.valronor.gloud.hotfix.unzip;

import java.io.File;

/**
 * 告诉观察者，这是个压缩and解压缩算法
 */
public abstract class BaseArchiver {
    /**
     * Log tag taken from the runtime subclass name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * 打包成ZIP文件
     */
    public abstract void doArchiver(File[] files, String archiverFileName);

    /**
     * ZIP文件解压缩
     */
    public abstract void doUnArchiver(String zipFileName, String extPlace, String password, IArchiverListener onArchiverListener);
}
