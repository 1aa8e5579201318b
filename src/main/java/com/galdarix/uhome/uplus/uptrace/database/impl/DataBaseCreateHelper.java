/*
 * A lazily created singleton that builds one Realm configuration and hands out Realm instances for
 * it. The configuration names the file, limits the schema to EventTraceModel, and sets schema
 * version 1 with Migration. Each getDataBase call returns a separate instance that the caller must
 * close. It returns null when the file cannot be opened, so every caller has to check for null.
 */
package com.galdarix.uhome.uplus.uptrace.database.impl;

import com.galdarix.uhome.uplus.uptrace.bean.EventTraceModel;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmError;
import io.realm.exceptions.RealmFileException;

public class DataBaseCreateHelper {



    private RealmConfiguration realmConfiguration = null;

    private static final String REALM_NAME = "up-trace.db";
    /**
     * Raise this with each schema change and add a matching branch in Migration. That class
     * currently moves version 0 files to version 1.
     */
    private static final int REALM_VERSION =  1;

    @RealmModule(classes = {EventTraceModel.class})
    public class Module {}


    /**
     * volatile, so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private volatile static DataBaseCreateHelper dataBaseCreateHelper;

    private DataBaseCreateHelper() {
        dataBaseInit();
    }

    public static DataBaseCreateHelper getInstance() {
        if (dataBaseCreateHelper == null) {
            synchronized (DataBaseCreateHelper.class) {
                if (dataBaseCreateHelper == null) {
                    dataBaseCreateHelper = new DataBaseCreateHelper();
                }
            }
        }

        return dataBaseCreateHelper;
    }

    private RealmConfiguration getRealmConfiguration() {
        // Because writes are disallowed on the UI thread, the write transactions in
        // UpTraceDatabaseImpl have to run on a background thread or Realm throws.
        return new RealmConfiguration.Builder()
                .name(REALM_NAME)
                .addModule(new Module())
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(false)
                .schemaVersion(REALM_VERSION)
                .migration(new Migration())
                .build();
    }

    public Realm getDataBase() {

        try {
            return Realm.getInstance(realmConfiguration);
        } catch (RealmFileException e) {
            // Deletes the unreadable file so a later call can create a fresh, empty one. This call
            // still returns null, and any traces stored in that file are lost.
            try {
                boolean deleted = Realm.deleteRealm(realmConfiguration);
                UpTraceLog.logger().error("realm getInstance RealmFileException {}", e.toString());
                UpTraceLog.logger().error("try delete realm {}", String.valueOf(deleted));
            } catch (Exception e1) {
                UpTraceLog.logger().error("realm delete failed {}", e1.toString());
            }
        } catch (RealmError e) {
            // A RealmError is only logged, and the method then returns null.
            UpTraceLog.logger().error("realm getInstance RealmError {}", e.toString());
        }
        return null;
    }

    private void dataBaseInit() {
        realmConfiguration = getRealmConfiguration();
    }
}
