/*
 * Shared constants: the log tag, the SDK version sent with reports, the suffix of saved crash
 * files, and the Intent extra keys and log-type values passed to the sender service.
 */
package cn.valronor.android.woanalysis;

/**
 *     常量类
 */
public class Constants2 {
    public static final String TAG = "WoAnalysis";
    public static final String SDK_VERSION = "1.0.0";
    public static final String DATA_SUFFIX = ".data";
    public static final String EXTRA_DIR_PATH = "extra_dir_path";
    public static final String EXTRA_FILE_NAME = "extra_file_name";
    public static final String EXTRA_LOG_TYPE = "extra_log_type";
    public static final String LOG_TYPE_DEFAULT = "0";
    public static final String LOG_TYPE_ALT = "1";
}
