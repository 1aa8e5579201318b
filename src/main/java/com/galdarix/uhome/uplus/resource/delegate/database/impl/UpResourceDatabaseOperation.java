/*
 * A unit of work run against an open SQLite database, returning a result or throwing.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.database.sqlite.SQLiteDatabase;

public interface UpResourceDatabaseOperation<T> {

    T operate(SQLiteDatabase database) throws Exception;
}
