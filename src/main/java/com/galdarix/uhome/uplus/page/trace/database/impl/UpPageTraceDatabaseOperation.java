/*
 * Carries one unit of database work, which may throw, into PageTraceDatabaseImpl.atomicOperate.
 */
package com.galdarix.uhome.uplus.page.trace.database.impl;

import android.database.sqlite.SQLiteDatabase;

public interface UpPageTraceDatabaseOperation<T> {
    T operate(SQLiteDatabase database) throws Exception;
}
