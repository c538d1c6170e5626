/*
 * Shows the community forum list, opens a post's details when a row is tapped, and opens the
 * new-post screen from the floating button. initView creates the forums list and hands it to the
 * adapter through loadForums. loadForums returns that list right away while the ForumUtil request
 * fills it later. Only a non-cached response delivered through notExist is parsed and added; the
 * isExist path does nothing.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.CommunityDetailsActivity;
import com.zalnotra.cn.activtiy.PostNewCommunityActivity;
import com.zalnotra.cn.adapter.CommunityAdapter;
import com.zalnotra.cn.domain.Forum;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.ForumUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VR视界界面的社区页面
 *
 */
public class CommunityFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private FloatingActionButton floatingButton;
    private CommunityAdapter adapter;
    /**
     * Shared by the adapter and the asynchronous callback. It is created in initView before
     * loadForums runs, because both the callback and the return value use it.
     */
    private List<Forum> forums;
    /**
     * One Bundle is reused for every tap, and each click overwrites the same keys before it is
     * attached to the Intent.
     */
    private Bundle detailsBundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_community, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        detailsBundle = new Bundle();
        listView = (ListView) view.findViewById(R.id.lv_community);
        floatingButton = (FloatingActionButton) view.findViewById(R.id.btn_floating_action);

        forums = new ArrayList<>();
        // The adapter starts with the still-empty list; the callback later adds the parsed forums
        // and passes the list again through setData.
        adapter = new CommunityAdapter(App.getContext(), loadForums());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), PostNewCommunityActivity.class);
                startActivity(intent);
            }
        });
    }

    private List<Forum> loadForums() {
        ForumUtil.listForums(new AbsCallback() {
            @Override
            public void isExist(Object o) {
                handleExist((MmResponse) o);
            }

            @Override
            public void notExist(Object o) {
                handleNotExist((MmResponse) o);
            }

            public void handleExist(MmResponse response) {
            }

            public void handleNotExist(MmResponse response) {
                // Cached responses are skipped, so only a fresh result changes the list.
                if (!response.isFromCache()) {
                    List<Forum> list = new ArrayList<>();
                    try {
                        list = JSON.parseArray(response.getList_result().toString(), Forum.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error the toast is shown and list stays the empty one created
                        // above, so the addAll below adds nothing.
                        Toast.makeText(App.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    // Parsed forums are appended to whatever the list already holds rather than
                    // replacing it.
                    forums.addAll(list);
                    adapter.setData(forums);
                    LogUtils.log(list.size() + "list size");
                    LogUtils.log(list.toString());
                }
            }
        });
        return forums;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the tapped Forum from the adapter view. Its display fields go into the bundle
        // under fixed keys, and the Forum object is added as a second extra.
        Forum forum = (Forum) parent.getItemAtPosition(position);
        detailsBundle.putString("username", forum.getUser().getNickname());
        detailsBundle.putString("title", forum.getTitle());
        detailsBundle.putString("date", forum.getPublish_time());
        detailsBundle.putString("avatar", forum.getUser().getThumbAvatar());
        detailsBundle.putInt("commentscount", forum.getCommentNums());
        detailsBundle.putString("forumId", forum.getForumId());
        detailsBundle.putString("richText", forum.getForum_details());
        Intent intent = new Intent(App.getContext(), CommunityDetailsActivity.class);
        intent.putExtra("bundle", detailsBundle);
        intent.putExtra("forum", forum);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("onpause");
    }
}
