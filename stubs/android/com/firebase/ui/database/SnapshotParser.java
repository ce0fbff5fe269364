// Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database, which needs the Firebase
// Realtime Database SDK): SnapshotParser, which turns one child's DataSnapshot into the model.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {
    T parseSnapshot(DataSnapshot snapshot);
}
