package com.zalnotra.cn.Realm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.activtiy.RealmTestAvtivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RealmTestScreenTest extends RobolectricTestBase {

    @Test
    public void screenQueriesThenDeletesFriendRequestsKeptOverARestart() throws Exception {
        // stored as the push receiver stores a friend request
        new AddFriendRealmHelper(App.getContext()).saveFriend("987654", "nick", "hi", 1, "note");
        restart();  // the request is kept over a restart
        Activity screen = start(new Intent(App.getContext(), RealmTestAvtivity.class));

        screen.findViewById(R.id.img_login_qq).performClick();
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zalnotra")) {
            found |= item.msg.equals("查询到的数据是：987654");
        }
        assertTrue(found);

        screen.findViewById(R.id.img_login_xinlang).performClick();
        assertNull(new AddFriendRealmHelper(App.getContext()).getAllFriends());
    }

    @Test
    public void migratedSchemaRefusesARequestWithoutTime() {
        AddFriendRealmHelper helper = new AddFriendRealmHelper(App.getContext());
        try {
            Realm.getDefaultInstance().executeTransaction(realm -> realm.createObject(AddFriendRealm.class).setUuid("1"));
            fail();
        } catch (IllegalArgumentException expected) {
            assertNull(helper.getAllFriends());
        }
    }
}
