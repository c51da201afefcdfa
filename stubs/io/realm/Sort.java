// Stand-in for the Realm library (sort direction of RealmQuery.sort), written from this app's calls; not the real library.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
