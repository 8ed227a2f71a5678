/*
 * Writes a Bitmap to disk as a JPEG at quality 100, creating the target directory first when it is
 * absent. It offers only a static helper, and the private constructor throws so that no instance
 * can be made.
 */
package cn.valronor.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * 类描述：图片工具类
 * </p>
 */
public class ImageUtil {

    private ImageUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 描述：将图片以JPEG格式保存到本地
     *
     * @param bitmap   要保存的图片
     * @param path     保存目录，不存在时自动创建
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveImageToLocal(Bitmap bitmap, String path, String fileName) {
        // A null bitmap returns false before any directory is created or any file is opened.
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The directory handle is replaced by the target file. If the directory still does not
        // exist here, opening the stream throws FileNotFoundException and the method returns
        // false.
        file = new File(path, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block closes the stream on every path where it was opened. A failure
            // while closing is only printed and does not change the returned value.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
