/* Stand-in for Realm's FieldAttribute: the field attribute a migration passes to addField. */
package io.realm;

public enum FieldAttribute {
    REQUIRED
}
