// Stand-in for Firebase Realtime Database (a Google cloud service): Query, the listening side of
// a location (DatabaseReference extends it). Listener calls arrive on the main looper, never
// inside the call that attached them or made the change; a removed listener gets nothing more,
// including events already queued.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final MemoryTree tree;
    final List<String> path;

    Query(MemoryTree tree, List<String> path) {
        this.tree = tree;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        tree.addValueListener(getRef(), listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        tree.addValueListener(getRef(), listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        tree.addChildListener(getRef(), listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // A null listener is quietly ignored here and in the overload below, while the SDK's
        // removeEventListener throws NullPointerException for null.
        tree.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.removeListener(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(tree, path);
    }
}
