package cn.valronor.gloud.api.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A download's body that tells its listener how far the file is as the body is read.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * @param bytesRead  bytes of the file that are in, those before this body included
         * @param totalBytes the whole file's length, -1 when the server does not tell it
         * @param done       true once the last byte is in
         */
        void update(long bytesRead, long totalBytes, boolean done);
    }

    private final ResponseBody responseBody;
    private final long offset;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    /** offset: the bytes of the file that came before this body. */
    public ProgressResponseBody(ResponseBody responseBody, long offset, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.offset = offset;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and kept. A new wrapper would start counting again from offset,
        // and bytes already read would be counted twice.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long bytesRead = offset;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks the end and adds nothing to the count. The listener still hears of
                    // it once, with done true.
                    bytesRead += read != -1 ? read : 0;
                    long length = contentLength();
                    // For a resumed download, an offset of 1000 plus a 500-byte body reports 1500
                    // of 1500. An unknown length stays -1.
                    progressListener.update(bytesRead, length < 0 ? -1 : offset + length, read == -1);
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
