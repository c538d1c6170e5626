/*
 * Shows the friend list grouped and sorted by the pinyin of each nickname, with a letter side bar
 * for jumping and a search box for filtering. initViews wires the navigation buttons and the side
 * bar, requests friends through ImUtil, and binds a FriendAdapter to sourceFriends. When the
 * friends arrive, assignSortLetters tags each one with an A–Z or # group letter, and the list is
 * sorted with PinyinComparator and handed to the adapter. Each keystroke calls filterFriends,
 * which builds its result from sourceFriends, so sourceFriends stays the full list every filter
 * starts from.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.FriendAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.PinyinComparator;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.CharacterParser;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class FriendActivity extends MmBaseActivity {
    private ImageView statusImage;
    private EditText searchEdit;
    private ListView listView;
    private SideBar sideBar;
    private List<Friend> sourceFriends;
    private FriendAdapter adapter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private ImageView backButton;
    private ImageView addFriendButton;

    /**
     * NEW_TASK lets this be started from a non-Activity Context such as the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        statusImage = (ImageView) findViewById(R.id.img_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusImage.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
        }
        StatusUtil.setStatusBarDark(true,this);
        initViews();
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        searchEdit = (EditText) findViewById(R.id.et_friend_search);
        sideBar = (SideBar) findViewById(R.id.bar_friend);
        listView = (ListView) findViewById(R.id.lv_friend);
        sideBar = (SideBar) findViewById(R.id.bar_friend);
        backButton = (ImageView) findViewById(R.id.img_title_friend_left);
        addFriendButton = (ImageView) findViewById(R.id.img_friend_addfriend);
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onBackClick(aVoid);
            }

            public void onBackClick(Void aVoid) {
                FriendActivity.this.finish();
            }
        });
        RxView.clicks(addFriendButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onAddFriendClick(aVoid);
            }

            public void onAddFriendClick(Void aVoid) {
                // The Intent is built from the application context but started from this activity,
                // so no NEW_TASK flag is needed here.
                Intent intent = new Intent(App.getAppContext(), AddFriendActivity.class);
                startActivity(intent);
            }
        });
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no friend is under that letter, so the list keeps its
                // current scroll position.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                ChattingActivity.start(App.getAppContext(), ((Friend) adapter.getItem(position)).getUuid());
            }
        });

        //拉取好友
        ImUtil.getFriendsByModel(0, new AbsCallback() {
            @Override
            public void isExist(Object o) {
                logEmptyResponse((Response) o);
            }

            @Override
            public void notExist(Object o) {
                onFriendsLoaded((Response) o);
            }
            // The isExist branch does nothing with the reply, so the list stays as it was, which
            // is empty if no earlier load succeeded.
            public void logEmptyResponse(Response response) {
                if (!response.isFromCache()) {
                }
            }

           public void onFriendsLoaded(Response response) {
                if (!response.isFromCache()) {
                    // Only a fresh reply replaces sourceFriends, which filterFriends works from
                    // afterwards. The list is sorted before the adapter receives it, so rows come
                    // in comparator order.
                    sourceFriends = assignSortLetters(response.getFriend_items());
                    Collections.sort(sourceFriends, pinyinComparator);
                    LogUtils.debug("SourceDateList size :" + sourceFriends.size());
                    adapter.updateFriends(sourceFriends);
                }
            }

        });

        // This empty list backs the adapter until the friends reply replaces sourceFriends and
        // calls updateFriends.
        sourceFriends = new ArrayList<>();
        adapter = new FriendAdapter(this, sourceFriends);
        listView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.et_friend_search);
        //根据输入框输入值的改变来过滤搜索
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterFriends(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 按昵称拼音的首字母为每个好友设置分组字母
     */
    private List<Friend> assignSortLetters(List<Friend> list) {
        // Builds a new list that holds the same Friend objects, so setSortLetters also changes the
        // entries of the input list.
        List<Friend> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Friend simpleContact = list.get(i);
            String pinyin =  characterParser.toPinyin(simpleContact.getNickname());
            LogUtils.debug(pinyin+"："+"pinyin》》》》》》》》》》》》");
            // Only the first pinyin character decides the group. A nickname whose pinyin starts
            // with "z" gets "Z", and one whose pinyin starts with a digit or another non-letter
            // gets "#".
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                simpleContact.setSortLetters(sortString.toUpperCase());
            } else {
                simpleContact.setSortLetters("#");
            }
            mSortList.add(simpleContact);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterFriends(String filterStr) {
        List<Friend> filterDateList = new ArrayList<>();

        // With an empty filter, the full sourceFriends list itself is passed on, so the sort below
        // reorders sourceFriends in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceFriends;
        } else {
            filterDateList.clear();
            for (Friend filterContact : sourceFriends) {
                String name = filterContact.getNickname();
                // A friend matches when the nickname contains the text anywhere or its pinyin
                // starts with it, and both tests are case-sensitive. For example, typing "zh"
                // keeps a friend whose pinyin begins with "zh" even if the nickname has no Latin
                // letters.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.toPinyin(name).startsWith(filterStr.toString())) {
                    filterDateList.add(filterContact);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter receives the filtered list rather than sourceFriends, so a later, shorter
        // filter still searches the whole set.
        adapter.updateFriends(filterDateList);
    }

}
