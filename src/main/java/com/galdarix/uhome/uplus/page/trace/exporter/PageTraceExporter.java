/*
 * Exports trace or upload records to a folder, optionally for one session, through an Observable.
 */
package com.galdarix.uhome.uplus.page.trace.exporter;

import io.reactivex.Observable;

public interface PageTraceExporter {

    Observable<Boolean> exportPageTraces(String folderPath, String session);

    Observable<Boolean> exportUploadList(String folderPath, String session);
}
