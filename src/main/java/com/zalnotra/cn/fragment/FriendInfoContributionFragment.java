/*
 * Shows the contribution page of a friend's profile by inflating its layout and reading the
 * friend's id from the host activity.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.FriendInfoActivity;

/**
 * 朋友详情界面的贡献
 */

public class FriendInfoContributionFragment extends Fragment {
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_friend_info_contribution, container, false);
        // The host has to be FriendInfoActivity, otherwise the cast throws; the id is stored
        // before the view setup runs.
        userId = ((FriendInfoActivity) getActivity()).getFriendUuid();
        initView(view);
        return view;
    }

    private void initView(View view) {
    }
}
