/*
 * Stand-in for Realm's RealmQuery over the store; findFirst gives null when
 * nothing matches.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.class) {
            for (Object o : Realm.objectsOf(clazz)) {
                boolean match = true;
                for (int i = 0; i < fields.size() && match; i++) {
                    Object v = Realm.fieldValue(o, fields.get(i));
                    match = v == null ? values.get(i) == null : v.equals(values.get(i));
                }
                if (match) found.add(clazz.cast(o));
            }
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
