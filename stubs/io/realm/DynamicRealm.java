/* Stand-in for Realm's DynamicRealm as handed to a migration; u() = getSchema. */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema u() {
        return schema;
    }
}
