/*
 * Stand-in for Realm's RealmResults: the objects a query found, in store order. first() throws
 * when empty, like Realm.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return objects.get(0);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !objects.isEmpty();
        for (E object : objects) {
            Realm.remove(object);
        }
        objects.clear();
        return any;
    }
}
