// Stand-in for the Realm library (query results: a list of the managed objects found, taken when the query ran), written from this app's calls; not the real library.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final transient Realm realm;

    RealmResults(Realm realm, List<E> rows) {
        super(rows);
        this.realm = realm;
    }

    /** Deletes every object of these results (inside a write transaction); false if there were none. */
    public boolean deleteAllFromRealm() {
        realm.store.checkWrite();
        List<E> alive = new ArrayList<>();
        for (E row : this) {
            if (row.realmValid) alive.add(row);
        }
        clear();
        if (alive.isEmpty()) return false;
        realm.store.delete(alive);
        return true;
    }
}
