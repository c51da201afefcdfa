// Stand-in for the Realm library (base class of the stored models: managed objects are the stored rows themselves), written from this app's calls; not the real library.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    /** Set on stored (managed) objects only; transient so that Gson and the store skip them. */
    transient RealmStore realmStore;
    transient Realm realm;
    transient boolean realmValid = true;

    /**
     * The Realm of a managed object, null for an unmanaged one: the calling thread's open instance
     * of its store if there is one, else the instance that last handed it out.
     */
    public Realm getRealm() {
        if (realmStore == null) return null;
        Realm current = realmStore.current();
        return current != null ? current : realm;
    }

    /** Deletes this managed object; it must run inside a write transaction. */
    public void deleteFromRealm() {
        if (realmStore == null) throw new IllegalArgumentException("This object is not stored, so there is nothing to delete");
        realmStore.delete(Collections.singletonList(this));
    }
}
