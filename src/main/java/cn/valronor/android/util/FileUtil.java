/*
 * Writes one Serializable object to a file with Java serialization and reads it back; readObject
 * expects a file written by saveObject. Both methods catch every exception, print it and report
 * failure through the return value instead of throwing.
 */
package cn.valronor.android.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>
 * 类描述：文件工具类，对象以Java序列化方式读写
 * </p>
 */
public class FileUtil {
    private FileUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 功能描述：把对象保存到文件
     *
     * @return 是否保存成功
     */
    public static boolean saveObject(String path, Serializable object) {
        ObjectOutputStream out = null;
        try {
            // The stream is opened inside try so that a missing directory or a denied write is
            // caught and returned as false.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    // Closing in finally runs after the return value is chosen; a close failure is
                    // only printed and does not change the result.
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能描述：从文件读出saveObject保存的对象，失败时返回null
     */
    public static Object readObject(String path) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // The caller gets a plain Object and must check its type; a missing file, a stream not
            // written by ObjectOutputStream or an unknown class all end in null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
