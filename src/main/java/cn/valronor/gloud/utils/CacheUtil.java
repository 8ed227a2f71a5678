/*
 * Sums and empties two cache folders: the internal one and the external one, which cacheDirs
 * returns in that order. getTotalCacheSize walks each tree recursively, adds up file lengths and
 * turns the byte count into short text. clearAllCache walks the same trees and deletes children
 * from the bottom up, while the roots themselves stay. Either folder may be null or absent, and
 * both walks treat that as empty.
 */
package cn.valronor.gloud.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size in words and their clearing.
 */
public class CacheUtil {

    /**
     * getExternalCacheDir returns null when external storage is unavailable; getFolderSize and
     * deleteDir both treat a null entry as empty.
     */
    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /** The size of the cache, e.g. "0K", "12.5MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteDir(dir);
        }
    }

    /**
     * A file counts its own length. A folder adds up its children recursively, and a folder whose
     * listing fails (null) counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds; the folder stays. */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteDir(child);
            // The child is emptied first, so a folder is already empty when delete is called on
            // it; a failed delete is ignored.
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double kiloByte = size / 1024;
        // Anything under 1024 bytes reads as "0K".
        if (kiloByte < 1) return "0K";
        int unit = 1;
        // Example: 5,242,880 bytes gives 5120 KB; one division makes it 5 with unit 2, so the
        // result is "5MB". The loop never goes past GB.
        while (kiloByte >= 1024 && unit < units.length - 1) {
            kiloByte /= 1024;
            unit++;
        }
        // Rounds half up to two places and strips trailing zeros, so 12.50 shows as "12.5".
        return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
