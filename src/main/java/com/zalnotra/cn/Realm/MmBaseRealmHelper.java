/*
 * Base for helpers that save one model type T into the default Realm. The instance is opened at
 * construction and released in close().
 */
package com.zalnotra.cn.Realm;

import android.content.Context;

import io.realm.Realm;

public abstract class MmBaseRealmHelper<T> {

    protected Realm realm;

    public MmBaseRealmHelper(Context context) {
        realm = Realm.getDefaultInstance();
    }

    public abstract void save(T t);

    public void close() {
        if (null != realm) {
            realm.close();
        }
    }
}
