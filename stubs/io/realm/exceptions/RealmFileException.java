// Stand-in for Realm Java (native engine, see io.realm.Realm): the Realm file cannot be opened.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    public RealmFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
