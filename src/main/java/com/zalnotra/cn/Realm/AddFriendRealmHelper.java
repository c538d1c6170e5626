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

    public AddFriendRealmHelper(Context context) {
        realm = Realm.w();
        LogUtils.log(realm.m());
    }

    public void close() {
        if (null != realm) {
            realm.close();
        }
    }

    public void saveFriend(final String uuid, final String nickname, final String remark, final int count, final String note) {
        LogUtils.log(uuid+":uuid realm null");
        LogUtils.log(uuid+":uuid_add realm null");
        if (null == findByUuid(uuid)) {
            realm.a(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    AddFriendRealm afr= realm.a(AddFriendRealm.class);
                    afr.setUuid(uuid);
                    LogUtils.log(uuid+":realm null");
                    afr.setNickname2(nickname);
                    afr.setRemark2(remark);
                    afr.setCount(count);
                    afr.setStatus(1);
                    afr.setNote(note);
                    afr.setTime(new Date());
                }
            });
        } else {
            realm.a(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    AddFriendRealm afr= findByUuid(uuid).a();
                    afr.setUuid(uuid);
                    LogUtils.log(uuid+":realm not null");
                    afr.setNickname2(nickname);
                    afr.setRemark2(remark);
                    afr.setCount(count);
                    afr.setStatus(1);
                    afr.setNote(note);
                    afr.setTime(new Date());
                }
            });
        }

    }

    public void updateStatus(final String uuid, final int status) {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (null == findByUuid(uuid)) {
                    return;
                }
                AddFriendRealm friendRealm = findByUuid(uuid).a();
                friendRealm.setStatus(status);
            }
        });
    }

    public RealmResults<AddFriendRealm> getAllFriends() {
        return !realm.b(AddFriendRealm.class).g().isEmpty() ? realm.b(AddFriendRealm.class).g() : null;
    }

    public RealmResults<AddFriendRealm> findByUuid(String uuid) {

        return !realm.b(AddFriendRealm.class).a("uuid",uuid).g().isEmpty() ? realm.b(AddFriendRealm.class).a("uuid", uuid).g() : null;
    }

    public void deleteAll() {
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (null != getAllFriends()) {
                    getAllFriends().f();
                }

            }
        });
    }

}
