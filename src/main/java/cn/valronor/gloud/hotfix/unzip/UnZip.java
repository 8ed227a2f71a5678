/*
 * Writes a list of files into one ZIP archive, and unpacks a ZIP archive into a folder;
 * getInstance returns one shared instance. Both directions move bytes through the copy loop.
 * doArchiver stores each file at the archive root under its bare name. doUnArchiver resolves each
 * entry's target path before it writes anything.
 */
package cn.valronor.gloud.hotfix.unzip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZIP packing and unpacking; the archives carry no password.
 */
public class UnZip extends BaseArchiver {
    private static final UnZip instance = new UnZip();

    public static UnZip getInstance() {
        return instance;
    }

    @Override
    public void doArchiver(File[] files, String archiverFileName) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archiverFileName))) {
            for (File file : files) {
                // Only the file name is kept, so folder structure is lost; two files with the same
                // name make ZipOutputStream throw, which the catch below logs, and the remaining
                // files are skipped.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // The error is only logged; the caller gets no result to show whether the archive is
            // complete.
            Log.e(TAG, "doArchiver: " + e);
        }
    }

    /** Unpacks every entry into extPlace, telling the listener the progress in entries; on an error it ends without onEndArchiver. */
    @Override
    public void doUnArchiver(String zipFileName, String extPlace, String password, IArchiverListener onArchiverListener) {
        if (onArchiverListener != null) onArchiverListener.onStartArchiver();
        File dest = new File(extPlace);
        try (ZipFile zip = new ZipFile(zipFileName)) {
            int total = zip.size();
            int current = 0;
            // Collections.list copies the Enumeration into a list so the for-each loop can walk
            // it.
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links, so with dest /data/a an entry "../b"
                // becomes /data/b, which fails the check below.
                String destPath = dest.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // The separator is appended so that a sibling such as /data/ab does not pass as
                // being inside /data/a.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    // Throwing jumps to the catch and ends the whole unpack; files written before
                    // this entry stay on disk.
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A file entry can come before the entry for its folder, or without one, so
                    // the parents are made here.
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
                // Progress counts entries, folders included; with 3 entries the listener gets
                // (3,1), (3,2) and (3,3).
                if (onArchiverListener != null) onArchiverListener.onProgressArchiver(total, ++current);
            }
        } catch (IOException e) {
            Log.e(TAG, "doUnArchiver: " + e);
            // Returning here skips onEndArchiver, so a listener sees a start with no end.
            return;
        }
        if (onArchiverListener != null) onArchiverListener.onEndArchiver();
    }

    /**
     * Copies in 8 KB chunks until read returns -1; it closes neither stream, since callers own
     * them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
