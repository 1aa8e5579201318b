// Stand-in for Realm Java (native engine, see io.realm.Realm): an unrecoverable engine error.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String message) {
        super(message);
    }
}
