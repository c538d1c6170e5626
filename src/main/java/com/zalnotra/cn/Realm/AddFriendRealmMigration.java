/*
 * Upgrades the AddFriendRealm schema when Realm opens an older file. For files at version 0 it
 * adds the required time field.
 */
package com.zalnotra.cn.Realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

public class AddFriendRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Version 0 -> 1: add the required "time" field
        if (oldVersion == 0) {
            schema.get("AddFriendRealm")
                    .addField("time", Date.class, FieldAttribute.REQUIRED);
            // Raised to 1 so that any later version step would see the upgraded schema.
            oldVersion++;
        }
    }
}
