package cn.valronor.android.woanalysis;

import android.util.Log;

/**
 * 日志打印工具类，支持 verbose、debug、info、error 级别，
 * 可通过标志位控制是否打印日志。
 */
public final class Logger {
    /**
     * 是否打印日志的标志位
     */
    private static boolean enabled = true;

    /**
     * 默认的日志打印标记
     */
    private static String defaultTag = "valronor";

    /**
     * 禁止该工具类被实例化
     */
    private Logger() {
        // Throws even when the constructor is reached by reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 设置日志是否打印的标识
     *
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * 判定当前是否打印日志
     *
     * @return 打印日志时返回 true，否则返回 false
     */
    public static boolean isEnabled() {
        return Logger.enabled;
    }

    /**
     * 设置默认的日志输出标记
     *
     * @param tag 默认标记
     */
    public static void setTag(String tag) {
        // Affects only the *DefaultTag methods. The others take their tag from the caller.
        Logger.defaultTag = tag;
    }

    /**
     * 获取默认的日志标记
     *
     * @return 默认的日志标记
     */
    public static String getTag() {
        return Logger.defaultTag;
    }

    /**
     * 打印verbose级别的日志，观察对象的类名为标记值
     *
     * @param targetClass 希望输出日志的对象的类
     * @param message     日志信息
     */
    public static void verboseForClass(Class<?> targetClass, String message) {
        if (Logger.enabled) {
            // The ForClass variants tag with the fully qualified class name. targetClass is only
            // dereferenced while logging is enabled.
            Log.v(targetClass.getName(), message);
        }
    }

    /**
     * 打印verbose级别的日志，
     *
     * @param tag     日志标记
     * @param message 日志信息
     */
    public static void verbose(String tag, String message) {
        if (Logger.enabled) {
            Log.v(tag, message);
        }
    }

    /**
     * 打印verbose级别的日志，使用默认标记 Logger.defaultTag
     *
     * @param message 日志信息
     */
    public static void verboseDefaultTag(String message) {
        if (Logger.enabled) {
            Log.v(Logger.defaultTag, message);
        }
    }

    /**
     * 打印debug级别的日志，观察对象的类名为标记值
     *
     * @param targetClass 希望输出日志的对象的类
     * @param message     日志信息
     */
    public static void debugForClass(Class<?> targetClass, String message) {
        if (Logger.enabled) {
            Log.d(targetClass.getName(), message);
        }
    }

    /**
     * 打印debug级别的日志，
     *
     * @param tag     日志标记
     * @param message 日志信息
     */
    public static void debug(String tag, String message) {
        if (Logger.enabled) {
            Log.d(tag, message);
        }
    }

    /**
     * 打印debug级别的日志，使用默认标记 Logger.defaultTag
     *
     * @param message 日志信息
     */
    public static void debugDefaultTag(String message) {
        if (Logger.enabled) {
            Log.d(Logger.defaultTag, message);
        }
    }

    /**
     * 打印info级别的日志，观察对象的类名为标记值
     *
     * @param targetClass 希望输出日志的对象的类
     * @param message     日志信息
     */
    public static void infoForClass(Class<?> targetClass, String message) {
        if (Logger.enabled) {
            Log.i(targetClass.getName(), message);
        }
    }

    /**
     * 打印info级别的日志，
     *
     * @param tag     日志标记
     * @param message 日志信息
     */
    public static void info(String tag, String message) {
        if (Logger.enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * 打印info级别的日志，使用默认标记 Logger.defaultTag
     *
     * @param message 日志信息
     */
    public static void infoDefaultTag(String message) {
        if (Logger.enabled) {
            Log.i(Logger.defaultTag, message);
        }
    }

    /**
     * 打印error级别的日志，观察对象的类名为标记值
     *
     * @param targetClass 希望输出日志的对象的类
     * @param message     日志信息
     */
    public static void errorForClass(Class<?> targetClass, String message) {
        if (Logger.enabled) {
            Log.e(targetClass.getName(), message);
        }
    }

    /**
     * 打印error级别的日志，
     *
     * @param tag     日志标记
     * @param message 日志信息
     */
    public static void error(String tag, String message) {
        if (Logger.enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * 打印error级别的日志，使用默认标记 Logger.defaultTag
     *
     * @param message 日志信息
     */
    public static void errorDefaultTag(String message) {
        if (Logger.enabled) {
            Log.e(Logger.defaultTag, message);
        }
    }

}
