// Part of the stand-in for Firebase Realtime Database: the data server itself, in memory. It keeps
// the JSON tree (TreeMaps in key order, leaves Long/Double/Boolean/String), applies writes, answers
// queries and tells the listeners of every change below their path, posting the callbacks on the
// main looper in order. Setting: -Dclustercal.db.file=<path> names a JSON file that is loaded at
// start and written back after every change (no file by default).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

class LocalStore {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean na = isInt(a), nb = isInt(b);
        if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        if (na != nb) return na ? -1 : 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static LocalStore instance;

    private final File file;
    private final List<Registration> registrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Object root;
    private boolean online = true;
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];

    static synchronized LocalStore get() {
        if (instance == null) instance = new LocalStore(System.getProperty("clustercal.db.file"));
        return instance;
    }

    private LocalStore(String fileName) {
        file = fileName == null || fileName.isEmpty() ? null : new File(fileName);
        if (file != null && file.exists()) {
            try (Reader in = new FileReader(file)) {
                root = fromJson(JsonParser.parseReader(in));
            } catch (IOException | RuntimeException e) {
                Log.e("LocalStore", "Cannot read " + file, e);
            }
        }
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** The index a key stands for when the children make a list ("0", "1", ...), else -1. */
    static int indexOf(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) return -1;
        for (int i = 0; i < key.length(); i++) if (!Character.isDigit(key.charAt(i))) return -1;
        return Integer.parseInt(key);
    }

    private static boolean isInt(String key) {
        try {
            long v = Long.parseLong(key);
            return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE && String.valueOf(v).equals(key);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String checkKey(String key) {
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/\\x00-\\x1f\\x7f].*")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        return key;
    }

    /** "a//b/" -> "a/b", each key checked; ".info" is allowed at the root only. */
    static String join(String path, String more) {
        StringBuilder out = new StringBuilder(path);
        for (String key : more.split("/")) {
            if (key.isEmpty()) continue;
            if (!(out.length() == 0 && key.equals(".info"))) checkKey(key);
            if (out.length() > 0) out.append('/');
            out.append(key);
        }
        return out.toString();
    }

    static Object childOf(Object node, String path) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized Object read(String path) {
        if (path.equals(".info") || path.startsWith(".info/")) {
            TreeMap<String, Object> info = newMap();
            info.put("connected", online);
            // This is always 0 here, whereas Firebase reports the estimated offset of the local
            // clock from the server's, in milliseconds.
            info.put("serverTimeOffset", 0L);
            return childOf(info, path.substring(5));
        }
        return childOf(root, path);
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            if (i >= 0) lastPushRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
            lastPushTime = now;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    /** Writes every path -> value (a tree node, null deletes) at once, then tells the listeners. */
    synchronized void write(Map<String, Object> updates) {
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            if (e.getKey().startsWith(".info")) throw new DatabaseException("Invalid write location: " + e.getKey());
            root = setIn(root, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, e.getValue());
        }
        save();
        for (Registration r : new ArrayList<>(registrations)) {
            for (String path : updates.keySet()) {
                if (related(r.query.path, path)) {
                    r.update(false);
                    break;
                }
            }
        }
    }

    private static Object setIn(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = newMap();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        }
        Object child = setIn(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void setOnline(boolean value) {
        if (online == value) return;
        online = value;
        for (Registration r : new ArrayList<>(registrations)) {
            if (related(r.query.path, ".info/connected")) r.update(false);
        }
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener);
        if (once) {
            r.update(true);
        } else {
            registrations.add(r);
            r.update(false);
        }
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(query.path)
                    && (query.params.isDefault() || r.query.params.equals(query.params))) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void save() {
        if (file == null) return;
        try (Writer out = new FileWriter(file)) {
            new Gson().toJson(root == null ? newMap() : root, out);
        } catch (IOException e) {
            Log.e("LocalStore", "Cannot write " + file, e);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            TreeMap<String, Object> map = newMap();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) map.put(e.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        } else if (json.isJsonArray()) {
            TreeMap<String, Object> map = newMap();
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                Object child = fromJson(json.getAsJsonArray().get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            String n = p.getAsString();
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
        }
        return null;
    }

    /** One listener on one query, with the result it was last told about. */
    private class Registration {
        final Query query;
        final Object listener;
        Object last;
        boolean delivered;
        boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Posts the events between the last result and the current one (runs under the lock). */
        void update(boolean once) {
            Object now = query.params.apply(read(query.path));
            if (delivered && Objects.equals(last, now)) return;
            Object before = last;
            boolean first = !delivered;
            last = now;
            delivered = true;
            DatabaseReference ref = query.getRef();
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(ref, now);
                post(() -> {
                    if (once || active) ((ValueEventListener) listener).onDataChange(snapshot);
                });
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> old = first || !(before instanceof Map) ? new LinkedHashMap<>() : asMap(before);
            Map<String, Object> cur = now instanceof Map ? asMap(now) : new LinkedHashMap<>();
            List<Runnable> events = new ArrayList<>();
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(() -> l.onChildRemoved(s));
                }
            }
            List<Runnable> moved = new ArrayList<>(), changed = new ArrayList<>();
            String previous = null;
            for (Map.Entry<String, Object> e : cur.entrySet()) {
                DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                String p = previous;
                Object was = old.get(e.getKey());
                if (was == null) {
                    events.add(() -> l.onChildAdded(s, p));
                } else if (!was.equals(e.getValue())) {
                    if (!Objects.equals(query.params.index(e.getKey(), was), query.params.index(e.getKey(), e.getValue()))) {
                        moved.add(() -> l.onChildMoved(s, p));
                    }
                    changed.add(() -> l.onChildChanged(s, p));
                }
                previous = e.getKey();
            }
            events.addAll(moved);
            events.addAll(changed);
            for (Runnable event : events) {
                post(() -> {
                    if (active) event.run();
                });
            }
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> asMap(Object node) {
            return (Map<String, Object>) node;
        }
    }
}
