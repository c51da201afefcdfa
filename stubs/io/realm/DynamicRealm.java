// Stand-in for the Realm library (the realm handed to RealmMigration.migrate; the app's migration calls no schema method on it, so it offers none), written from this app's calls; not the real library.
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }
}
