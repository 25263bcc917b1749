// Stand-in for Firebase Auth's FirebaseUser (not served): the signed-in user, known by uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
