/*
 * Wraps android.util.Log behind one static switch: every output method checks isDebug first and
 * writes nothing when it is false. Depending on the overload, a message is logged under the shared
 * TAG, under the fully qualified name of a given class, or under a tag the caller passes in.
 * isDebug and TAG are process-wide static state, so setIsDebug and setTAG affect every later call
 * from any caller.
 */
package cn.valronor.android.util;

import android.util.Log;

/**
 * <p>
 * 类描述：日志输出工具类
 * </p>
 */
public class L {
    /**
     * Starts as true, so logging stays on until setIsDebug(false) is called.
     */
    private static boolean isDebug = true; // 是否是debug日志输出
    private static String TAG = "valronor"; // log tag标签

    public static void setIsDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return L.isDebug;
    }

    /**
     * 设置log输出标签
     */
    public static void setTAG(String tag) {
        // Only the single-argument i, d, e and v methods read this tag; the Class and String-tag
        // overloads ignore it.
        L.TAG = tag;
    }

    /**
     * 获得log输出标签
     */
    public static String getTAG() {
        return L.TAG;
    }

    /**
     * Throws so the class stays a static-only holder, even when reached through reflection.
     */
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 输出log.i信息
     */
    public static void i(String txt) {
        if (isDebug) {
            Log.i(TAG, txt);
        }
    }

    /**
     * 输出log.d信息
     */
    public static void d(String txt) {
        if (isDebug) {
            Log.d(TAG, txt);
        }
    }

    /**
     * 输出log.e信息
     */
    public static void e(String txt) {
        if (isDebug) {
            Log.e(TAG, txt);
        }
    }

    /**
     * 输出log.v信息
     */
    public static void v(String txt) {
        if (isDebug) {
            Log.v(TAG, txt);
        }
    }

    /**
     * 输出log.i信息
     */
    public static void i(Class<?> clazz, String txt) {
        if (isDebug) {
            // clazz.getName() gives the binary name, so a nested class logs under a tag such as
            // Outer$Inner. A null clazz throws NullPointerException, but only while debug output
            // is on.
            Log.i(clazz.getName(), txt);
        }
    }

    /**
     * 输出log.d信息
     */
    public static void d(Class<?> clazz, String txt) {
        if (isDebug) {
            Log.d(clazz.getName(), txt);
        }
    }

    /**
     * 输出log.e信息
     */
    public static void e(Class<?> clazz, String txt) {
        if (isDebug) {
            Log.e(clazz.getName(), txt);
        }
    }

    /**
     * 输出log.v信息
     */
    public static void v(Class<?> clazz, String txt) {
        if (isDebug) {
            Log.v(clazz.getName(), txt);
        }
    }

    /**
     * 输出log.i信息
     */
    public static void i(String tag, String txt) {
        // The caller's tag is used for this one message only and does not change the shared TAG.
        if (isDebug) {
            Log.i(tag, txt);
        }
    }

    /**
     * 输出log.d信息
     */
    public static void d(String tag, String txt) {
        if (isDebug) {
            Log.d(tag, txt);
        }
    }

    /**
     * 输出log.e信息
     */
    public static void e(String tag, String txt) {
        if (isDebug) {
            Log.e(tag, txt);
        }
    }

    /**
     * 输出log.v信息
     */
    public static void v(String tag, String txt) {
        if (isDebug) {
            Log.v(tag, txt);
        }
    }
}
