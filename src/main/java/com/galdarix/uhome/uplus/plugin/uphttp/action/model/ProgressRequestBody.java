/*
 * Request body that streams a file and reports the cumulative number of bytes sent through a
 * callback. writeTo copies the file in one step when the sink is a Buffer. Otherwise it reads the
 * file in chunks of at most SEGMENT_SIZE bytes, flushing and reporting after each chunk.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.model;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * Largest chunk read per step, which sets how often progress is reported.
     */
    public static final int SEGMENT_SIZE = 4096;
    private MediaType contentType;
    private File file;
    private String uploadId;
    private ProgressCallback progress;

    public ProgressRequestBody(MediaType contentType, File file, String uploadId, ProgressCallback callback) {
        this.contentType = contentType;
        this.file = file;
        this.uploadId = uploadId;
        this.progress = callback;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // A Buffer sink receives the whole file with no callbacks, so only writes to a non-Buffer
        // sink produce progress.
        if (sink instanceof Buffer) {
            Source source = null;
            try {
                source = Okio.source(file);
                sink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        } else {
            Source source = null;
            try {
                source = Okio.source(file);
                long total = 0;
                long read;

                // Each chunk goes into the sink's buffer and is flushed before it is reported;
                // contentLength reads the file length again on every call.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();
                    this.progress.uploadProgress(this.uploadId, total, this.contentLength());
                }
            } finally {
                Util.closeQuietly(source);
            }
        }
    }

    public interface ProgressCallback {
        void uploadProgress(String uploadId, long uploadedBytes, long totalBytes);
    }
}
