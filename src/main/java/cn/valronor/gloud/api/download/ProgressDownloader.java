package cn.valronor.gloud.api.download;

import cn.valronor.android.util.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL into a file in the background, going on from a given byte, and tells the
 * listener the progress of the whole file.
 */
public class ProgressDownloader {
    private static final String TAG = ProgressDownloader.class.getSimpleName();
    /**
     * One client is shared by every download, so they share its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final File file;
    private final ProgressResponseBody.ProgressListener progressListener;
    /**
     * Holds only the latest call, so cancel stops that one.
     */
    private Call call;

    public ProgressDownloader(String url, File file, ProgressResponseBody.ProgressListener progressListener) {
        this.url = url;
        this.file = file;
        this.progressListener = progressListener;
    }

    /**
     * Asks for the bytes from startsPoint on and writes them there; a server that answers with the
     * whole file has it written from the start, one that has nothing after startsPoint (416) means
     * the file is complete.
     */
    public void download(final long startsPoint) {
        // Header names are case-insensitive. "bytes=1000-" asks for byte 1000 through to the end.
        call = client.newCall(new Request.Builder().url(url).header("RANGE", "bytes=" + startsPoint + "-").build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, "download " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Both the response and the file are closed on every path. "rw" creates the file
                // if it is missing, even for a 416.
                try (Response answer = response; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    if (answer.code() == 416) {
                        // The listener gets startsPoint twice and true, and the file is left as it
                        // is.
                        progressListener.update(startsPoint, startsPoint, true);
                        return;
                    }
                    if (!answer.isSuccessful()) throw new IOException("HTTP " + answer.code());
                    // 206 means the range was honoured, so writing continues at startsPoint. A 200
                    // carries the whole file, so writing restarts at 0.
                    long offset = answer.code() == 206 ? startsPoint : 0;
                    // Truncates everything past offset: on a 200 all old bytes go, on a 206 any
                    // bytes beyond startsPoint go.
                    out.setLength(offset);
                    out.seek(offset);
                    // The offset is passed so progress counts the whole file, not just this
                    // response.
                    InputStream in = new ProgressResponseBody(answer.body(), offset, progressListener).byteStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // Failures, a cancelled read included, are only logged; the listener is not
                    // told.
                    L.e(TAG, "download " + url + ": " + e);
                }
            }
        });
    }

    /** Stops the download; the bytes that are in stay for the next one. */
    public void cancel() {
        if (call != null) call.cancel();
    }
}
