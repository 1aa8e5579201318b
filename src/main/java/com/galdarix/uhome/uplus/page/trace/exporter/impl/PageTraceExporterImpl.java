/*
 * Writes records from PageTraceDatabase into newline-separated JSON files when the returned
 * Observable is subscribed. exportPageTraces writes one .dump file with lifecycle, click and
 * load-time records in that order, and exportUploadList writes one .upload file with big-data
 * records. Both check or create the folder, name the file after the current millisecond plus an
 * optional session, and filter each table on its session column when a session is given. Success
 * emits a single true and completes; failures go to onError.
 */
package com.galdarix.uhome.uplus.page.trace.exporter.impl;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDataColumns;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.exporter.PageTraceExporter;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PageTraceExporterImpl implements PageTraceExporter, PageTraceDataColumns {

    /**
     * One Gson instance is reused for every record and writes each object's fields, inherited ones
     * included, as JSON.
     */
    private final Gson gson = new Gson();

    private final PageTraceDatabase database;

    public PageTraceExporterImpl(final PageTraceDatabase database) {
        this.database = database;
    }

    @Override
    public Observable<Boolean> exportPageTraces(final String exportFolder, final String session) {
        // Nothing runs until subscription, and each subscription writes a separate file, because
        // the work sits inside create.
        return Observable.create(emitter -> {
            // A blank path ends with onError before any file work.
            if (UpBaseHelper.isBlank(exportFolder)) {
                emitter.onError(new RuntimeException("Export folder path cannot be NULL."));
                return;
            }
            File folder = new File(exportFolder);
            // If the path exists as a regular file, mkdirs returns false and the export ends with
            // onError.
            if (!folder.exists() || !folder.isDirectory()) {
                if (!folder.mkdirs()) {
                    emitter.onError(new RuntimeException("Create export folder failed. path='" + exportFolder + "'"));
                    return;
                }
            }
            // 导出文件名
            StringBuilder exportFileNameBuilder = new StringBuilder();
            // The file name is the current time in milliseconds, then _session when one is given,
            // then .dump; time 1234 with session abc gives 1234_abc.dump, and a blank session
            // gives 1234.dump.
            exportFileNameBuilder.append(System.currentTimeMillis());
            if (UpBaseHelper.isNotBlank(session)) {
                exportFileNameBuilder.append('_').append(session);
            }
            exportFileNameBuilder.append(".dump");
            String exportFileName = exportFileNameBuilder.toString();

            FileOutputStream os = null;
            try {
                // FileOutputStream opens in overwrite mode, so an existing file of the same name
                // is replaced.
                os = new FileOutputStream(new File(folder, exportFileName));
                // 开始导出
                dumpLifecycleData(os, session);
                // All three tables go into the same stream in this order, and the lines carry no
                // type tag, so readers tell records apart by their keys.
                dumpClickData(os, session);
                dumpLoadTimeData(os, session);
                // Flushed before onNext so the data is written out before success is reported.
                os.flush();
                emitter.onNext(true);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                // Runs on both paths, so the stream is closed after success or failure.
                UpBaseHelper.closeQuietly(os);
            }
        });
    }

    @Override
    public Observable<Boolean> exportUploadList(final String exportFolder, final String session) {
        // Same checks and naming as exportPageTraces, but the file ends in .upload and holds only
        // big-data records.
        return Observable.create(emitter -> {
            if (UpBaseHelper.isBlank(exportFolder)) {
                emitter.onError(new RuntimeException("Export folder path cannot be NULL."));
                return;
            }
            File folder = new File(exportFolder);
            if (!folder.exists() || !folder.isDirectory()) {
                if (!folder.mkdirs()) {
                    emitter.onError(new RuntimeException("Create export folder failed. path='" + exportFolder + "'"));
                    return;
                }
            }
            // 导出文件名
            StringBuilder exportFileNameBuilder = new StringBuilder();
            exportFileNameBuilder.append(System.currentTimeMillis());
            if (UpBaseHelper.isNotBlank(session)) {
                exportFileNameBuilder.append('_').append(session);
            }
            exportFileNameBuilder.append(".upload");
            String exportFileName = exportFileNameBuilder.toString();

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(new File(folder, exportFileName));
                // 开始导出
                dumpUploadData(os, session);
                os.flush();
                emitter.onNext(true);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                UpBaseHelper.closeQuietly(os);
            }
        });
    }

    /**
     * A blank session leaves selection and args null, so no session condition is passed; otherwise
     * pt_lc_session=? gets the session as its argument.
     */
    private void dumpLifecycleData(final FileOutputStream os, final String session) throws IOException {
        String selection = null;
        String[] selectionArgs = null;
        if (UpBaseHelper.isNotBlank(session)) {
            selection = "pt_lc_session=?";
            selectionArgs = new String[]{session};
        }

        List<LifecycleItem> result = database.searchLifecycleList(selection, selectionArgs, null, null);
        for (LifecycleItem item : result) {
            String line = gson.toJson(item);
            line += "\n";
            // Each record becomes one JSON object followed by a newline; getBytes encodes with the
            // platform default charset.
            os.write(line.getBytes());
        }
    }

    /**
     * Same pattern as dumpLifecycleData, filtered on pt_c_session.
     */
    private void dumpClickData(final FileOutputStream os, final String session) throws IOException {
        String selection = null;
        String[] selectionArgs = null;
        if (UpBaseHelper.isNotBlank(session)) {
            selection = "pt_c_session=?";
            selectionArgs = new String[]{session};
        }

        List<ClickItem> result = database.searchClickList(selection, selectionArgs, null, null);
        for (ClickItem item : result) {
            String line = gson.toJson(item);
            line += "\n";
            os.write(line.getBytes());
        }
    }

    /**
     * Same pattern, filtered on pt_lt_session.
     */
    private void dumpLoadTimeData(final FileOutputStream os, final String session) throws IOException {
        String selection = null;
        String[] selectionArgs = null;
        if (UpBaseHelper.isNotBlank(session)) {
            selection = "pt_lt_session=?";
            selectionArgs = new String[]{session};
        }

        List<LoadTimeItem> result = database.searchLoadTimeList(selection, selectionArgs, null, null);
        for (LoadTimeItem item : result) {
            String line = gson.toJson(item);
            line += "\n";
            os.write(line.getBytes());
        }
    }

    /**
     * Same pattern for big-data records, filtered on pt_bd_session; only exportUploadList calls
     * it.
     */
    private void dumpUploadData(final FileOutputStream os, final String session) throws IOException {
        String selection = null;
        String[] selectionArgs = null;
        if (UpBaseHelper.isNotBlank(session)) {
            selection = "pt_bd_session=?";
            selectionArgs = new String[]{session};
        }

        List<BigDataItem> result = database.searchBigDataList(selection, selectionArgs, null, null);
        for (BigDataItem item : result) {
            String line = gson.toJson(item);
            line += "\n";
            os.write(line.getBytes());
        }
    }
}
