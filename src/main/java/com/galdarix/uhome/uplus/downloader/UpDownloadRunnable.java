/*
 * Downloads one record over HTTP into its target file, resuming from the bytes already on disk.
 * run requests the range from the file's current length and writes the body through a
 * RandomAccessFile, reporting whole-percent progress. It reports success or failure unless the
 * record was canceled meanwhile. Cancellation only sets the record's state, which run checks
 * before starting and after each chunk.
 */
package com.galdarix.uhome.uplus.downloader;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务。该任务是一个运行得很干净的线程
 *
 */
class UpDownloadRunnable implements Runnable {

    private final OkHttpClient client;
    private final UpDownloadRecord record;
    private final UpDownloadListener listener;

    /**
     * @param client 网络工具
     * @param record 下载任务
     * @param listener 下载监听者
     */
    UpDownloadRunnable(OkHttpClient client, UpDownloadRecord record, UpDownloadListener listener) {
        this.client = client;
        this.record = record;
        this.listener = listener;
    }

    /**
     * Fires onTaskCancel at once on the caller's thread; the download thread stops at its next
     * state check, and later outcome callbacks are suppressed.
     */
    void cancel() {
        record.setState(UpDownloadRecord.STATE_CANCEL);
        listener.onTaskCancel(record);
    }

    boolean isCanceled() {
        return record.getState() == UpDownloadRecord.STATE_CANCEL;
    }

    @Override
    public void run() {
        // A record canceled while queued in the pool is skipped with no callback.
        if (record.getState() == UpDownloadRecord.STATE_CANCEL) {
            UpDownloaderLog.logger().warn("{} is already canceled.", record);
            return;
        }

        record.setState(UpDownloadRecord.STATE_RUNNING);
        listener.onTaskStart(record);

        RandomAccessFile downloadFile = null;
        InputStream inputStream = null;
        Response response = null;

        try {
            // 已下载字节
            final File targetFile = new File(URI.create(record.getTargetUri()));
            // The existing file length, 0 when absent, is the resume offset: 400 bytes on disk
            // sends Range bytes=400-.
            long downloadedLength = targetFile.length();

            UpDownloaderLog.logger().info("download-targetFileLength:{}", downloadedLength);

            record.setSourceSize(downloadedLength);

            // 断点续传时需要指定下载的区间
            Request request = new Request.Builder().get().url(record.getSourceUri())
                    .header("RANGE", "bytes=" + downloadedLength + "-")
                    .build();

            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // 服务器未按区间返回（非206），从头开始写入
                if (response.code() != 206) {
                    downloadedLength = 0;
                }

                String contentLength = response.header("Content-Length");
                String contentType = response.header("Content-Type");

                // A missing or non-numeric Content-Length makes parseLong throw, reported as
                // failure by the catch below. Example: 400 kept bytes and a 206 with
                // Content-Length 600 give sourceSize 1000.
                long contentLengthLong = Long.parseLong(contentLength);
                long sourceSize = contentLengthLong + downloadedLength;

                ResponseBody responseBody = response.body();
                //不满足续传条件
                if (responseBody == null || sourceSize <= 0) {
                    if (!this.isCanceled()) {
                        record.setState(UpDownloadRecord.STATE_FAILURE);
                        listener.onTaskFailure(record, new Throwable("UpDownloadRunnable responseBody is illegal!"));
                    }
                    return;
                }
                record.setSourceSize(sourceSize);
                if (TextUtils.isEmpty(record.getMimeType())) {
                    record.setMimeType(contentType);
                }
                // 将服务器返回的数据存储到文件中
                inputStream = responseBody.byteStream();
                // Mode rwd writes content synchronously to storage. setLength cuts the file to the
                // offset, so when a non-206 reset it to 0 the old bytes are discarded.
                downloadFile = new RandomAccessFile(targetFile, "rwd");
                // 设置开始接收数据的位置
                downloadFile.setLength(downloadedLength);
                downloadFile.seek(downloadedLength);

                final byte[] buffer = new byte[256 * 1024];
                int tmp;
                int blockSize = 0;
                int lastProgress = 0;
                int totalProgress;
                while ((tmp = inputStream.read(buffer)) != -1) {
                    downloadFile.write(buffer, 0, tmp);
                    downloadedLength += tmp;
                    blockSize += tmp;
                    record.setTargetSize(downloadedLength);
                    record.setBlockSize(blockSize);

                    // 计算进度
                    totalProgress = (int) Math.round(downloadedLength * 1.0 / sourceSize * 100);
                    // With sourceSize 1000, reaching 505 bytes gives round(50.5) = 51. The
                    // callback fires only when this whole number changes.
                    if (totalProgress != lastProgress) {
                        lastProgress = totalProgress;
                        listener.onProgressChanged(record, totalProgress);
                    }

                    // 暂停 或 取消
                    if (this.isCanceled()) {
                        break;
                    }
                }

                // After a cancel break no success is sent, since cancel already delivered
                // onTaskCancel.
                if (!this.isCanceled()) {
                    record.setState(UpDownloadRecord.STATE_SUCCESS);
                    listener.onTaskSuccess(record);
                }
            } else {
                final int statusCode = response.code();
                if (!handleSpecialCode(statusCode, targetFile)) {
                    throw new UpDownloadException(statusCode, response.message());
                }
            }
        } catch (Exception e) {
            UpDownloaderLog.logger().error(e.getMessage(), e);
            if (!this.isCanceled()) {
                record.setState(UpDownloadRecord.STATE_FAILURE);
                listener.onTaskFailure(record, e);
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(downloadFile);
            closeQuietly(response);
        }
    }

    /**
     * 400 deletes the target file but returns false, so the caller still throws a failure, and a
     * later enqueue starts from byte 0. 416 means the offset is past the end, so it is treated as
     * complete: progress 100, then success, with no cancel check.
     */
    private boolean handleSpecialCode(int statusCode, File targetFile) {
        UpDownloaderLog.logger().info("download--code:{}", statusCode);
        if (statusCode == 400) {
            // 重新创建文件
            if (targetFile.delete()) {
                UpDownloaderLog.logger().info("file['{}'] has been deleted.", targetFile);
            }
        } else if (statusCode == 416) {
            // 请求的区间超出文件大小，视为已下载完成
            listener.onProgressChanged(record, 100);
            record.setState(UpDownloadRecord.STATE_SUCCESS);
            listener.onTaskSuccess(record);
            return true;
        }
        return false;
    }

    /**
     * A close error is logged at trace level, so one failing close does not skip the others in
     * finally.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                UpDownloaderLog.logger().trace(e.getMessage(), e);
            }
        }
    }

}
