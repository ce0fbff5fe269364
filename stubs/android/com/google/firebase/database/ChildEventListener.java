// Stand-in for Firebase Realtime Database (a Google cloud service): ChildEventListener, told (on
// the main looper) about each child of a location: every existing child as "added" when it is
// attached, then children added, changed and removed. previousChildName is the key of the child
// just before it in key order (null for the first).
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
