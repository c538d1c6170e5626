/*
 * Stores and queries download-task records in the default Realm through the instance it inherits
 * from MmBaseRealmHelper. Writes run inside executeTransaction. The list queries return null when
 * nothing matches, and findByTaskId returns the first match or null.
 */
package com.zalnotra.cn.Realm;

import android.content.Context;

import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import io.realm.Realm;
import io.realm.RealmResults;

public class SQLDownLoadInfoRealmHelper extends MmBaseRealmHelper<SQLDownLoadInfo>{

    public SQLDownLoadInfoRealmHelper(Context context) {
        super(context);
    }

    @Override
    public void save(final SQLDownLoadInfo info) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealm stores a managed copy, so later changes to the passed object are not
                // saved.
                realm.copyToRealm(info);
            }
        });
    }

    public void clearAll() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // realm.deleteAll empties every model class in this Realm, not only the
                // SQLDownLoadInfo records.
                realm.deleteAll();
            }
        });
    }


    public RealmResults<SQLDownLoadInfo> getAll() {
        return !realm.where(SQLDownLoadInfo.class).findAll().isEmpty() ? realm.where(SQLDownLoadInfo.class).findAll() : null;
    }

    public RealmResults<SQLDownLoadInfo> getSuccess() {
        // The emptiness test counts all records. If records exist but none succeeded, this returns
        // an empty result, not null.
        return !realm.where(SQLDownLoadInfo.class).findAll().isEmpty() ? realm.where(SQLDownLoadInfo.class).equalTo("isSuccess",true).findAll() : null;
    }

    public RealmResults<SQLDownLoadInfo> findByUserId(String userId) {
        return !realm.where(SQLDownLoadInfo.class).equalTo("userID",userId).findAll().isEmpty() ? realm.where(SQLDownLoadInfo.class).equalTo("userID", userId).findAll() : null;
    }
    public SQLDownLoadInfo findByTaskId(String taskId) {
        return realm.where(SQLDownLoadInfo.class).equalTo("taskID",taskId).findFirst();
    }

    public void delete(SQLDownLoadInfo info) {
        // info must be a managed object from this Realm, because deleteFromRealm works only on
        // managed objects.
        final SQLDownLoadInfo i = info;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                i.deleteFromRealm();

            }
        });
    }

    public void deleteByTaskId(final String taskId) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looked up inside the transaction. An unknown task id is ignored.
                SQLDownLoadInfo info = findByTaskId(taskId);
                if (info != null) {
                    info.deleteFromRealm();
                }
            }
        });
    }
}
