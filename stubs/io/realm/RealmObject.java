// Stand-in for Realm Java (native engine, see io.realm.Realm): base of the model classes.
package io.realm;

public abstract class RealmObject {
    /** Unmanaged objects and objects read from this stand-in are always fully loaded. */
    public boolean isLoaded() {
        return true;
    }
}
