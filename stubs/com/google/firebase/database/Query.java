// Stand-in for Firebase Realtime Database's Query: a path of the local database (LocalStore) with
// an order, a range and a limit, and the listeners on it.
package com.google.firebase.database;

public class Query {

    final String path;
    final QueryParams params;

    Query(String path, QueryParams params) {
        this.path = path;
        this.params = params;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /**
     * A second order call here replaces the first one, while Firebase throws when orderBy calls
     * are combined.
     */
    public Query orderByKey() {
        return new Query(path, params.orderBy("key", null));
    }

    public Query orderByChild(String childPath) {
        return new Query(path, params.orderBy("child", LocalStore.join("", childPath)));
    }

    public Query startAt(String value) {
        return new Query(path, params.range(value, true, false));
    }

    public Query endAt(String value) {
        return new Query(path, params.range(value, false, true));
    }

    public Query equalTo(String value) {
        return new Query(path, params.range(value, true, true));
    }

    /**
     * A later limit replaces an earlier one, while Firebase throws when a query already has a
     * limit.
     */
    public Query limitToFirst(int limit) {
        return new Query(path, params.limit(limit, false));
    }

    public Query limitToLast(int limit) {
        return new Query(path, params.limit(limit, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalStore.get().listen(this, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalStore.get().listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalStore.get().listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalStore.get().unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        LocalStore.get().unlisten(this, listener);
    }

    /** Everything is kept in memory already. */
    public void keepSynced(boolean keepSynced) {
    }
}
