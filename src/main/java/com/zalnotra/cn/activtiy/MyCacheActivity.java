/*
 * Lists finished downloads from SQLDownLoadInfoRealmHelper and lets the user delete them in an
 * edit mode. onResume reloads the finished list with getSuccess, builds a new CachedAdapter, and
 * updates the cached and in-progress counts, so cachedAdapter first exists after the first
 * onResume. The click handlers bound in initViews use it when clicked. The delete icon switches
 * rows to checkboxes and shows the bottom menu, and the right-hand text switches back to play
 * mode. The adapter's checkedStates map, keyed by row position, drives select-all and delete.
 */
package com.zalnotra.cn.activtiy;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.Realm.SQLDownLoadInfoRealmHelper;
import com.zalnotra.cn.adapter.CachedAdapter;
import com.zalnotra.cn.filedownloader.download.DownLoadManager;
import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.zalnotra.cn.utils.DataCleanManager;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 我的缓存页面
 */
public class MyCacheActivity extends MmBaseActivity {

    /**
     * 缓存列表
     **/
    private List<SQLDownLoadInfo> cachedList;
    /**
     * 返回按钮
     **/
    private ImageView backButton;
    /**
     * 标题文字
     **/
    private TextView titleText;
    /**
     * 删除按钮
     **/
    private ImageView deleteIcon;
    /**
     * 取消文字
     **/
    private TextView rightActionText;
    /**
     * 缓存中按钮
     **/
    private RelativeLayout cachingLayout;
    /**
     * 缓存中文字
     **/
    private TextView cachingCountText;
    /**
     * 已缓存列表
     **/
    private ListView cachedListView;
    /**
     * 列表项复选框
     **/
    private CheckBox itemCheckBox;
    /**
     * 删除按钮
     **/
    private TextView deleteText;
    /**
     * 全选按钮
     **/
    private TextView selectAllText;
    /**
     * 菜单栏
     **/
    private LinearLayout bottomMenu;
    /**
     * 已缓存数量
     **/
    private TextView cachedCountText;
    /**
     * 缓存列表适配器
     **/
    private CachedAdapter cachedAdapter;
    /**
     * 是否全选
     **/
    private boolean allSelected = false;
    /**
     * 下载管理器
     **/
    private DownLoadManager downloadManager;
    /**
     * 数据库操作对象
     **/
    private SQLDownLoadInfoRealmHelper realmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists from KitKat on, so older versions skip both this
        // flag and the dark status bar call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_my_cache);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // In this screen the download manager is only used to count in-progress tasks in onResume.
        downloadManager = App.getDownLoadManager();
        realmHelper = new SQLDownLoadInfoRealmHelper(this);
        cachedList = new ArrayList<>();

        backButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        deleteIcon = (ImageView) findViewById(R.id.img_title_fragment_right);
        cachingLayout = (RelativeLayout) findViewById(R.id.rl_my_cache_caching);
        cachedListView = (ListView) findViewById(R.id.lv_my_cache_cached);
        bottomMenu = (LinearLayout) findViewById(R.id.ll_cached_menu);
        selectAllText = (TextView) findViewById(R.id.tv_cached_all);
        deleteText = (TextView) findViewById(R.id.tv_cached_delete);
        cachedCountText = (TextView) findViewById(R.id.tv_my_cache_cached_nums);
        rightActionText = (TextView) findViewById(R.id.tv_title_right);
        cachingCountText = (TextView) findViewById(R.id.tv_my_cache_caching_nums);

        // This sets the title bar's back icon, title and delete icon.
        backButton.setImageResource(R.mipmap.ic_friend_back);
        titleText.setText(R.string.tv_my_box_one);
        titleText.setVisibility(View.VISIBLE);

        deleteIcon.setImageResource(R.mipmap.ic_my_cache_delete);

        bindListeners();
    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        // Tapping the in-progress row opens MyCachingActivity. On return, onResume refreshes both
        // counts.
        RxView.clicks(cachingLayout).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MyCachingActivity.start(MyCacheActivity.this);
            }
        });

        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        RxView.clicks(deleteText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                deleteSelected();
            }
        });

        // The right-hand text leaves edit mode: it restores the delete icon, hides the checkboxes
        // and menu, shows the play controls again, and marks every position unchecked.
        RxView.clicks(rightActionText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                deleteIcon.setVisibility(View.VISIBLE);
                rightActionText.setVisibility(View.GONE);
                cachedAdapter.setCheckVisibility(View.GONE);
                cachedAdapter.setPlayVisibility(View.VISIBLE);
                bottomMenu.setVisibility(View.GONE);
                cachedListView.setClickable(false);
                int l = cachedAdapter.getCount();
                for (int i = 0; i < l; i++) {
                    cachedAdapter.getCheckedStates().put(i, false);
                }
            }
        });
        // The delete icon enters edit mode: it clears all selections, shows the checkboxes and
        // bottom menu, and labels the right-hand text "取消".
        RxView.clicks(deleteIcon).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A null list is guarded here, matching onResume, which also treats a null result
                // from getSuccess as zero items.
                if (cachedList != null) {
                    // Every position is reset to false first, so a selection left from an earlier
                    // edit session does not carry over.
                    int l = cachedList.size();
                    for (int i = 0; i < l; i++) {
                        cachedAdapter.getCheckedStates().put(i, false);
                    }
                    deleteIcon.setVisibility(View.GONE);
                    rightActionText.setVisibility(View.VISIBLE);
                    cachedAdapter.setCheckVisibility(View.VISIBLE);
                    cachedAdapter.setPlayVisibility(View.GONE);
                    bottomMenu.setVisibility(View.VISIBLE);
                    rightActionText.setText("取消");
                    cachedAdapter.notifyDataSetChanged();
                    cachedListView.setClickable(true);

                    // A new item listener is installed each time edit mode is entered, replacing
                    // the previous one.
                    cachedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row's checkbox view and its map entry are flipped
                            // together, so the map stays the source that select-all and delete
                            // read.
                            itemCheckBox = (CheckBox) view.findViewById(R.id.cbox_cache_cached);
                            if (itemCheckBox.isChecked()) {
                                itemCheckBox.setChecked(false);
                                cachedAdapter.checkedStates.put(position, false);
                            } else {
                                itemCheckBox.setChecked(true);
                                cachedAdapter.checkedStates.put(position, true);
                            }
                            // After each tap the select-all label and flag are recomputed from the
                            // map. For example, with 3 rows and 2 checked, isAllSelected is false,
                            // so the label reads select_all and allSelected becomes false.
                            if (isAllSelected(cachedAdapter.getCheckedStates())) {
                                selectAllText.setText(R.string.select_all_un);
                                allSelected = true;
                            } else {
                                selectAllText.setText(R.string.select_all);
                                allSelected = false;
                            }

                        }
                    });
                }
            }
        });
        // Select-all writes !allSelected into every position and then flips the flag. For example,
        // with 4 rows and allSelected false, all four become true, allSelected becomes true, and
        // the label ends on select_all_un.
        RxView.clicks(selectAllText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectAllText.setText(R.string.select_all_un);
                int l = cachedAdapter.getCount();
                for (int i = 0; i < l; i++) {
                    cachedAdapter.getCheckedStates().put(i, !allSelected);
                }
                cachedAdapter.notifyDataSetChanged();
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllText.setText(R.string.select_all_un);
                } else {
                    selectAllText.setText(R.string.select_all);
                }
            }
        });
    }

    /**
     * 删除选中缓存视频
     */
    private void deleteSelected() {
        // Map keys are row positions, read here from 0 up to the map size and matched to
        // cachedList by the same index.
        Map<Integer, Boolean> checkedStates = cachedAdapter.getCheckedStates();
        // collect the selected items first, the list is reloaded after each deletion
        List<SQLDownLoadInfo> selected = new ArrayList<>();
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                selected.add(cachedList.get(i));
            }
        }
        int deletedCount = 0;
        for (SQLDownLoadInfo info : selected) {
            LogUtils.debug(info.getFilePath());

            // Each selected item has its file removed, then its record deleted by task id.
            DataCleanManager.deletePath(info.getFilePath(), true);
            realmHelper.deleteByTaskId(info.getTaskID());
            // The list is re-queried after every deletion and the adapter's states are rebuilt
            // from it. For example, with 5 cached items and 2 selected, the count text reads 4 and
            // then 3.
            cachedList = realmHelper.getSuccess();
            cachedAdapter.setCheckedStates(cachedList);
            deletedCount++;

            if (cachedList != null) {
                cachedCountText.setText(cachedList.size() + "");
            } else {
                cachedCountText.setText("0");
            }
        }
    }


    /**
     * 判断复选框是否全选
     */
    private Boolean isAllSelected(Map<Integer, Boolean> states) {
        // An empty map has no false entry, so the result is true when there are no rows.
        Boolean isAllSelected = true;
        // The loop iterates over a copy of the map's values.
        for (Boolean isSelected : new ArrayList<>(states.values())) {
            if (!isSelected) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list and adapter are rebuilt on every resume, so returning to this screen shows the
        // store's current finished downloads.
        cachedList = realmHelper.getSuccess();
        cachedAdapter = new CachedAdapter(App.getContext(), cachedList);
        cachedListView.setAdapter(cachedAdapter);

        // The in-progress count is the number of task infos the download manager holds.
        cachingCountText.setText(downloadManager.getTaskInfos().size() + "");
        // A null list from getSuccess is shown as zero cached items.
        if (cachedList != null) {
            cachedCountText.setText(cachedList.size() + "");
        } else {
            cachedCountText.setText("0");
        }
    }
}
