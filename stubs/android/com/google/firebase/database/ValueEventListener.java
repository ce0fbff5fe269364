// Stand-in for Firebase Realtime Database (a Google cloud service): ValueEventListener, told the
// whole value at a location (on the main looper) when it is attached and whenever it changes.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
