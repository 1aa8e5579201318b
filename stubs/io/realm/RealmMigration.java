// Stand-in for Realm Java (native engine, see io.realm.Realm): schema migration callback.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
