/*
 * Lists the user's blacklisted friends. initViews creates an empty list, binds it to a
 * BlackListAdapter, and then asks ImUtil for the blacklist. The callback appends the returned
 * friends to that same list and refreshes the adapter, so the list must stay the object the
 * adapter holds. Responses marked as coming from cache are ignored in both the success and the
 * error branch.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.BlackListAdapter;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BlackListActivity extends MmBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView rightView;
    private ListView listView;

    private BlackListAdapter adapter;
    /**
     * Shared with the adapter. The code here only appends to it and never replaces it.
     */
    private List<Friend> blacklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_blacklist);
        StatusUtil.setStatusBarDark(true, this);
        initViews();
    }

    private void initViews() {
        blacklist=new ArrayList<>();
        adapter = new BlackListAdapter(App.getContext(), blacklist);

        backButton = (ImageView) findViewById(R.id.img_title_left);
        titleView = (TextView) findViewById(R.id.tv_title_center);
        rightView = (TextView) findViewById(R.id.tv_title_right);

        listView = (ListView) findViewById(R.id.lv_blacklist);
        listView.setAdapter(adapter);

        titleView.setText("黑名单");
        rightView.setVisibility(View.GONE);

        initListeners();
        // Runs after the adapter is attached, so the refresh in the callback reaches a bound list
        // view.
        loadBlacklist();
    }

    private void initListeners() {

        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private void loadBlacklist() {
        ImUtil.getBlacklist(new AbsCallback() {
            @Override
            public void isExist(Object response) {
                showError((Response) response);
            }

            @Override
            public void notExist(Object response) {
                addItems((Response) response);
            }

            public void showError(Response response) {
                // Cached responses are skipped, so only a fresh error is logged.
                if (!response.isFromCache()) {
                    LogUtils.log(response.getError_msg());
                }
            }

            public void addItems(Response response) {
                // Only a fresh response adds rows. They are appended after whatever the list
                // already holds, and then the adapter is told to redraw.
                if (!response.isFromCache()) {
                    LogUtils.log(""+response.getBlacklist().size());
                    blacklist.addAll(response.getBlacklist());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
