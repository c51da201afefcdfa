// Stand-in for the Realm library (case handling of RealmQuery.contains), written from this app's calls; not the real library.
package io.realm;

public enum Case {
    INSENSITIVE
}
