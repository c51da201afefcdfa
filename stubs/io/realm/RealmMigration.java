// Stand-in for the Realm library (the schema migration hook of a configuration), written from this app's calls; not the real library.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
