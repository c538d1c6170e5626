/*
 * Shows a grid of BfVod items for one category and opens PlayAcvtity for the tapped item. The
 * category is read from the fragment arguments under "category", so the fragment must be created
 * with arguments set, as VodDiscoverFragment does. vodList is the single list shared by the
 * adapter, the search callback and the click handler, so grid positions index straight into it.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.adapter.AllDiscoverGvAdapter;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class NewsDiscoverFragment extends Fragment {
    private GridView gridView;
    private AllDiscoverGvAdapter adapter;
    private List<BfVod> vodList;
    private int category;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_news, container,
                false);
        // getArguments() must be non-null; getInt returns 0 when the "category" key is absent.
        category = getArguments().getInt("category");
        LogUtils.log(category+">>>>>>>>>>>>>");
        initGridView(view);
        return view;

    }

    private void initGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_discover_news);
        // Created before loadVodList runs, because the callback appends into this list and the
        // method returns it.
        vodList = new ArrayList<>();
        adapter = new AllDiscoverGvAdapter(App.getContext(), loadVodList());
        gridView.setAdapter(adapter);
        RxAdapterView.itemClicks(gridView).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // The click position indexes vodList directly, which matches the grid because the
                // adapter receives this same list through setData.
                BfVod bfVod = vodList.get(integer);
                Intent intent = new Intent(App.getContext(), PlayAcvtity.class);

                // putExtra compiles here only because BfVod is Serializable or Parcelable.
                intent.putExtra("bfVod", bfVod);
                startActivity(intent);
            }
        });


    }

    /**
     * 数据初始化
     */
    private List<BfVod> loadVodList() {
        // Only notExist acts; isExist and cached responses change nothing.
        BfVodUtil.searchByCategory(category, new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse o) {
            }

            @Override
            public void notExist(MmResponse o) {
                if (!o.isFromCache()) {
                    List<BfVod> list = new ArrayList<BfVod>();
                    try {
                        // On a parse failure list stays the empty ArrayList, so addAll adds
                        // nothing and only the toast tells the user.
                        list = JSON.parseArray(o.getList_result().toString(), BfVod.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(App.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    vodList.addAll(list);
                    // Appends instead of replacing, so a second fresh delivery would add its items
                    // after the first set.
                    adapter.setData(vodList);
                    LogUtils.log(list.size()+"list size");
                    LogUtils.log(list.toString());
                }
            }
        });


        // Returns the shared list that the callback fills; the adapter gets the loaded items
        // through setData.
        return vodList;

    }


    public static <T> List<T> parseList(String json) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


}
