/*
 * Stand-in for Realm's RealmSchema: the class schemas the store knows, by class name;
 * a(name) = get, made on first use since the stand-in does not scan the models.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema objectSchema = classes.get(className);
        if (objectSchema == null) {
            objectSchema = new RealmObjectSchema();
            classes.put(className, objectSchema);
        }
        return objectSchema;
    }
}
