/*
 * Builds a list screen whose header is a two-page image slider and whose rows are video entries
 * grouped by category. onStart loads the slider images through LiveUtil and creates the list
 * adapter around loadDiscoverData, which asks BfVodUtil.searchAll for all entries, splits them
 * into eight per-category lists and passes them to the adapter. The ViewPager and the RadioGroup
 * mirror each other: checking a button moves the pager, and selecting a page checks the matching
 * button. onResume starts a two-second timer that flips the slider between its two pages, and
 * onPause cancels it.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.AllDiscoverAdapter;
import com.zalnotra.cn.adapter.HomeAaAdapter;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.Slider;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 全部直播
 */
public class AllDiscoverFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Taken from the parent fragment in initViews, so this fragment needs a non-null
     * getParentFragment(), that is, it has to be nested inside another fragment.
     */
    private FragmentManager fragmentManager;
    private ListView discoverListView;
    private AllDiscoverAdapter discoverAdapter;
    /**
     * Outer index k holds the entries whose category is k, for k from 0 to 7; after a successful
     * parse it has exactly eight lists, some possibly empty.
     */
    private List<List<BfVod>> discoverGroups;


    //广告轮播
    private ViewPager adPager;
    private RadioGroup radioGroup;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private HomeAaAdapter slideAdapter;
    /**
     * Backs slideAdapter; loadSliders refills this same instance.
     */
    private List<ImageView> slideViews;
    private Subscription timerSubscription;

    /**
     * Grows by one on each timer tick and is never reset; the page is pageIndex % 2, so ticks give
     * pages 0, 1, 0, 1 and so on.
     */
    private int pageIndex = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View result = inflater.inflate(R.layout.fragment_all_discover, container, false);
        initViews(result);
        return result;
    }

    private void initViews(View view) {
        fragmentManager = getParentFragment().getFragmentManager();
        discoverListView = (ListView) view.findViewById(R.id.lv_all_discover);

        discoverGroups = new ArrayList<>();
        View headerView = View.inflate(App.getContext(), R.layout.ad_alldiscover, null);
        // The header is added here, before onStart calls setAdapter. Because of it, ListView
        // positions run one ahead of the indices in discoverGroups.
        discoverListView.addHeaderView(headerView);
        adPager = (ViewPager) headerView.findViewById(R.id.vp_all_discover);
        radioGroup = (RadioGroup) headerView.findViewById(R.id.rg_all_discover);
        radioOne = (RadioButton) headerView.findViewById(R.id.rb_ad_one);
        radioTwo = (RadioButton) headerView.findViewById(R.id.rb_ad_two);

        slideViews = new ArrayList<>();
        slideAdapter = new HomeAaAdapter(slideViews);
        // The pager starts with an empty slideViews list; images appear only after loadSliders
        // fills it and notifies the adapter.
        adPager.setAdapter(slideAdapter);

        initListeners();
    }

    /**
     * Returns the discoverGroups instance straight away. The callback clears and refills that same
     * instance and then hands it to the adapter through setData.
     */
    private List<List<BfVod>> loadDiscoverData() {
        // Only the notExist branch handles data; isExist does nothing.
        BfVodUtil.searchAll(new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse mmResponse) {
            }

            @Override
            public void notExist(MmResponse response) {
                // Responses marked as cached are skipped, so the groups are rebuilt only from
                // fresh responses.
                if (!response.isFromCache()) {
                    // Cleared before parsing, so if parsing or grouping throws, the catch leaves
                    // discoverGroups empty and setData is not called.
                    discoverGroups.clear();
                    List<BfVod> vods = new ArrayList<>();
                    try {
                        // list_result is turned back into JSON text, and fastjson parses it into
                        // BfVod objects.
                        vods = JSON.parseArray(response.getList_result().toString(), BfVod.class);
                        List<BfVod> cate2 = new ArrayList<BfVod>();
                        List<BfVod> cate3 = new ArrayList<BfVod>();
                        List<BfVod> cate4 = new ArrayList<BfVod>();
                        List<BfVod> cate5 = new ArrayList<BfVod>();
                        List<BfVod> cate6 = new ArrayList<BfVod>();
                        List<BfVod> cate7 = new ArrayList<BfVod>();
                        List<BfVod> cate8 = new ArrayList<BfVod>();
                        List<BfVod> cate9 = new ArrayList<BfVod>();

                        List<BfVod> vods1 = vods;
                        for (int i = 0; i < vods1.size(); i++) {
                            // Category value c goes into group c (cate2 holds category 0 and so
                            // on, up to cate9 for category 7); any other value is dropped. For
                            // example, categories 0, 3, 3, 9 put one entry in group 0 and two in
                            // group 3, and drop the last.
                            switch (vods1.get(i).getCategory()) {
                                case 0:
                                    cate2.add(vods.get(i));
                                    break;
                                case 1:
                                    cate3.add(vods.get(i));
                                    break;
                                case 2:
                                    cate4.add(vods.get(i));
                                    break;
                                case 3:
                                    cate5.add(vods.get(i));
                                    break;
                                case 4:
                                    cate6.add(vods.get(i));
                                    break;
                                case 5:
                                    cate7.add(vods.get(i));
                                    break;
                                case 6:
                                    cate8.add(vods.get(i));
                                    break;
                                case 7:
                                    cate9.add(vods.get(i));
                                    break;
                            }
                        }
                        // All eight lists are added in a fixed order, empty ones included, so a
                        // group's index stays equal to its category number.
                        discoverGroups.add(cate2);
                        discoverGroups.add(cate3);
                        discoverGroups.add(cate4);
                        discoverGroups.add(cate5);
                        discoverGroups.add(cate6);
                        discoverGroups.add(cate7);
                        discoverGroups.add(cate8);
                        discoverGroups.add(cate9);

                        discoverAdapter.setData(discoverGroups);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return discoverGroups;
    }

    private void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The RadioGroup listener is removed while the button is checked, so
                // onCheckedChanged does not push the pager back during a page change; it is
                // attached again just below. Only pages 0 and 1 have buttons.
                radioGroup.setOnCheckedChangeListener(null);
                switch (position) {
                    case 0:
                        radioOne.setChecked(true);
                        break;
                    case 1:
                        radioTwo.setChecked(true);
                        break;
                }
                radioGroup.setOnCheckedChangeListener(AllDiscoverFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.debug("\u70b9\u51fb\u4e86");
        // Each button maps to one pager page; any other id is ignored.
        switch (checkedId) {
            case R.id.rb_ad_one:
                adPager.setCurrentItem(0);
                break;
            case R.id.rb_ad_two:
                adPager.setCurrentItem(1);
                break;
        }
    }

    private void loadSliders() {
        // Each response replaces all slider views. Each Slider becomes a centre-cropped ImageView
        // that Picasso fills in the background, so the views are added before their images arrive.
        LiveUtil.getInstance().getSliders(2).subscribe(new Action1<Response>() {
            @Override
            public void call(Response o) {
                // Cleared first because onStart, and so this method, can run many times over the
                // fragment's life.
                slideViews.clear();
                for (Slider item : o.getSlider_items()) {
                    ImageView imageView = new ImageView(App.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Picasso.with(App.getContext()).load(item.getTitlepic()).into(imageView);
                    LogUtils.debug(item.getTitlepic());
                    slideViews.add(imageView);
                }
                slideAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("AllDiscoverFragment onResume");
        // The first tick comes after 2 seconds and then every 2 seconds, delivered on the main
        // thread so the pager can be changed directly.
        timerSubscription = Observable.interval(2, 2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        adPager.setCurrentItem(pageIndex % 2);
                        pageIndex++;
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
        //取消轮播的倒计时定时器
        if (!timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //加载轮播图
        loadSliders();
        // A new adapter is built on each onStart around the list from loadDiscoverData and
        // replaces the previous one.
        discoverAdapter = new AllDiscoverAdapter(App.getContext(), loadDiscoverData(), fragmentManager);
        discoverListView.setAdapter(discoverAdapter);
    }

    /**
     * Replaces the content of fl_discover_radiocontent with the given fragment, using the parent's
     * fragment manager, and commits the transaction.
     */
    private void replaceFragment(NewsDiscoverFragment newsDiscoverFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_discover_radiocontent, newsDiscoverFragment);
        transaction.commit();
    }


}
