// Part of the Firebase Realtime Database stand-in (not served): the one process-wide tree in memory,
// its listeners and push keys. Objects are TreeMaps in Firebase key order, leaves are String, Long,
// Double or Boolean; empty objects do not exist. The tree is copy-on-write, so snapshots share it
// safely. Writes may come from any thread; every event is posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps the whole database in one process-wide in-memory tree, so nothing reaches a server or
 * another device and all data is lost when the process ends, unlike Firebase, which syncs every
 * client through its server. Each write swaps in a copied tree and re-evaluates every registration
 * whose path overlaps the written one. Only a changed value or child posts an event.
 */
final class Repo {
    /** Keys that are 32-bit integers first, numerically; then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean delivered;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private final Object lock = new Object();
    private Map<String, Object> root = new TreeMap<String, Object>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<Registration>();
    private final Random random = new Random();
    private long lastPushTime;
    private long pushCounter;

    private static Integer asInt(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 8 characters of time, 4 of a counter within the same ms, 8 random: later keys sort after. */
    String nextPushKey() {
        synchronized (lock) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return encode(now, 8) + encode(pushCounter, 4) + encode(random.nextLong() & Long.MAX_VALUE, 8);
        }
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    void set(List<String> path, Object value) {
        synchronized (lock) {
            // ServerValue.TIMESTAMP becomes this device's clock here, whereas Firebase fills in
            // the time on its server.
            Object node = toNode(value, System.currentTimeMillis());
            if (path.isEmpty()) {
                root = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
            } else {
                Map<String, Object> newRoot = with(root, path, 0, node);
                root = newRoot != null ? newRoot : new TreeMap<String, Object>(KEY_ORDER);
            }
            for (Registration r : registrations) {
                if (overlaps(r.query.path, path)) {
                    deliver(r, view(r.query, r.childListener != null));
                }
            }
        }
    }

    void add(Registration r, boolean once) {
        synchronized (lock) {
            if (!once) {
                registrations.add(r);
            }
            deliver(r, view(r.query, r.childListener != null));
        }
    }

    void remove(List<String> path, Object listener) {
        synchronized (lock) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.query.path.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                    r.active = false;
                    it.remove();
                }
            }
        }
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static Map<String, Object> with(Map<String, Object> map, List<String> path, int i, Object node) {
        Map<String, Object> copy = new TreeMap<String, Object>(KEY_ORDER);
        if (map != null) {
            copy.putAll(map);
        }
        String key = path.get(i);
        Object old = copy.get(key);
        Object child = i == path.size() - 1 ? node
                : with(old instanceof Map ? (Map<String, Object>) old : null, path, i + 1, node);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Child listeners see the filtered children; value listeners the node, or the filtered children of a query. */
    private Object view(Query q, boolean children) {
        Object node = root;
        for (String key : q.path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        boolean filtered = q.startAt != null || q.endAt != null || q.limit > 0;
        if (!children && !filtered) {
            return node;
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (node instanceof Map) {
            List<String> keys = new ArrayList<String>();
            for (String key : ((Map<String, Object>) node).keySet()) {
                if ((q.startAt == null || KEY_ORDER.compare(key, q.startAt) >= 0)
                        && (q.endAt == null || KEY_ORDER.compare(key, q.endAt) <= 0)) {
                    keys.add(key);
                }
            }
            if (q.limit > 0 && keys.size() > q.limit) {
                keys = keys.subList(keys.size() - q.limit, keys.size());
            }
            for (String key : keys) {
                result.put(key, ((Map<String, Object>) node).get(key));
            }
        }
        return children || !result.isEmpty() ? result : null;
    }

    private void deliver(final Registration r, Object now) {
        String key = r.query.path.isEmpty() ? null : r.query.path.get(r.query.path.size() - 1);
        if (r.valueListener != null) {
            if (!r.delivered || (r.last == null ? now != null : !r.last.equals(now))) {
                post(r, 0, new DataSnapshot(key, now), null);
            }
            r.delivered = true;
            r.last = now;
            return;
        }
        Map<String, Object> old = r.last == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) r.last;
        Map<String, Object> cur = (Map<String, Object>) now;
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                post(r, 3, new DataSnapshot(e.getKey(), e.getValue()), null);
            }
        }
        String prev = null;
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            Object before = old.get(e.getKey());
            if (before == null) {
                post(r, 1, new DataSnapshot(e.getKey(), e.getValue()), prev);
            } else if (!before.equals(e.getValue())) {
                post(r, 2, new DataSnapshot(e.getKey(), e.getValue()), prev);
            }
            prev = e.getKey();
        }
        r.last = cur;
    }

    /**
     * Only onDataChange and the child callbacks are ever posted, so onCancelled is never called
     * here, while Firebase calls it when its security rules deny a read.
     */
    private static void post(final Registration r, final int kind, final DataSnapshot snapshot, final String prev) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!r.active) {
                    return;
                }
                if (kind == 0) {
                    r.valueListener.onDataChange(snapshot);
                } else if (kind == 1) {
                    r.childListener.onChildAdded(snapshot, prev);
                } else if (kind == 2) {
                    r.childListener.onChildChanged(snapshot, prev);
                } else {
                    r.childListener.onChildRemoved(snapshot);
                }
            }
        });
    }

    /** Turns what setValue accepts into a tree node; null (or an empty object) means no value. */
    private static Object toNode(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean integral = !(value instanceof Double || value instanceof Float) || d == Math.rint(d) && Math.abs(d) < 9.0e15;
            return integral ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(value)) {
                return now;
            }
            Map<String, Object> node = new TreeMap<String, Object>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue(), now);
                if (child != null) {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        return toNode(beanToMap(value), now);
    }

    /** Public fields and public getters (getX/isX) of a POJO by property name; a getter wins over a field. */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            for (Field f : bean.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class)) {
                    map.put(f.getName(), f.get(bean));
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                Class<?> type = m.getReturnType();
                if (prefix > 0 && name.length() > prefix && m.getParameterTypes().length == 0 && type != void.class
                        && (prefix == 3 || type == boolean.class || type == Boolean.class)
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                        && !m.isAnnotationPresent(Exclude.class)) {
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(bean));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot write " + bean.getClass().getName(), e);
        }
        return map;
    }
}
