package cn.valronor.gloud.hotfix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Files of the unpacked RN bundles.
 */
public class FileUtils {

    /**
     * The folder that holds an unpacked bundle's config.txt: the given folder itself or one of
     * its sub-folders; null when there is none.
     */
    public static String getCanLoadedPluginPath(String dir) {
        File root = new File(dir);
        // The given folder wins over its sub-folders.
        if (new File(root, "config.txt").exists()) return root.getAbsolutePath();
        // listFiles is null when dir is not a readable folder. The search goes one level deep
        // only.
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                // The listing order is not sorted, so when several sub-folders hold config.txt,
                // which one is returned isn't fixed.
                if (child.isDirectory() && new File(child, "config.txt").exists()) return child.getAbsolutePath();
            }
        }
        return null;
    }

    /** The first line of the file, "" when it cannot be read. */
    public static String readBundleVersion(File file) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // An empty file gives "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteDir(File file) {
        // A plain file lists as null and is just deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result is ignored. A child that fails to delete leaves the folder non-empty, so the
        // folder stays too.
        file.delete();
    }
}
