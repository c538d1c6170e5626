/*
 * Lists the profiles of a set of users whose uuids arrive in the launching intent. One user-info
 * request is sent per uuid. Each successful reply is turned into a Friend, appended to the list
 * given to the adapter, and followed by a refresh. Rows therefore appear in the order replies are
 * handled, not the order of the uuids.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.FansAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends MmBaseActivity {

    private TextView titleText;
    private ImageView leftImage;
    private TextView rightText;
    private ListView listView;
    private FansAdapter adapter;
    private List<Friend> friends;
    private List<String> uuids;//所有的uuid
    private String userId;

    /**
     * The uuid list travels as the data extra and the user id as id; onCreate reads both keys
     * back.
     */
    public static void start(Context context, String userId, ArrayList<String> uuids){
        Intent intent = new Intent(context,MyFansActivity.class);
        intent.putExtra("id",userId);
        intent.putStringArrayListExtra("data",uuids);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        uuids = new ArrayList<>();
        Intent intent = getIntent();
        userId = intent.getStringExtra("id");
        // Callers must supply the data extra, because the loop in loadFans iterates this list
        // directly.
        uuids = intent.getStringArrayListExtra("data");

        initViews();

    }

    private void initViews() {
        friends = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.tv_title_center);
        leftImage = (ImageView) findViewById(R.id.img_title_left);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        listView = (ListView) findViewById(R.id.lv_my_focus);
        // The adapter is given friends, the list loadFans appends to before each
        // notifyDataSetChanged call.
        adapter = new FansAdapter(App.getContext(),friends);
        listView.setAdapter(adapter);
        //初始化标题
        initTitle();
        //加载数据
        loadFans();
    }

    private void initTitle() {
        titleText.setText("我的粉丝");
        rightText.setVisibility(View.GONE);
    }
    private void loadFans() {
        LogUtils.debug("uuidlist:" + uuids);
        // uuid is final so each callback can log which user its failure belongs to.
        for (final String uuid : uuids) {
            AbsCallback absCallback = new AbsCallback() {
                @Override
                public void isExist(Object o) {
                    Response response  = (Response) o;
                    if (!response.isFromCache()){
                        LogUtils.debug(response.getError_msg()+":"+uuid);
                    }
                }

                @Override
                public void notExist(Object o) {
                    Response response  = (Response) o;
                    // Cached replies are skipped, so a user is added only on a fresh reply;
                    // profile fields are copied one by one from the Response.
                    if (!response.isFromCache()){

                        Friend friend = new Friend();
                        friend.setUuid(response.getUuid());
                        friend.setNickname(response.getNickname());
                        friend.setSignature(response.getSignature());
                        friend.setGender(response.getGender());
                        friend.setThumb_avatar(response.getThumb_avatar());
                        friend.setIs_focus(response.getIs_focus());
                        friends.add(friend);
                        adapter.notifyDataSetChanged();
                    }
                }
            };

            ImUtil.getFriendDetail(uuid, absCallback);
        }
        LogUtils.debug(""+friends.size());
    }
}
