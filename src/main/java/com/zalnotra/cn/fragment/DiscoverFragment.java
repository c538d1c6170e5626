/*
 * Hosts the discover screen's two tabs, VR video and VR community, swapping a child fragment into
 * a single container. Tapping a tab builds a fresh fragment, puts it in the container through the
 * child fragment manager, and swaps both button images to mark the active tab. currentTab records
 * the chosen tab so that onStart can show that tab again each time the fragment starts.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.R;
import com.zalnotra.cn.utils.LogUtils;

import rx.functions.Action1;

/**
 * 发现界面，切换VR视频与VR社区
 */

public class DiscoverFragment extends Fragment implements View.OnClickListener{
    // view
    private ImageView leftImage, rightImage;
    private TextView centerTitle;
    private ImageView vodButton, forumButton;
    private LinearLayout centerLayout;
    // Fragment
    private VodDiscoverFragment vodFragment;
    private CommunityFragment communityFragment;
    private FragmentManager fragmentManager;
    /**
     * 0 means video and 1 means community; onStart switches on it and does nothing for any other
     * value.
     */
    private int currentTab = 0; // 当前打开的Fragment


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        LogUtils.log("DiscoverFragment initView");

        rightImage = (ImageView) view.findViewById(R.id.img_title_fragment_right);
        centerTitle = (TextView) view.findViewById(R.id.tv_title_fragment_center);
        leftImage = (ImageView) view.findViewById(R.id.img_title_fragment_left);
        centerLayout = (LinearLayout) view.findViewById(R.id.ll_title_center);

        vodButton = (ImageView) view.findViewById(R.id.img_vr_vod);
        forumButton = (ImageView) view.findViewById(R.id.img_vr_forum);

        centerTitle.setText("发现");
        // The title bar shows the centre layout with the two tab buttons, and hides the plain
        // title and both side images.
        centerLayout.setVisibility(View.VISIBLE);
        centerTitle.setVisibility(View.GONE);
        leftImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        rightImage.setImageResource(R.mipmap.img_discover_title_right);

        forumButton.setOnClickListener(this);
        vodButton.setOnClickListener(this);

        // The child fragment manager nests the tab fragments inside this fragment, so they follow
        // its lifecycle.
        fragmentManager = getChildFragmentManager();
        // Created here so that the first onStart, with currentTab at 0, has a video fragment to
        // show.
        vodFragment = new VodDiscoverFragment();

        // 点击响应
        bindVodButton();


    }

    private void bindVodButton() {
        // Video button taps come through RxBinding's click observable and run the same steps as
        // the video case in onClick.
        RxView.clicks(vodButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onVodClick((Void) o);
            }

            public void onVodClick(Void aVoid) {
                // A new fragment on every tap, so an earlier video fragment is not reused.
                vodFragment = new VodDiscoverFragment();
                currentTab = 0;
                switchFragment(vodFragment);
                vodButton.setImageResource(R.mipmap.img_vr_vod);
                forumButton.setImageResource(R.mipmap.img_vr_forum_un);
                LogUtils.log("切换到VR视频");
            }
        });
    }
    /**
     * replace removes whatever child the container holds and adds the given one; commit schedules
     * the change rather than running it at once.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_discover_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_vr_vod:
                vodFragment = new VodDiscoverFragment();
                currentTab = 0;
                switchFragment(vodFragment);
                vodButton.setImageResource(R.mipmap.img_vr_vod);
                forumButton.setImageResource(R.mipmap.img_vr_forum_un);
                LogUtils.log("切换到VR视频");
                break;
            case R.id.img_vr_forum:
                // The community tab is also rebuilt on every tap, with the button images swapped
                // the other way round.
                communityFragment = new CommunityFragment();
                currentTab = 1;
                switchFragment(communityFragment);
                vodButton.setImageResource(R.mipmap.img_vr_vod_un);
                forumButton.setImageResource(R.mipmap.img_vr_forum);
                LogUtils.log("切换到VR社区");
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows the remembered tab again, reusing the stored fragment; the null checks create one
        // when none exists yet.
        switch (currentTab) {
            case 0:
                if (vodFragment == null) vodFragment=new VodDiscoverFragment();
                switchFragment(vodFragment);
                break;
            case 1:
                if (communityFragment == null) communityFragment=new CommunityFragment();
                switchFragment(communityFragment);
                break;
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("discoverFragment onreume flg:"+currentTab);
    }
}
