// Stand-in for Realm's DynamicRealm: its native library can't load on the JVM; the type a migration is handed (this store has no schema versions, so nothing migrates).
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
