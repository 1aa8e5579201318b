/*
 * Streams a file as an OkHttp request body and reports upload progress through ProgressCallback,
 * tagged with uploadId. The reported total is the file size, the same value used as the content
 * length.
 */
package com.galdarix.uhome.uplus.plugins.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    public static final int SEGMENT_SIZE = 4 * 1024;

    private MediaType contentType;
    private File file;
    private String uploadId;
    private ProgressCallback progress;

    public ProgressRequestBody(MediaType contentType, File file, String uploadId, ProgressCallback progress) {
        this.contentType = contentType;
        this.file = file;
        this.uploadId = uploadId;
        this.progress = progress;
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
        Source source = null;
        // A Buffer sink receives the whole file in one writeAll with no progress callbacks; only
        // other sinks go through the reporting loop.
        if (sink instanceof Buffer) {
            try {
                source = Okio.source(file);
                sink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        } else {
            try {
                source = Okio.source(file);
                long read = 0L, written = 0L;
                // Each pass reads up to SEGMENT_SIZE bytes into the sink's buffer, flushes it,
                // then reports the running total against file.length(). For a 10000-byte file with
                // full reads, the callbacks report 4096, 8192 and 10000 of 10000. An empty file
                // reports nothing.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    written += read;
                    sink.flush();
                    progress.uploadProgress(uploadId, written, contentLength());
                }
            } finally {
                Util.closeQuietly(source);
            }
        }
    }

    public interface ProgressCallback {
        void uploadProgress(String uploadId, long uploaded, long total);
    }

}
