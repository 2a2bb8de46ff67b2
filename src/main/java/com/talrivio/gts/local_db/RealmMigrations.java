/*
 * Realm schema migration hook; migrate receives the old and new versions and changes nothing.
 */
package com.talrivio.gts.local_db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class RealmMigrations implements RealmMigration{
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
