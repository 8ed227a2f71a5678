/*
 * Appends length bytes of decodeData, starting at offset, to the end of a file; the method is
 * static and synchronized, so concurrent calls never interleave their writes.
 */
package com.cloud.cyber.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 将数据追加写入文件
	 */
	public synchronized static void saveTs2Local(byte[] decodeData, File checkFile, int offset, int length) {
		FileOutputStream fileOutputStream;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			// Append mode keeps existing content and creates the file if it is missing.
			fileOutputStream = new FileOutputStream(checkFile.getAbsolutePath(), true);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bufferedOutputStream.write(decodeData, offset, length);
		} catch (Exception e) {
			CyberLogUtil.e("CyberSDK", "写入文件错误:" + Log.getStackTraceString(e));
		} finally {
			try {
				// Closing flushes the buffer; write errors are only logged.
				if (bufferedOutputStream != null)
					bufferedOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
