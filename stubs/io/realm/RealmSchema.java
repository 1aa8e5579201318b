// Stand-in for Realm Java (native engine, see io.realm.Realm): the classes a Realm file holds.
package io.realm;

import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes;

    RealmSchema(Map<String, RealmObjectSchema> classes) {
        this.classes = classes;
    }

    /** Null when the file holds no class of that name. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
