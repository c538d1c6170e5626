/*
 * Stand-in for Realm's RealmObjectSchema. The Realm stand-in refuses to commit an object whose REQUIRED field is null.
 */
package io.realm;

import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {
    final Set<String> required = new HashSet<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.REQUIRED) {
                required.add(fieldName);
            }
        }
        return this;
    }
}
