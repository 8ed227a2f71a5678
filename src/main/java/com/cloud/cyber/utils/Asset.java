/*
 * Compares packaged asset files with copies on local storage and copies assets out to disk.
 * checkVersion streams both sources byte by byte. copyAsset streams the asset into a file in
 * 1024-byte chunks. Both return false when an IOException occurs.
 */
package com.cloud.cyber.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * cyber对asset文件的的处理包括：
 * 1.检测版本
 * 2.copy文件
 */
public class Asset {
    private Context mContext;

    public Asset(Context context) {
        this.mContext = context;
    }

    /**
     * 检测本地文件内容是否与asset中的文件一致
     * @param inputAssetPath Asset路径
     * @param outAssetPath 本地文件路径
     * @return 一致返回true
     */
    public boolean checkVersion(String inputAssetPath, String outAssetPath) {
        try {
            InputStream inputAssetManager = mContext.getResources().getAssets().open(inputAssetPath);
            // A missing local file throws FileNotFoundException, an IOException, so the result is
            // false.
            InputStream outAsstManager = new FileInputStream(outAssetPath);
            if (inputAssetManager == null) {
                return true;
            }
            boolean same = true;
            // Comparison stops at the end of the asset, so a local file that begins with all the
            // asset's bytes but is longer still counts as the same.
            while (true) {
                int inData = inputAssetManager.read();
                if (inData == -1) {
                    break;
                }
                if (inData != outAsstManager.read()) {
                    same = false;
                    break;
                }
            }
            inputAssetManager.close();
            outAsstManager.close();
            return same;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * copy文件到某个路径
     * @param assertPath Asset路径
     * @param outPath 要输出的路径
     * @return 成功返回true
     */
    public boolean copyAsset(String assertPath, String outPath) {
        try {
            InputStream in = mContext.getResources().getAssets().open(assertPath);
            OutputStream out = null;
            int byteRead = 0;
            // The asset path is appended to outPath, so an asset inside a subfolder needs that
            // folder to exist already; an existing file is truncated and overwritten, not appended
            // to.
            out = new FileOutputStream(outPath + "/" + assertPath);
            byte[] buffer = new byte[1024];
            // read returns the count actually filled, so only byteRead bytes of the last chunk are
            // written.
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
