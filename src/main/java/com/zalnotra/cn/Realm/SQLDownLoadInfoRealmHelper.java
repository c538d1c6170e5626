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
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.b(info);
            }
        });
    }

    public void clearAll() {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.v();
            }
        });
    }


    public RealmResults<SQLDownLoadInfo> getAll() {
        return !realm.b(SQLDownLoadInfo.class).g().isEmpty() ? realm.b(SQLDownLoadInfo.class).g() : null;
    }

    public RealmResults<SQLDownLoadInfo> getSuccess() {
        return !realm.b(SQLDownLoadInfo.class).g().isEmpty() ? realm.b(SQLDownLoadInfo.class).a("isSuccess",true).g() : null;
    }

    public RealmResults<SQLDownLoadInfo> findByUserId(String userId) {
        return !realm.b(SQLDownLoadInfo.class).a("userID",userId).g().isEmpty() ? realm.b(SQLDownLoadInfo.class).a("userID", userId).g() : null;
    }
    public SQLDownLoadInfo findByTaskId(String taskId) {
        return realm.b(SQLDownLoadInfo.class).a("taskID",taskId).i();
    }

    public void delete(SQLDownLoadInfo info) {
        final SQLDownLoadInfo i = info;
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                i.z();

            }
        });
    }

    public void deleteByTaskId(final String taskId) {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SQLDownLoadInfo info = findByTaskId(taskId);
                if (info != null) {
                    info.z();
                }
            }
        });
    }
}
