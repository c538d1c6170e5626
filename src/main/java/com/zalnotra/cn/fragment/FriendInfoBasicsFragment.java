/*
 * Shows a friend's basic profile: user code, age, address and signature. The friend id comes from
 * the host FriendInfoActivity when the view is created. The fields are filled when
 * ImUtil.getFriendDetail calls back through notExist with a non-cached response.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.FriendInfoActivity;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.Calendar;

/**
 * 朋友详情界面的基本信息页面
 */
public class FriendInfoBasicsFragment extends Fragment {
    private String userId;
    private TextView miaomiaoCodeView, ageView, addressView, signatureView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_friend_info_basics, container, false);
        // The cast requires the host to be FriendInfoActivity; any other activity throws
        // ClassCastException here.
        userId = ((FriendInfoActivity) getActivity()).getFriendUuid();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        miaomiaoCodeView = (TextView) view.findViewById(R.id.tv_friend_info_miaomiaocode);
        ageView = (TextView) view.findViewById(R.id.tv_friend_info_age);
        addressView = (TextView) view.findViewById(R.id.tv_friend_info_address);
        signatureView = (TextView) view.findViewById(R.id.tv_friend_info_signature);
        loadUserInfo();
    }

    private void loadUserInfo() {
        ImUtil.getFriendDetail(userId, new AbsCallback() {
            @Override
            public void isExist(Object o) {
                handleExist((Response) o);
            }

            @Override
            public void notExist(Object o) {
                handleNotExist((Response) o);
            }

            public void handleExist(Response response) {}

            public void handleNotExist(Response response) {
                // Cached responses and the isExist path leave the views unchanged.
                if (!response.isFromCache()) {
                    miaomiaoCodeView.setText(response.getUsercode());
                    addressView.setText(response.getAddress());
                    signatureView.setText(response.getSignature());
                    // Age is the current year minus the birth year, so a birth year 28 below the
                    // current year shows "28". A birth year of zero or less, or one not earlier
                    // than the current year, shows unknown.
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (response.getBirth_year() > 0 && currentYear > response.getBirth_year()) {
                        // Adding "" turns the int into text; passing a bare int to setText would
                        // be read as a string resource id.
                        ageView.setText(currentYear - response.getBirth_year() + "");
                    } else {
                        ageView.setText("未知");
                    }
                }
            }
        });
    }
}
