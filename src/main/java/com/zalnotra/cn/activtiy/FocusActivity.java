/*
 * Shows a list of users identified by the uuid list passed in the launching Intent. The title
 * marks it as either the current user's own list or another user's. onCreate reads the id and uuid
 * list from the extras, and initViews creates the empty friends list and its FocusAdapter before
 * loadFriends sends one detail request per uuid. Each fresh successful reply appends a Friend to
 * the shared friends list and notifies the adapter, so rows appear in the order the replies are
 * handled rather than the order of the uuids.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.FocusAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FocusActivity extends MmBaseActivity {
    private TextView titleCenter;
    private ImageView leftButton;
    private TextView rightTitle;
    private ListView listView;
    private List<String> uuidList;
    private List<Friend> friends;
    private FocusAdapter adapter;
    private String userId;

    /**
     * The extras are stored under "id" and "data", and onCreate reads the same keys, so both sides
     * must change together.
     */
    public static void start(Context context, String id, ArrayList<String> uuid) {
        Intent intent = new Intent(context, FocusActivity.class);
        intent.putExtra("id",id);
        intent.putStringArrayListExtra("data", uuid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_focus);
        StatusUtil.setStatusBarDark(true,this);
        // This empty list is replaced by the extra two lines below. loadFriends iterates uuidList
        // directly, so start must always be given a list, even an empty one.
        uuidList = new ArrayList<>();
        Intent intent=getIntent();
        userId = intent.getStringExtra("id");
        uuidList = intent.getStringArrayListExtra("data");
        initViews();
    }
    private void initViews() {
        // friends must exist before the adapter is built because the adapter is handed this same
        // list instance, which loadFriends later appends to.
        friends = new ArrayList<>();
        titleCenter = (TextView) findViewById(R.id.tv_title_center);
        leftButton = (ImageView) findViewById(R.id.img_title_left);
        rightTitle = (TextView) findViewById(R.id.tv_title_right);
        listView = (ListView)findViewById(R.id.lv_my_focus);
        adapter = new FocusAdapter(App.getAppContext(),friends);
        listView.setAdapter(adapter);
        setTitleAndListeners();
        loadFriends();
    }

    private void loadFriends() {
        LogUtils.debug("uuidlist:"+uuidList);
        // One request is made per uuid; an empty list sends none and leaves the screen empty.
        for (final String uuid : uuidList){
            ImUtil.getFriendDetail(uuid, new AbsCallback() {
                @Override
                public void isExist(Object o) {
                    handleExist((Response) o);
                }

                @Override
                public void notExist(Object o) {
                    handleNotExist((Response) o);
                }

                // This branch carries an error message and only logs it with the uuid, so a failed
                // lookup simply leaves that user out of the list.
                public void handleExist(Response response) {
                    if (!response.isFromCache()) {
                        LogUtils.debug(response.getError_msg()+":"+uuid);
                    }
                }

               public void handleNotExist(Response response) {
                   // Cached replies add no row; a fresh reply copies uuid, nickname, signature,
                   // gender and thumbnail from the response into a new Friend.
                   if (!response.isFromCache()) {
                       Friend f = new Friend();
                       f.setUuid(response.getUuid());
                       f.setNickname(response.getNickname());
                       f.setSignature(response.getSignature());
                       f.setGender(response.getGender());
                       f.setThumb_avatar(response.getThumb_avatar());
                       friends.add(f);
                       // The adapter reads the shared friends list, so notifying after each add is
                       // what makes the new row show up.
                       adapter.notifyDataSetChanged();
                   }
                }
            });
        }
        LogUtils.debug(""+friends.size());
    }

    private void setTitleAndListeners() {
        rightTitle.setText("");
        // userId must be non-null because equals is called on it. A match with the current user's
        // uuid selects the own-list title, and anything else selects the friend title.
        if(userId.equals(App.currentUser.getUuid())){
            titleCenter.setText("我的关注");
        }else{
            titleCenter.setText("好友关注");
        }
        RxView.clicks(leftButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onBackClick(aVoid);
            }

            public void onBackClick(Void aVoid) {
                FocusActivity.this.finish();
            }
        });
        // Items from this subscription carry an Integer that is only logged; no navigation happens
        // here.
        RxAdapterView.itemClicks(listView).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                onItemSelected(integer);
            }

            public void onItemSelected(Integer i) {
                LogUtils.debug(""+i);
            }
        });
    }
}
