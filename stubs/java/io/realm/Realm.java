// Stand-in for Realm: its native library can't load on the JVM; one thread-safe in-memory store per app process, rows keyed by their @PrimaryKey field.
package io.realm;

import android.app.ActivityThread;
import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    // Rows by class, then by primary key, in insertion order; one store for each running application.
    private static final Map<Object, Map<Class<?>, LinkedHashMap<Object, Object>>> STORES = new WeakHashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, Object>> store;
    private boolean closed;

    private Realm(Map<Class<?>, LinkedHashMap<Object, Object>> store) {
        this.store = store;
    }

    // Nothing to set up: the store lives in memory.
    public static void init(Context context) {
    }

    /**
     * Unlike Realm, whose instances throw when used off the thread that opened them, these carry
     * no thread check and work from any thread.
     */
    public static Realm getDefaultInstance() {
        synchronized (STORES) {
            return new Realm(STORES.computeIfAbsent(ActivityThread.currentApplication(), a -> new HashMap<>()));
        }
    }

    public void beginTransaction() {
        open();
        // A second begin on one thread nests here instead of throwing as in Realm; writes reach
        // the shared store at once, visible before commit and never rolled back.
        WRITE.lock();
    }

    public void commitTransaction() {
        open();
        if (!WRITE.isHeldByCurrentThread()) throw new IllegalStateException("Not in a transaction");
        WRITE.unlock();
    }

    // Every instance reads the one store, so there is nothing to catch up on.
    public void refresh() {
        open();
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        open();
        return new RealmQuery<>(this, type);
    }

    public void delete(Class<? extends RealmObject> type) {
        writable();
        synchronized (store) {
            store.remove(type);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        writable();
        Object key = key(object);
        synchronized (store) {
            LinkedHashMap<Object, Object> rows = store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
            if (rows.containsKey(key)) throw new IllegalArgumentException("Primary key value already exists: " + key);
            rows.put(key, copy(object));
        }
        // Returns a detached copy, not Realm's managed object, so later changes to it are not
        // stored.
        return copy(object);
    }

    public <E extends RealmObject> void insertOrUpdate(E object) {
        writable();
        synchronized (store) {
            store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(key(object), copy(object));
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E o : objects) copies.add(copy(o));
        return copies;
    }

    // Detached copies of the class's rows, in insertion order.
    <E> List<E> rows(Class<E> type) {
        List<E> rows = new ArrayList<>();
        synchronized (store) {
            LinkedHashMap<Object, Object> all = store.get(type);
            if (all != null) for (Object o : all.values()) rows.add(type.cast(copy(o)));
        }
        return rows;
    }

    private void open() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    private void writable() {
        open();
        if (!WRITE.isHeldByCurrentThread()) throw new IllegalStateException("Cannot write outside a transaction");
    }

    static Object fieldValue(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + row.getClass().getName());
    }

    // The @PrimaryKey field's value; a class without one gets a new key for every row.
    private static Object key(Object row) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(PrimaryKey.class)) return fieldValue(row, f.getName());
        return new Object();
    }

    /**
     * Shallow: linked objects and lists are shared with the copy, while Realm's copyFromRealm
     * copies them deeply.
     */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E row) {
        try {
            Constructor<?> constructor = row.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    f.set(copy, f.get(row));
                }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + row.getClass().getName(), e);
        }
    }
}
