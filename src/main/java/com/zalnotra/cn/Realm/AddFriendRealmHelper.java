/*
 * Reads and writes friend-request records in the default Realm through one instance opened in the
 * constructor and released by close(). saveFriend inserts or updates by uuid, updateStatus changes
 * one record's status, and deleteAll clears them all. The query methods return null rather than an
 * empty result when nothing matches, and the write methods test for that null. Writes run
 * synchronously in executeTransaction on the thread that opened the instance.
 */
package com.zalnotra.cn.Realm;

import android.content.Context;

import com.zalnotra.cn.utils.LogUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.Date;

public class AddFriendRealmHelper {

    private Realm realm;
    private RealmConfiguration realmConfiguration;
    private AddFriendRealmHelper instance;

    /**
     * The context argument is not read. The instance comes from the default configuration, and its
     * file path is logged.
     */
    public AddFriendRealmHelper(Context context) {
        realm = Realm.getDefaultInstance();
        LogUtils.log(realm.getPath());
    }

    /**
     * Call this once the helper is finished with, because each constructor call takes its own
     * reference to the Realm.
     */
    public void close() {
        if (null != realm) {
            realm.close();
        }
    }

    public void saveFriend(final String uuid, final String nickname, final String remark, final int count, final String note) {
        LogUtils.log(uuid+":uuid realm null");
        LogUtils.log(uuid+":uuid_add realm null");
        // findByUuid returns null when nothing matches. Null therefore selects the insert branch,
        // and any result selects an update of its first record.
        if (null == findByUuid(uuid)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    AddFriendRealm afr= realm.createObject(AddFriendRealm.class);
                    afr.setUuid(uuid);
                    LogUtils.log(uuid+":realm null");
                    afr.setNickname(nickname);
                    afr.setRemark(remark);
                    afr.setCount(count);
                    afr.setStatus(1);
                    afr.setNote(note);
                    afr.setTime(new Date());
                }
            });
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Queried again inside the transaction. The outer check has already shown that
                    // at least one match exists.
                    AddFriendRealm afr= findByUuid(uuid).first();
                    afr.setUuid(uuid);
                    LogUtils.log(uuid+":realm not null");
                    afr.setNickname(nickname);
                    afr.setRemark(remark);
                    afr.setCount(count);
                    afr.setStatus(1);
                    afr.setNote(note);
                    afr.setTime(new Date());
                }
            });
        }

    }

    public void updateStatus(final String uuid, final int status) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<AddFriendRealm> found = findByUuid(uuid);
                if (null == found) {
                    return;
                }
                AddFriendRealm friendRealm = found.first();
                friendRealm.setStatus(status);
            }
        });
    }

    public RealmResults<AddFriendRealm> getAllFriends() {
        // Returns null rather than an empty result when there are no records, so callers must
        // check for null.
        return !realm.where(AddFriendRealm.class).findAll().isEmpty() ? realm.where(AddFriendRealm.class).findAll() : null;
    }

    public RealmResults<AddFriendRealm> findByUuid(String uuid) {

        return !realm.where(AddFriendRealm.class).equalTo("uuid",uuid).findAll().isEmpty() ? realm.where(AddFriendRealm.class).equalTo("uuid", uuid).findAll() : null;
    }

    public void deleteAll() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Guarded because getAllFriends returns null on an empty table.
                if (null != getAllFriends()) {
                    getAllFriends().deleteAllFromRealm();
                }

            }
        });
    }

}
