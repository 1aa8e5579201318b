/*
 * Wraps a file request body so that writing it reports upload progress. writeTo sends the bytes
 * through a CountingSink, which adds up each chunk and passes the running total and the full
 * length to the observer's onProgressChange.
 */
package com.galdarix.uhome.uplog.upload.helper;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装文件请求体，写入时回调上传进度
 */
public class UpLoadFileRequestBody extends RequestBody {

    private RequestBody requestBody;
    private FileUploadObserver<ResponseBody> fileUploadObserver;

    public UpLoadFileRequestBody(String contentType,
            File file,
            FileUploadObserver<ResponseBody> fileUploadObserver) {
        // The content type and length both come from this inner body, so the length is the file's
        // length.
        requestBody = RequestBody.create(MediaType.parse(contentType), file);
        this.fileUploadObserver = fileUploadObserver;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made on each writeTo call, so the count restarts at zero and a repeated
        // write reports progress from 0 again.
        CountingSink countingSink = new CountingSink(sink);

        // The inner body writes into this buffer, which forwards data to the counting sink in
        // chunks, so progress arrives per chunk rather than per byte.
        BufferedSink bufferedSink = Okio.buffer(countingSink);

        requestBody.writeTo(bufferedSink);

        // 刷新一下防止数据小写不完
        bufferedSink.flush();
    }

    /**
     * 自定义sink，代理
     */
    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Counts only after the delegate write returns, so a failing write never adds to the
            // total.
            super.write(source, byteCount);
            bytesWritten += byteCount;

            if (null != fileUploadObserver) {
                // This is the outer body's contentLength(), read again on each chunk; the last
                // chunk brings the total to the file length, which is 100 percent.
                fileUploadObserver.onProgressChange(bytesWritten, contentLength());
            }
        }
    }
}
