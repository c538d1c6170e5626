/*
 * Lists saved add-friend records read through AddFriendRealmHelper and lets the user search for
 * other users by name. initViews binds the ListView to the Realm-backed adapter and copies the
 * stored records into realmItems. Pressing the confirm button moves the same ListView over to the
 * search-result adapter, calls ImUtil.searchAddFriend and fills friends from its callback. Tapping
 * a result opens FriendInfoActivity for that friend's uuid, and the add button opens
 * MobileFriendActivity. The Realm helper is opened in initViews and closed in onDestroy.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.Realm.AddFriendRealm;
import com.zalnotra.cn.Realm.AddFriendRealmHelper;
import com.zalnotra.cn.activtiy.FriendInfoActivity;
import com.zalnotra.cn.activtiy.MobileFriendActivity;
import com.zalnotra.cn.adapter.AddFriendAdapter;
import com.zalnotra.cn.adapter.AddFriendFromRealmAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 添加好友界面
 */
public class AddFriendFragment extends Fragment {

    private ImageView addButton;
    private ImageView sureButton;
    private EditText searchEditText;
    private ListView friendListView;
    /**
     * Adapter for search results, built over the friends list below and attached only once the
     * confirm button is pressed.
     */
    private AddFriendAdapter friendAdapter;
    /**
     * Search results are swapped into this same list instance, so friendAdapter keeps pointing at
     * the current data.
     */
    private List<Friend> friends;

    /**
     * Plain list copy of the stored records; realmAdapter reads this instance, so it is refilled
     * and notified rather than replaced.
     */
    private List<AddFriendRealm> realmItems;
    private AddFriendFromRealmAdapter realmAdapter;
    /**
     * Created in initViews and closed in onDestroy; it is also handed to realmAdapter.
     */
    private AddFriendRealmHelper realmHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.fragment_findfriend, container, false);
        initViews(result);

        return result;
    }

    private void initViews(View view) {
        realmItems = new ArrayList<>();
        realmHelper = new AddFriendRealmHelper(App.getContext());
        realmAdapter = new AddFriendFromRealmAdapter(App.getContext(), realmItems, realmHelper);
        friends = new ArrayList<>();
        friendAdapter = new AddFriendAdapter(App.getContext(), friends);
        addButton = (ImageView) view.findViewById(R.id.img_addfriend_add);
        sureButton = (ImageView) view.findViewById(R.id.img_addfriend_sure);
        searchEditText = (EditText) view.findViewById(R.id.et_addfriend_search);
        friendListView = (ListView) view.findViewById(R.id.lv_addfriend);
        // The stored-records adapter is shown first; in this file only the confirm click replaces
        // it, and nothing switches it back.
        friendListView.setAdapter(realmAdapter);
        RealmResults<AddFriendRealm> allFriends = realmHelper.getAllFriends();

        // A null result leaves realmItems empty and the adapter untouched.
        if (allFriends != null) {
            // Clearing first keeps rows from doubling if initViews runs again for a recreated
            // view.
            realmItems.clear();
            for (AddFriendRealm item : allFriends) {
                realmItems.add(item);
                // Logs "true" for each record whose uuid is null.
                LogUtils.debug((item.getUuid() == null) + "");
            }
            realmAdapter.notifyDataSetChanged();
        }

        RxView.clicks(addButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent addIntent = new Intent(App.getContext(), MobileFriendActivity.class);
                startActivity(addIntent);
            }
        });
        RxView.clicks(sureButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The swap happens before the empty check, so an empty search field still switches
                // the list to friendAdapter and shows whatever the previous search left in
                // friends.
                friendListView.setAdapter(friendAdapter);
                String name = searchEditText.getText().toString();
                // Only exactly empty text skips the request; text made only of spaces is still
                // sent.
                if (!"".equals(name)) {
                    ImUtil.searchAddFriend(name, new AbsCallback<Response>() {
                        @Override
                        public void isExist(Response response) {
                            // Responses marked as cached are ignored in both branches, so only
                            // fresh responses produce a toast or change the list.
                            if (!response.isFromCache()) {
                                // Error code "188" gets a fixed message; any other code shows the
                                // server's error_msg.
                                if ("188".equals(response.getError_code())) {
                                    ToastUtil.show2("\u6ca1\u6709\u68c0\u7d22\u5230\u7528\u6237");
                                } else {
                                    ToastUtil.show2(response.getError_msg());
                                }
                            }
                        }

                        @Override
                        public void notExist(Response response) {
                            if (!response.isFromCache()) {
                                // Clear and addAll into the list the adapter already holds, then
                                // notify so the rows redraw.
                                friends.clear();
                                friends.addAll(response.getFriend_items());
                                friendAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                RxAdapterView.itemClicks(friendListView).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // The click position indexes friends directly; no header is added to this
                        // ListView, so position equals list index.
                        Friend friend = friends.get(position);
                        FriendInfoActivity.start(App.getContext(), friend.getUuid());
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in initViews.
        realmHelper.close();
    }
}
