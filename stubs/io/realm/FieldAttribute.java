// Stand-in for Realm Java (native engine, see io.realm.Realm): attributes of a schema field.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
