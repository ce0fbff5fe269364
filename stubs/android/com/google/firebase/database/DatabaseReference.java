// Stand-in for Firebase Realtime Database (a Google cloud service): DatabaseReference, a location
// in the in-memory tree. child() walks down ("a/b" allowed; keys must not contain . # $ [ ]),
// push() makes a child with a new unique, time-ordered key, setValue writes (null deletes) and
// returns a Task that has already succeeded (there is no server to wait for). Values are stored as
// the SDK stores them: String, Boolean, Long, Double, and maps of them; lists become maps keyed
// "0", "1", ...; any other object (a model class) is stored as the map of its fields as Gson writes
// them (so @SerializedName names are the keys) and DataSnapshot.getValue(Class) reads it back the
// same way.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime = -1;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(MemoryTree tree, List<String> path) {
        super(tree, path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> p = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            MemoryTree.checkKey(segment);
            p.add(segment);
        }
        return new DatabaseReference(tree, p);
    }

    public DatabaseReference push() {
        // Push ids here take their time part from the device clock, while the Firebase SDK uses
        // its estimate of the server's time (device clock plus a measured offset), so ids made on
        // different devices can order differently.
        return child(nextPushId(System.currentTimeMillis()));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        tree.set(path, value);
        return Tasks.forResult(null);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).tree == tree
                && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        // Gives only the path, such as "/a/b", while the Firebase SDK's toString gives the full
        // URL of the location, database host included.
        return "/" + String.join("/", path);
    }

    /** 8 characters of timestamp, then 12 random ones; within one millisecond the random part counts up. */
    private static synchronized String nextPushId(long now) {
        boolean sameMillis = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        if (!sameMillis) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }
}
