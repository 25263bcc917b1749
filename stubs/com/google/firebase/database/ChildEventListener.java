// Stand-in for Firebase Realtime Database's ChildEventListener (not served): told of each child of a
// location or query (existing ones first as added), then of each add, change and removal, on the
// main looper. previousChildName is the key before the child in key order, null for the first.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
