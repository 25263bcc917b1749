// Stand-in for Firebase Realtime Database (not served): one process-wide tree kept in memory (Repo),
// with queries and listeners; there is no network. Other code in the process (the local stand-in
// server) writes into the same tree through getInstance().getReference(path), from any thread.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Repo repo = new Repo();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, DatabaseReference.split(Collections.<String>emptyList(), path));
    }

    /** No-op: the tree is local, so reads, writes and events go on either way. */
    public void goOnline() {
    }

    /** No-op, as goOnline. */
    public void goOffline() {
    }
}
