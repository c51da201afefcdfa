// Stand-in for the Realm library (the in-memory object store behind one configuration name, kept for the life of the process), written from this app's calls; not the real library.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Rows are the model objects themselves: a stored (managed) object is an instance of the model
 * class kept in a table of its class, keyed by its @PrimaryKey value, in insertion order. Queries
 * hand out these very objects, so a setter on one is the write. Field values are read and written
 * by reflection on the declared fields (static, transient and @Ignore fields are not stored).
 * Every method locks this store; write transactions are taken one at a time.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final String name;
    private long schemaVersion;
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    /** The open instance of each thread; Realm.getInstance on the same thread counts it up. */
    private final Map<Thread, Realm> instances = new HashMap<>();
    private Realm writer;
    private Thread writerThread;

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    static synchronized RealmStore get(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            store = new RealmStore(config.name, config.schemaVersion);
            STORES.put(config.name, store);
        }
        return store;
    }

    static synchronized RealmStore peek(RealmConfiguration config) {
        return STORES.get(config.name);
    }

    // ---- instances

    synchronized Realm open(RealmConfiguration config) {
        if (config.schemaVersion > schemaVersion) {
            if (config.migration == null)
                throw new IllegalStateException("Store " + name + " is at version " + schemaVersion + " and needs a migration to reach " + config.schemaVersion);
            config.migration.migrate(new DynamicRealm(), schemaVersion, config.schemaVersion);
            schemaVersion = config.schemaVersion;
        }
        Thread thread = Thread.currentThread();
        Realm realm = instances.get(thread);
        if (realm == null) {
            realm = new Realm(this, thread);
            instances.put(thread, realm);
        }
        realm.refCount++;
        return realm;
    }

    synchronized void release(Realm realm) {
        if (realm.refCount == 0) return;
        if (--realm.refCount == 0) {
            if (writer == realm) endWrite();
            instances.remove(realm.thread, realm);
        }
    }

    synchronized boolean isClosed(Realm realm) {
        return realm.refCount == 0;
    }

    synchronized int globalCount() {
        int count = 0;
        for (Realm realm : instances.values()) count += realm.refCount;
        return count;
    }

    synchronized int localCount() {
        Realm realm = instances.get(Thread.currentThread());
        return realm == null ? 0 : realm.refCount;
    }

    synchronized Realm current() {
        return instances.get(Thread.currentThread());
    }

    // ---- write transactions

    synchronized void beginWrite(Realm realm) {
        if (writer != null && writerThread == Thread.currentThread())
            throw new IllegalStateException("This thread already has a write open on " + name);
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Stopped while waiting to write", e);
            }
        }
        writer = realm;
        writerThread = Thread.currentThread();
    }

    synchronized void commitWrite(Realm realm) {
        if (writer != realm || writerThread != Thread.currentThread())
            throw new IllegalStateException("Nothing to commit: this thread has no write open on " + name);
        endWrite();
    }

    /** Ends the transaction of the calling thread if it has one (after a failed executeTransaction). */
    synchronized void endWriteIfOwner() {
        if (writerThread == Thread.currentThread()) endWrite();
    }

    private void endWrite() {
        writer = null;
        writerThread = null;
        notifyAll();
    }

    synchronized void checkWrite() {
        if (writer == null || writerThread != Thread.currentThread())
            throw new IllegalStateException("Stored data can only change while a write is open on this thread");
    }

    // ---- rows

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    /** Stores a copy of the object (its links too), replacing in place the row with the same primary key. */
    synchronized RealmObject upsert(RealmObject object, Realm realm, Map<RealmObject, RealmObject> done) {
        if (object.realmStore == this && object.realmValid) return object;
        RealmObject row = done.get(object);
        if (row != null) return row;
        Class<?> clazz = object.getClass();
        LinkedHashMap<Object, RealmObject> table = table(clazz);
        Field pk = primaryKey(clazz);
        Object key = pk == null ? new Object() : read(pk, object);
        row = table.get(key);
        if (row == null) {
            row = newInstance(clazz);
            row.realmStore = this;
            table.put(key, row);
        }
        done.put(object, row);
        for (Field field : fields(clazz).values()) {
            Object value = read(field, object);
            write(field, row, value instanceof RealmObject ? upsert((RealmObject) value, realm, done) : copyValue(value));
        }
        row.realm = realm;
        return row;
    }

    /** An unmanaged deep copy of a stored object; @Ignore fields keep what the no-arg constructor gives. */
    synchronized RealmObject detach(RealmObject object, Map<RealmObject, RealmObject> done) {
        if (object.realmStore != this || !object.realmValid)
            throw new IllegalArgumentException("Can only copy a live object of this store");
        RealmObject copy = done.get(object);
        if (copy != null) return copy;
        copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field field : fields(object.getClass()).values()) {
            Object value = read(field, object);
            write(field, copy, value instanceof RealmObject ? detach((RealmObject) value, done) : copyValue(value));
        }
        return copy;
    }

    /** Removes stored objects; links pointing at them become null, as with deleted rows. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkWrite();
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmObject object : objects) {
            if (object.realmStore != this) throw new IllegalArgumentException("Can only delete objects of this store");
            if (!object.realmValid) throw new IllegalStateException("This object was already deleted");
            gone.add(object);
        }
        for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
            table.values().removeIf(gone::contains);
        }
        for (RealmObject object : gone) object.realmValid = false;
        for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
            for (RealmObject row : table.values()) {
                for (Field field : fields(row.getClass()).values()) {
                    if (RealmObject.class.isAssignableFrom(field.getType()) && gone.contains(read(field, row))) write(field, row, null);
                }
            }
        }
    }

    /** The stored objects of a class that pass the condition, in order, at most limit (-1: all). */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> select(Class<E> clazz, Predicate<Object> condition,
                                                        Comparator<Object> order, long limit, Realm realm) {
        List<E> found = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table != null) {
            for (RealmObject row : table.values()) {
                if (condition.test(row)) found.add((E) row);
            }
        }
        if (order != null) found.sort(order);
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        for (E row : found) row.realm = realm;
        return found;
    }

    // ---- reflection over model classes

    /** The stored fields of a model class by name, in declaration order (superclass first). */
    static Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields != null) return fields;
        fields = new LinkedHashMap<>();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) continue;
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        FIELDS.put(clazz, fields);
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    /** Resolves a field name or a dotted link path such as "waNotification.id". */
    static Field[] path(Class<?> clazz, String fieldPath) {
        String[] names = fieldPath.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> current = clazz;
        for (int i = 0; i < names.length; i++) {
            Field field = fields(current).get(names[i]);
            if (field == null || (i < names.length - 1 && !RealmObject.class.isAssignableFrom(field.getType())))
                throw new IllegalArgumentException(clazz.getSimpleName() + " has no stored field path " + fieldPath);
            path[i] = field;
            current = field.getType();
        }
        return path;
    }

    /** The value at the end of the path; null when the value or a link on the way is null. */
    static Object readPath(Object object, Field[] path) {
        for (Field field : path) {
            if (object == null) return null;
            object = read(field, object);
        }
        return object;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " cannot be made without arguments", e);
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }

    // ---- value comparison

    private static boolean integral(Object o) {
        return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
    }

    /** Order of two field values: null first, numbers by value, strings ignoring case first. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (integral(a) && integral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int result = ((String) a).compareToIgnoreCase((String) b);
            return result != 0 ? result : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a.equals(b);
    }
}
