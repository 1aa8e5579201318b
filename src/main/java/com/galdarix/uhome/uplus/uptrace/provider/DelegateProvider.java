/*
 * Single access point for the trace components (uploader, scheduler, database, data provider and
 * connection monitor), so callers reach each collaborator through one object.
 */
package com.galdarix.uhome.uplus.uptrace.provider;

import com.galdarix.uhome.uplus.uptrace.database.UpTraceDatabase;
import com.galdarix.uhome.uplus.uptrace.monitor.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.uptrace.scheduler.UpTraceScheduler;
import com.galdarix.uhome.uplus.uptrace.uploader.UpTraceUploader;

/**
 * Delegate Provider
 */
public interface DelegateProvider {

    UpTraceUploader getUploadDelegate();

    UpTraceScheduler getSchedulerDelegate();

    UpTraceDatabase getDatabaseDelegate();

    UpTraceDataProvider getDataProviderDelegate();

    UpConnectionMonitor getConnectionMonitorDelegate();

}
