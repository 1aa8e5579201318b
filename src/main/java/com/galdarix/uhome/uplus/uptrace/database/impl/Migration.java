package com.galdarix.uhome.uplus.uptrace.database.impl;

import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Schema upgrades for up-trace.db, driven by REALM_VERSION in DataBaseCreateHelper.
 */
public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // During a migration, a DynamicRealm is exposed. A DynamicRealm is an untyped variant of a normal Realm, but
        // with the same object creation and query capabilities.
        // A DynamicRealm uses Strings instead of Class references because the Classes might not even exist or have been
        // renamed.

        // Access the Realm schema in order to create, modify or delete classes and their fields.
        RealmSchema schema = realm.getSchema();

        // Migrate to version 1: replace the old timestamp/extraInfo/start fields with start/finish fields
        if (oldVersion == 0) {
            // Null when the old file never contained this class, and then nothing is migrated.
            RealmObjectSchema realmObjectSchema = schema.get("EventTraceModel");
            if (realmObjectSchema != null) {
                UpTraceLog.logger().info("realm update oldVersion:{} newVersion:{}", oldVersion, newVersion);

                // Existing rows lose their old timestamp and extra info. Required string fields
                // added here are filled with empty strings, and completed is filled with false, so
                // old rows are never uploaded and are later removed by cleanLocalData.
                realmObjectSchema.removeField("timestamp")
                        .removeField("extraInfo")
                        .removeField("start")
                        .addField("startTime", String.class, FieldAttribute.REQUIRED)
                        .addField("finishTime", String.class, FieldAttribute.REQUIRED)
                        .addField("startExtraInfo",  String.class, FieldAttribute.REQUIRED)
                        .addField("finishExtraInfo",  String.class, FieldAttribute.REQUIRED)
                        .addField("completed",  Boolean.class, FieldAttribute.REQUIRED);
            }
        }
    }
}
