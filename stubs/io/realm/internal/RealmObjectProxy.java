// Stand-in for the Realm library (the interface of generated model proxies; the stand-in makes no proxies, so no model is one), written from this app's calls; not the real library.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
