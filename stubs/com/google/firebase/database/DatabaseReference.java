// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the local database
// (LocalStore), with child/push/root and the writes (setValue, updateChildren,
// removeValue, runTransaction), which complete at once; completion listeners are posted on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(path, QueryParams.DEFAULT);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(LocalStore.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(LocalStore.get().pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference("");
    }

    public Task<Void> setValue(Object value) {
        LocalStore.get().write(Collections.singletonMap(path, ClassMapper.toNode(value)));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        complete(listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        // Firebase rejects an update in which one path lies below another; this stub accepts
        // overlapping paths and writes them in the map's order.
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(LocalStore.join(path, e.getKey()), ClassMapper.toNode(e.getValue()));
        }
        LocalStore.get().write(writes);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        complete(listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /** Runs the handler once on the current value and writes its result, both under the database's lock. */
    public void runTransaction(Transaction.Handler handler) {
        LocalStore store = LocalStore.get();
        synchronized (store) {
            Transaction.Result result = handler.doTransaction(new MutableData(ClassMapper.toPlain(store.read(path))));
            if (result.data != null) store.write(Collections.singletonMap(path, ClassMapper.toNode(result.data.value)));
            DataSnapshot snapshot = new DataSnapshot(this, store.read(path));
            store.post(() -> handler.onComplete(null, result.data != null, snapshot));
        }
    }

    private void complete(CompletionListener listener) {
        // The error is always null here, whereas Firebase passes a DatabaseError when a write
        // fails.
        if (listener != null) LocalStore.get().post(() -> listener.onComplete(null, this));
    }

    @Override
    public String toString() {
        // Firebase returns the full database URL; this stub returns only the path.
        return "/" + path;
    }
}
