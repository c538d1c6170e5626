/*
 * Stand-in for Realm's RealmObject, base class of the models; z() = deleteFromRealm removes the
 * object from the in-memory Realm stand-in.
 */
package io.realm;

public abstract class RealmObject {
    public void z() {
        Realm.remove(this);
    }
}
