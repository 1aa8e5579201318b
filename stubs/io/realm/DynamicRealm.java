// Stand-in for Realm Java (native engine, see io.realm.Realm): the untyped Realm a migration gets.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
