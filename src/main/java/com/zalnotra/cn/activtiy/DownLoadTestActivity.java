/*
 * Lists download tasks and offers pause or resume for all of them, a multi-select edit mode and a
 * test control that adds one fixed download. initViews posts a delayed message whose handler takes
 * the shared DownLoadManager from DownLoadService and creates the CachingAdapter. Both fields stay
 * null until that message runs, and every listener that touches them depends on it. Selection is
 * kept in position-to-boolean maps inside the adapter. The edit controls swap which title control
 * is visible and reset those maps, and the select-all text toggles allSelected.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.CachingAdapter;
import com.zalnotra.cn.filedownloader.download.DownLoadManager;
import com.zalnotra.cn.filedownloader.download.DownLoadService;
import com.zalnotra.cn.filedownloader.download.TaskInfo;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class DownLoadTestActivity extends MmBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ImageView rightButton;
    private CheckBox startStopCheckBox;
    private ListView listView;
    private List<TaskInfo> taskList;
    private CachingAdapter cachingAdapter;
    private DownLoadManager downLoadManager;
    /**
     * Holds the checkbox of the last row clicked in selection mode; it is reassigned on every item
     * click.
     */
    private CheckBox itemCheckBox;
    private TextView selectAllText;
    private LinearLayout menuLayout;
    private TextView deleteText;
    private TextView numsText;
    private TextView rightTitleText;
    private int itemIndex = 0;
    /**
     * Tracks whether every row is currently marked; the select-all control reads it and flips it.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent with dark icons before the layout
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }

        setContentView(R.layout.activity_my_cache_caching);
        initViews();
    }

    private void initViews() {
        taskList = new ArrayList<TaskInfo>();
        // The manager and adapter are created 50 ms later in handler rather than here; handler
        // does not check the message code.
        handler.sendEmptyMessageDelayed(1, 50);

        backButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        rightButton = (ImageView) findViewById(R.id.img_title_fragment_right);

        backButton.setImageResource(R.mipmap.ic_friend_back);

        startStopCheckBox = (CheckBox) findViewById(R.id.cbox_my_caching_start_or_stop);
        listView = (ListView) findViewById(R.id.lv_my_cache_caching);
        menuLayout = (LinearLayout) findViewById(R.id.ll_caching_menu);
        selectAllText = (TextView) findViewById(R.id.tv_caching_all);
        deleteText = (TextView) findViewById(R.id.tv_caching_delete);
        numsText = (TextView) findViewById(R.id.tv_my_cache_caching_nums);
        rightTitleText = (TextView) findViewById(R.id.tv_title_right);

        titleText.setText(R.string.tv_my_box_one);
        rightButton.setImageResource(R.mipmap.ic_my_cache_delete);

        bindListeners();
    }


    private void bindListeners() {

        // Checked pauses every task and relabels the box to offer starting all; unchecked starts
        // every task. notifyDataSetChanged then redraws each row.
        startStopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    startStopCheckBox.setText(R.string.tv_all_start);
                    downLoadManager.pauseAllTasks();
                    cachingAdapter.notifyDataSetChanged();
                } else {
                    startStopCheckBox.setText(R.string.tv_all_stop);
                    downLoadManager.startAllTasks();
                    cachingAdapter.notifyDataSetChanged();
                }
            }
        });

        // The back icon adds the fixed "test1" task (the download_test_url setting) instead of closing the screen. A return of 1
        // means the task was accepted, and it is appended to the adapter; any other value shows
        // the already-exists toast.
        RxView.clicks(backButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        if (downLoadManager.addTask("test1", App.downloadTestUrl, "测试下载的视频.mp4") == 1) {
                            cachingAdapter.addTaskInfo(downLoadManager.getTaskInfo("test1"));
                            cachingAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show2("文件或者任务已经存在");
                        }
                    }
                });


        RxView.clicks(deleteText)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        deleteSelected();
                    }
                });

        // Leaves selection mode. It restores the delete icon, hides row checkboxes, shows the
        // adapter's edit views, hides the bottom menu and unmarks positions 0 to
        // the last row.
        RxView.clicks(rightTitleText)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        rightButton.setVisibility(View.VISIBLE);
                        rightTitleText.setVisibility(View.GONE);
                        cachingAdapter.setCheckBoxVisibility(View.GONE);
                        cachingAdapter.setEditMode(View.VISIBLE);
                        menuLayout.setVisibility(View.GONE);
                        listView.setClickable(false);
                        listView.setOnItemClickListener(null);

                        int sizes = cachingAdapter.getCount();
                        for (int index = 0; index < sizes; index++) {
                            cachingAdapter.getCheckedStates().put(index, false);
                        }
                    }
                });

        // Enters selection mode. Every position is unmarked, row checkboxes and the bottom menu
        // are shown, the right title reads "取消" and a row click listener is installed to toggle
        // marks.
        RxView.clicks(rightButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        int size = cachingAdapter.getCount();
                        for (int index = 0; index < size; index++) {
                            cachingAdapter.getCheckedStates().put(index, false);
                        }
                        rightButton.setVisibility(View.GONE);
                        rightTitleText.setVisibility(View.VISIBLE);
                        cachingAdapter.setCheckBoxVisibility(View.VISIBLE);
                        cachingAdapter.setEditMode(View.GONE);
                        menuLayout.setVisibility(View.VISIBLE);
                        rightTitleText.setText("取消");
                        cachingAdapter.notifyDataSetChanged();
                        listView.setClickable(true);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Flips the row's own checkbox and stores the new state under the
                                // row position in the static CachingAdapter.checkedStates.
                                itemCheckBox = (CheckBox) view.findViewById(R.id.cbox_cache_caching);
                                if (itemCheckBox.isChecked()) {
                                    itemCheckBox.setChecked(false);
                                    CachingAdapter.checkedStates.put(position, false);
                                } else {
                                    itemCheckBox.setChecked(true);
                                    CachingAdapter.checkedStates.put(position, true);
                                }

                                // The label and flag are recomputed from the adapter's
                                // checked-state map after each click.
                                if (isAllSelected(cachingAdapter.getCheckedStates())) {
                                    selectAllText.setText(R.string.select_all_un);
                                    allSelected = true;
                                } else {
                                    selectAllText.setText(R.string.select_all);
                                    allSelected = false;
                                }
                            }
                        });
                    }
                });

        // Marks every position with the opposite of allSelected and then flips the flag. For
        // example, with allSelected false and 3 rows, positions 0–2 become true, allSelected
        // becomes true and the label shows select_all_un.
        RxView.clicks(selectAllText)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        selectAllText.setText(R.string.select_all_un);
                        int size = cachingAdapter.getCount();
                        for (int index = 0; index < size; index++) {
                            cachingAdapter.getCheckedStates().put(index, !allSelected);
                        }
                        cachingAdapter.notifyDataSetChanged();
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
     * Only logs the index of each checked position. It reads keys 0 to size-1, so the map is
     * expected to hold every position from 0 with no gaps.
     */
    private void deleteSelected() {
        Map<Integer, Boolean> checkedStates = cachingAdapter.getCheckedStates();
        int size = checkedStates.size();
        for (int index = 0; index < size; index++) {
            if (checkedStates.get(index)) {
                LogUtils.log(index + "");
            }
        }
    }


    /**
     * Runs for the delayed message. It binds the manager to the current user's id, sets it to
     * Wi-Fi only and builds the adapter over the manager before attaching it to the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downLoadManager = DownLoadService.getManager();
            downLoadManager.setUserId(App.currentUser.getUuid());
            downLoadManager.setWifiOnly(true);
            cachingAdapter = new CachingAdapter(DownLoadTestActivity.this, downLoadManager);
            listView.setAdapter(cachingAdapter);

        }
    };

    /**
     * Returns false at the first false value and true otherwise. An empty map therefore counts as
     * all selected, while {0:true, 1:false} gives false.
     */
    private Boolean isAllSelected(Map<Integer, Boolean> states) {
        boolean isAllSelected = true;
        List<Boolean> values = new ArrayList<Boolean>(states.values());

        for (Boolean bool : values) {
            if (!bool) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DownLoadTestActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}
