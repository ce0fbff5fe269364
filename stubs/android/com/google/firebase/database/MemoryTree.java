// Stand-in for Firebase Realtime Database (a Google cloud service): the in-memory data tree of
// the process's one database, and its listeners. Writes may come from any thread; every listener
// call is posted to the main looper in the order the changes happened, with snapshots copied at
// change time. Per change, a ChildEventListener gets removed, then added, then changed events;
// a ValueEventListener gets one onDataChange if its location's value changed. Package-private.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryTree {

    private static final Gson GSON = new Gson();

    /** Firebase key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return Integer.compare(ia, ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private static final class Registration {
        final DatabaseReference ref;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(DatabaseReference ref, Object listener, boolean once) {
            this.ref = ref;
            this.listener = listener;
            this.once = once;
        }
    }

    // ---- listeners ----

    synchronized void addValueListener(DatabaseReference ref, final ValueEventListener listener, boolean once) {
        final Registration r = new Registration(ref, listener, once);
        if (!once) registrations.add(r);
        postValue(r, valueAt(ref.path));
    }

    synchronized void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        Registration r = new Registration(ref, listener, false);
        registrations.add(r);
        postChildEvents(r, null, valueAt(ref.path));
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.ref.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    // ---- writes ----

    synchronized void set(List<String> path, Object value) {
        Object normalized = normalize(value);
        List<Registration> related = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration r : registrations) {
            if (isPrefix(r.ref.path, path) || isPrefix(path, r.ref.path)) {
                related.add(r);
                before.add(valueAt(r.ref.path));
            }
        }
        root = put(root, path, 0, normalized);
        for (int i = 0; i < related.size(); i++) {
            Registration r = related.get(i);
            Object after = valueAt(r.ref.path);
            if (r.listener instanceof ValueEventListener) {
                if (!Objects.equals(before.get(i), after)) postValue(r, after);
            } else {
                postChildEvents(r, before.get(i), after);
            }
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy of the value at path (null if none). */
    private Object valueAt(List<String> path) {
        Object v = root;
        for (String key : path) {
            if (!(v instanceof Map)) return null;
            v = ((Map<?, ?>) v).get(key);
        }
        return copy(v);
    }

    private static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    // ---- event delivery ----

    private void postValue(final Registration r, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(r.ref, value);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!r.active) return;
                if (r.once) r.active = false;
                ((ValueEventListener) r.listener).onDataChange(snapshot);
            }
        });
    }

    private void postChildEvents(final Registration r, Object before, Object after) {
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : new HashMap<>();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : new HashMap<>();
        final ChildEventListener l = (ChildEventListener) r.listener;
        for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        l.onChildRemoved(s);
                    }
                });
            }
        }
        List<Runnable> changed = new ArrayList<>();
        String previous = null;
        for (Map.Entry<?, ?> e : newChildren.entrySet()) {
            final String prev = previous;
            final DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
            if (!oldChildren.containsKey(e.getKey())) {
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        l.onChildAdded(s, prev);
                    }
                });
            } else if (!Objects.equals(oldChildren.get(e.getKey()), e.getValue())) {
                changed.add(new Runnable() {
                    @Override
                    public void run() {
                        l.onChildChanged(s, prev);
                    }
                });
            }
            previous = (String) e.getKey();
        }
        for (Runnable c : changed) post(r, c);
    }

    private void post(final Registration r, final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (r.active) event.run();
            }
        });
    }

    // ---- values in and out ----

    static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path: " + key
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Turns what the app passes to setValue into the stored form. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float || v instanceof Double) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new DatabaseException("Invalid number: " + d);
            return d;
        }
        // A Character is stored here as a one-character String, while the Firebase SDK's class
        // mapper throws DatabaseException because Characters are not supported.
        if (v instanceof Character || v instanceof Enum) return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        if (v instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                checkKey((String) e.getKey());
                Object child = normalize(e.getValue());
                if (child != null) out.put((String) e.getKey(), child);
            }
            return out.isEmpty() ? null : out;
        }
        // Arrays are accepted here and stored like lists, while the Firebase SDK throws
        // DatabaseException for arrays and asks for Lists instead.
        if (v instanceof Collection || v.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (v instanceof Collection) {
                items.addAll((Collection<?>) v);
            } else {
                for (int i = 0; i < Array.getLength(v); i++) items.add(Array.get(v, i));
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < items.size(); i++) {
                Object child = normalize(items.get(i));
                if (child != null) out.put(Integer.toString(i), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (v instanceof JsonElement) return fromJson((JsonElement) v);
        // Other objects go through Gson's field-based serialization, while the SDK reads getters
        // and public fields and honours @PropertyName, not @SerializedName.
        return fromJson(GSON.toJsonTree(v));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e instanceof JsonNull) return null;
        if (e instanceof JsonObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                m.put(entry.getKey(), entry.getValue());
            }
            return normalize(m);
        }
        if (e instanceof JsonArray) {
            List<Object> items = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) items.add(item);
            return normalize(items);
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal n = p.getAsBigDecimal();
        try {
            return n.longValueExact();
        } catch (ArithmeticException notWhole) {
            return n.doubleValue();
        }
    }

    /** The stored form as plain Java values (Map, or List for array-like keys). */
    static Object toPlain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<?, ?> m = (Map<?, ?>) v;
        int max = -1;
        boolean arrayLike = !m.isEmpty();
        for (Object k : m.keySet()) {
            Integer i = asInt((String) k);
            if (i == null || i < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (arrayLike && max < 2 * m.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(m.get(Integer.toString(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        if (type == Object.class) return type.cast(toPlain(v));
        try {
            return GSON.fromJson(toJson(toPlain(v)), type);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type "
                    + toPlain(v).getClass().getName() + " to " + type.getName(), e);
        }
    }

    private static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add((String) e.getKey(), toJson(e.getValue()));
            return o;
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) v) a.add(toJson(item));
            return a;
        }
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(v.toString());
    }

    private static Integer asInt(String s) {
        if (s.isEmpty() || s.length() > 11) return null;
        if (s.length() > 1 && (s.charAt(0) == '0' || s.startsWith("-0"))) return null;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
