/*
 * Stand-in for Realm's RealmObject, base class of the models; deleteFromRealm removes the object
 * from the Realm stand-in. Serializable, so the stand-in can keep the models in its file.
 */
package io.realm;

public abstract class RealmObject implements java.io.Serializable {
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
