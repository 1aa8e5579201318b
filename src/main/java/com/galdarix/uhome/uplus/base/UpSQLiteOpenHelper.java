/*
 * Base SQLiteOpenHelper that namespaces each database file by its owning bundle and, on
 * construction, passes the bundle and concrete subclass to UpBundlePolicy.
 */
package com.galdarix.uhome.uplus.base;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.util.UpBundlePolicy;

public abstract class UpSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME_PREFIX = "up_database_";
    /** 所属 App 模块名*/
    protected final String bundleName;

    private static String getDatabaseName(String bundleName, String name) {
        // E.g. bundleName "shop" and name "cart.db" give "up_database_shop_cart.db", so equal
        // names in different bundles map to separate files.
        return DB_NAME_PREFIX + bundleName + "_" + name;
    }

    public UpSQLiteOpenHelper(Context context, String bundleName, String name, SQLiteDatabase.CursorFactory factory, int
            version) {
        super(context, getDatabaseName(bundleName, name), factory, version);
        this.bundleName = bundleName;
        // super.getClass() still returns the runtime class, so the check receives the concrete
        // subclass, not UpSQLiteOpenHelper.
        UpBundlePolicy.getInstance().validateAccessPermission(bundleName, super.getClass());
    }

    public UpSQLiteOpenHelper(Context context, String bundleName, String name, SQLiteDatabase.CursorFactory factory, int
            version, DatabaseErrorHandler errorHandler) {
        super(context, getDatabaseName(bundleName, name), factory, version, errorHandler);
        this.bundleName = bundleName;
        UpBundlePolicy.getInstance().validateAccessPermission(bundleName, super.getClass());
    }
}
