// Part of the stand-in for Firebase Realtime Database: a query's order (by key or by child), its
// range (startAt/endAt/equalTo) and limit, applied to a node of the local tree. Values order as
// the database orders them: null, false, true, numbers, strings, objects; ties by key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class QueryParams {

    static final QueryParams DEFAULT = new QueryParams();

    private static final Comparator<Object> VALUE_ORDER = (a, b) -> {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        if (ra == 1) return Boolean.compare((Boolean) a, (Boolean) b);
        return 0;
    };

    private String orderBy = "key";
    private String childPath;
    private Object start, end;
    private boolean hasStart, hasEnd;
    private int limit;
    private boolean fromLast;

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private QueryParams copy() {
        QueryParams p = new QueryParams();
        p.orderBy = orderBy;
        p.childPath = childPath;
        p.start = start;
        p.end = end;
        p.hasStart = hasStart;
        p.hasEnd = hasEnd;
        p.limit = limit;
        p.fromLast = fromLast;
        return p;
    }

    QueryParams orderBy(String by, String path) {
        QueryParams p = copy();
        p.orderBy = by;
        p.childPath = path;
        return p;
    }

    /**
     * A bound set again here replaces the earlier one, and equalTo can be mixed with startAt or
     * endAt; Firebase throws in both cases.
     */
    QueryParams range(Object value, boolean isStart, boolean isEnd) {
        if (orderBy.equals("key") && !(value instanceof String)) {
            throw new IllegalArgumentException("Query: when ordering by key, you may only pass a string");
        }
        QueryParams p = copy();
        if (isStart) { p.start = value; p.hasStart = true; }
        if (isEnd) { p.end = value; p.hasEnd = true; }
        return p;
    }

    QueryParams limit(int n, boolean last) {
        if (n <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        QueryParams p = copy();
        p.limit = n;
        p.fromLast = last;
        return p;
    }

    boolean isDefault() {
        return equals(DEFAULT);
    }

    /** The value a child is ordered by. */
    Object index(String key, Object node) {
        if (orderBy.equals("key")) return key;
        // An object at the child path counts as missing here, so that child sorts first; Firebase
        // sorts such children last, after strings, by key.
        Object v = LocalStore.childOf(node, childPath);
        return v instanceof Map ? null : v;
    }

    private int compare(String keyA, Object a, String keyB, Object b) {
        int c = orderBy.equals("key") ? LocalStore.KEY_ORDER.compare(keyA, keyB) : VALUE_ORDER.compare(index(keyA, a), index(keyB, b));
        return c != 0 ? c : LocalStore.KEY_ORDER.compare(keyA, keyB);
    }

    private int compareTo(String key, Object node, Object bound) {
        return orderBy.equals("key") ? LocalStore.KEY_ORDER.compare(key, (String) bound) : VALUE_ORDER.compare(index(key, node), bound);
    }

    /** The children of node that the query selects, in its order (the node itself if default). */
    Object apply(Object node) {
        if (isDefault() || !(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
            if (hasStart && compareTo(child.getKey(), child.getValue(), start) < 0) continue;
            if (hasEnd && compareTo(child.getKey(), child.getValue(), end) > 0) continue;
            children.add(child);
        }
        children.sort((a, b) -> compare(a.getKey(), a.getValue(), b.getKey(), b.getValue()));
        if (limit > 0 && children.size() > limit) {
            children = fromLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) out.put(child.getKey(), child.getValue());
        return out.isEmpty() ? null : out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryParams)) return false;
        QueryParams p = (QueryParams) o;
        return orderBy.equals(p.orderBy) && Objects.equals(childPath, p.childPath) && Objects.equals(start, p.start)
                && Objects.equals(end, p.end) && hasStart == p.hasStart && hasEnd == p.hasEnd && limit == p.limit && fromLast == p.fromLast;
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderBy, childPath, start, end, limit, fromLast);
    }
}
