// Stand-in for Firebase Realtime Database's ValueEventListener (not served): told the whole value at
// a location or query, at once and on each change, on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
