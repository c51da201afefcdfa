// Stand-in for the Realm library (an in-memory object database, one store per configuration name for the life of the process), written from this app's calls; not the real library.
package io.realm;

import android.content.Context;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An open handle on the store of one configuration. Like the library, getInstance on a thread that
 * already has an open instance returns that instance and counts it up; close counts it down and the
 * instance is closed when it reaches zero. Writes (insertOrUpdate, deletes, setters on managed
 * objects) belong inside a write transaction; one transaction runs at a time per store, others wait.
 * Cancelling (an exception in executeTransaction) ends the transaction without rolling back.
 */
public class Realm {

    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    final Thread thread;
    int refCount;

    Realm(RealmStore store, Thread thread) {
        this.store = store;
        this.thread = thread;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    private static synchronized void checkInitialized() {
        if (!initialized) throw new IllegalStateException("The database is used before init was called");
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        checkInitialized();
        if (configuration == null) throw new IllegalArgumentException("No configuration given");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("No default configuration has been set yet");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        checkInitialized();
        if (configuration == null) throw new IllegalArgumentException("No configuration given");
        return RealmStore.get(configuration).open(configuration);
    }

    /** Open instances of this configuration on all threads. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        RealmStore store = RealmStore.peek(configuration);
        return store == null ? 0 : store.globalCount();
    }

    /** Open instances of this configuration on the calling thread. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        RealmStore store = RealmStore.peek(configuration);
        return store == null ? 0 : store.localCount();
    }

    /** False while any instance is open; an in-memory store has no file space to give back. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        RealmStore store = RealmStore.peek(configuration);
        return store == null || store.globalCount() == 0;
    }

    public boolean isClosed() {
        return store.isClosed(this);
    }

    public void close() {
        store.release(this);
    }

    void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This database handle is closed");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        store.beginWrite(this);
    }

    public void commitTransaction() {
        checkOpen();
        store.commitWrite(this);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.endWriteIfOwner();
            throw e;
        }
        commitTransaction();
    }

    /** Stores a copy of the object by its @PrimaryKey (linked objects too); the argument stays unmanaged. */
    public void insertOrUpdate(RealmObject object) {
        if (object == null) throw new IllegalArgumentException("Cannot store null");
        checkOpen();
        store.checkWrite();
        store.upsert(object, this, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkOpen();
        store.checkWrite();
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (RealmObject object : objects) {
            if (object == null) throw new IllegalArgumentException("Cannot store null");
            store.upsert(object, this, done);
        }
    }

    /** An unmanaged deep copy of a managed object; throws for unmanaged or deleted objects. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null) throw new IllegalArgumentException("Cannot copy null");
        return (E) store.detach(realmObject, new IdentityHashMap<>());
    }
}
