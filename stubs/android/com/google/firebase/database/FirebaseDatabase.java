// Stand-in for Firebase Realtime Database (a Google cloud service): FirebaseDatabase, the entry
// point. getInstance() is one database per process, held in memory (MemoryTree); references made
// from it read and write that tree and their listeners are called on the main looper.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final MemoryTree tree = new MemoryTree();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp is needed here, while the SDK throws IllegalStateException when the
        // default FirebaseApp is not initialized.
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
