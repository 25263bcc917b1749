// Stand-in for Firebase Realtime Database's DatabaseError (not served). The in-memory database has
// no rules and no network, so nothing cancels a listener and no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
