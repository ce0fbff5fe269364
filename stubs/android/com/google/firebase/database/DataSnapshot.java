// Stand-in for Firebase Realtime Database (a Google cloud service): DataSnapshot, an immutable
// copy of the data at one location at the moment of an event. getValue() gives the plain value
// (String, Boolean, Long, Double, Map, or List for array-like keys 0..n); getValue(Class) converts
// it with Gson (field names / @SerializedName as keys), null if there is no data.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return MemoryTree.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        // The Firebase SDK converts getValue(Class) with its own class mapper (public fields,
        // getters and setters, @PropertyName, a no-argument constructor), not Gson, so
        // @SerializedName names count here but not there.
        return MemoryTree.convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object v = value;
        for (int i = ref.path.size(); i < childRef.path.size() && v != null; i++) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(childRef.path.get(i)) : null;
        }
        return new DataSnapshot(childRef, v);
    }

    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) return Collections.emptyList();
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
