/*
 * The hub: four tabs (Discover, Live, Chats, Me) over one content frame. A start with no signed-in
 * user (no access token) goes on to the login screen instead. It connects the user to IM and
 * uploads the phone's contacts.
 */
package com.zalnotra.cn.activtiy;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RadioGroup;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.fragment.ChatListFragment;
import com.zalnotra.cn.fragment.DiscoverFragment;
import com.zalnotra.cn.fragment.LiveFragment;
import com.zalnotra.cn.fragment.MyFragment;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends MmBaseActivity {

    /**
     * The tabs' fragments in the order of the tab buttons: DiscoverFragment, LiveFragment,
     * ChatListFragment, MyFragment.
     */
    private final Fragment[] fragments = {new DiscoverFragment(), new LiveFragment(), new ChatListFragment(), new MyFragment()};
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.currentUser.getAccess_token() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        connectIm();
        setContentView(R.layout.activity_home);
        tabGroup = (RadioGroup) findViewById(R.id.rg_home_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        tabGroup.check(R.id.rb_home_discover);
        uploadContacts();
    }

    /**
     * Connects the signed-in user to IM, as registering does (RegisterActivity), whichever way they
     * signed in; messages that came meanwhile go to the app's receive listener.
     */
    private void connectIm() {
        RongIMUtil.getInstance().connect(App.currentUser.getIM_token(), new RongIMUtil.ConnetCallback() {
            @Override
            public void onSuccess4() {
            }

            @Override
            public void onError4(String s) {
                ToastUtil.show2(s);
            }

            @Override
            public void onTokenIncorrect2() {
            }
        });
    }

    /**
     * Uploads the phone's contacts (when it may read them); the reply tells which of them use the app
     * and is kept in App.friends, which MobileFriendActivity lists.
     */
    private void uploadContacts() {
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<Friend> contacts = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            Friend contact = new Friend();
            contact.setNickname(cursor.getString(0));
            contact.setMobile(cursor.getString(1).replaceAll("[^0-9]", ""));
            contacts.add(contact);
        }
        if (cursor != null) {
            cursor.close();
        }
        ImUtil.uploadContacts(contacts, 0, 1000, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache()) {
                    App.friends = response.getFriend_items();
                }
            }
        });
    }

    private void showTab(int index) {
        if (fragments[index] != null) {
            getFragmentManager().beginTransaction().replace(R.id.fl_home_content, fragments[index]).commit();
        }
    }
}
