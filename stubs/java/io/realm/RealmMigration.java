// Stand-in for Realm's RealmMigration: its native library can't load on the JVM; the in-memory store has no schema versions to migrate between.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
