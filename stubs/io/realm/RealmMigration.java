/* Stand-in for Realm's RealmMigration: called by the Realm stand-in when the schema version rises. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
