// Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database, which needs the Firebase
// Realtime Database SDK): FirebaseRecyclerOptions, the query whose children a
// FirebaseRecyclerAdapter shows and the parser that turns each child into a model.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {

    private final Query query;
    private final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    Query getQuery() {
        return query;
    }

    SnapshotParser<T> getParser() {
        return parser;
    }

    /**
     * Only setQuery with a parser is offered here; the FirebaseUI builder also accepts a model
     * class, a snapshot array and a lifecycle owner.
     */
    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;

        public Builder() {
        }

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            if (query == null || parser == null) throw new NullPointerException("query and parser must not be null");
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                throw new IllegalStateException("Snapshot array cannot be null. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
