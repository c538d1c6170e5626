/*
 * Shows the shared download manager's in-progress tasks in a list and lets the user stop or start
 * all of them, or switch into a multi-select mode to pick and delete tasks. The adapter and this
 * activity share one checked-state map keyed by row position. Row clicks, the select-all toggle
 * and both mode switches write into that map, and deleteChecked reads it back. The header swaps
 * between a delete icon, which enters select mode, and a text button, which leaves it; the bottom
 * menu with select-all and delete is visible only in between.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.zalnotra.cn.filedownloader.download.TaskInfo;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 正在缓存的页面
 */

public class MyCachingActivity extends MmBaseActivity {

    private ImageView backIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private CheckBox startStopCheckBox;
    private List<TaskInfo> taskInfos;
    private ListView listView;
    private CachingAdapter adapter;
    private TextView rightText;//右上角 多选
    //菜单
    private LinearLayout menuLayout;
    private CheckBox itemCheckBox;
    private TextView selectAllText;//全选
    private TextView deleteText;//删除
    /**
     * Taken from App, so stop, start and delete act on the same manager the adapter was built
     * with.
     */
    private DownLoadManager downLoadManager;
    private int checkedCount=0;
    private TextView numsText;

    /**
     * Mirrors whether every row is checked; the select-all handler inverts it, and row clicks
     * recompute it through isAllSelected.
     */
    private boolean allSelected = false;//默认不选中

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such as
     * the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCachingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }
        setContentView(R.layout.activity_my_cache_caching);
        initViews();
    }

    private void initViews() {

        taskInfos = new ArrayList<>();

        downLoadManager = App.getDownLoadManager();
        adapter = new CachingAdapter(this,downLoadManager);
        LogUtils.debug(downLoadManager.getTaskInfos().size()+":MyCachingActivity");
        backIcon = (ImageView) findViewById(R.id.img_title_fragment_left);
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        rightIcon = (ImageView) findViewById(R.id.img_title_fragment_right);
        backIcon.setImageResource(R.mipmap.ic_friend_back);

        startStopCheckBox = (CheckBox) findViewById(R.id.cbox_my_caching_start_or_stop);
        listView = (ListView) findViewById(R.id.lv_my_cache_caching);

        menuLayout = (LinearLayout) findViewById(R.id.ll_caching_menu);
        selectAllText = (TextView) findViewById(R.id.tv_caching_all);
        deleteText = (TextView) findViewById(R.id.tv_caching_delete);
        numsText = (TextView) findViewById(R.id.tv_my_cache_caching_nums);

        rightText = (TextView) findViewById(R.id.tv_title_right);

        titleText.setText(R.string.tv_my_box_one);
        rightIcon.setImageResource(R.mipmap.ic_my_cache_delete);
        listView.setAdapter(adapter);

        initListeners();
    }

    private void initListeners() {
        startStopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked box means tasks are stopped, so the label then offers starting all;
                // unchecking starts every task and offers stopping. The adapter is notified so
                // rows redraw with the new task states.
                if (b) {
                    startStopCheckBox.setText(R.string.tv_all_start);
                    downLoadManager.pauseAllTasks();
                    adapter.notifyDataSetChanged();
                } else {
                    startStopCheckBox.setText(R.string.tv_all_stop);
                    downLoadManager.startAllTasks();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        RxView.clicks(backIcon).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(deleteText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                 deleteChecked();
            }
        });
        RxView.clicks(rightText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Leaves select mode: restores the delete icon, hides row checkboxes and the menu,
                // shows per-row controls again, disables row clicks and clears the stored checked
                // states.
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                adapter.setCheckBoxVisibility(View.GONE);//隐藏
                adapter.setEditMode(View.VISIBLE);//显示
                menuLayout.setVisibility(View.GONE);
                listView.setClickable(false);//取消条目点击事件
                int size = adapter.getCount();
                for (int i = 0; i < size; i++) {
                    adapter.getCheckedStates().put(i, false);//多选框全不选中
                }
            }
        });
        RxView.clicks(rightIcon).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //设置CheckBox 都不选中
                int size = adapter.getCount();
                for (int i = 0; i < size; i++) {
                    adapter.getCheckedStates().put(i, false);//多选框全不选中
                }
                // Enters select mode, the reverse of the text button handler. States are cleared
                // first so no row starts out checked, then the header text becomes the cancel
                // button and the adapter is notified so rows show their checkboxes.
                rightIcon.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);

                adapter.setCheckBoxVisibility(View.VISIBLE);//显示
                adapter.setEditMode(View.GONE);//隐藏
                menuLayout.setVisibility(View.VISIBLE);
                rightText.setText("取消");
                adapter.notifyDataSetChanged();
                listView.setClickable(true);//启动条目点击事件

                // Installed on every entry into select mode; setting it again replaces the
                // previous listener rather than adding a second one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The checkbox is read from the clicked row's own view, so its visible
                        // state and the stored state for that position are flipped together.
                        itemCheckBox = (CheckBox) view.findViewById(R.id.cbox_cache_caching);
                        //切换checkbox 并保存条目的选中状态
                        if (itemCheckBox.isChecked()) {
                            itemCheckBox.setChecked(false);
                            adapter.checkedStates.put(position, false);//取消选中
                        } else {
                            itemCheckBox.setChecked(true);
                            adapter.checkedStates.put(position, true);//勾选中
                        }
                        //判断是否全部选中
                        if (isAllSelected(adapter.getCheckedStates())){
                            // The select-all label and flag follow the whole map, so checking the
                            // last unchecked row flips the button to its deselect text.
                            selectAllText.setText(R.string.select_all_un);
                            allSelected = true;
                        }else {
                            selectAllText.setText(R.string.select_all);;
                            allSelected = false;
                        }

                    }
                });
            }
        });

        RxView.clicks(selectAllText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectAllText.setText(R.string.select_all_un);
                //1.全部选中 或 取消选中  2.更新checkbox状态
                int size = adapter.getCount();
                // Writes the inverse of the current flag to every position, then flips the flag:
                // with allSelected false every row becomes true and the flag becomes true, so the
                // next tap clears them all.
                for (int i = 0; i < size; i++) {
                    adapter.getCheckedStates().put(i, !allSelected);
                }
                adapter.notifyDataSetChanged();//更新listview
                allSelected = !allSelected;

                if (allSelected){
                    selectAllText.setText(R.string.select_all_un);
                }else {
                    selectAllText.setText(R.string.select_all);
                }
            }
        });
    }

    private void deleteChecked() {
        // The map is captured from the adapter before the loop, so rebuilding the adapter below
        // does not replace the states being iterated.
        Map<Integer, Boolean> map = adapter.getCheckedStates();
        int count = 0;
        // Keys are expected to run from 0 to size-1; a missing key would unbox null in map.get and
        // throw.
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)){
                // count is the number of rows already deleted, so i-count is where original row i
                // now sits after the earlier removals. Example: with rows 0 and 2 checked, row 0
                // is read at 0, then row 2 is read at 2-1=1.
                TaskInfo taskInfo = (TaskInfo) adapter.getItem(i-count);
                downLoadManager.cancelTask(taskInfo.getTaskID());
                // A new adapter is built and attached after each deletion, so the next getItem
                // call goes to an adapter created after that task was removed.
                adapter = new CachingAdapter(App.getContext(),downLoadManager);
                adapter.setCheckBoxVisibility(View.VISIBLE);//显示
                adapter.setEditMode(View.GONE);//隐藏
                listView.setAdapter(adapter);
                count++;
                LogUtils.debug(""+i);
            }
        }

    }
    //如果数据中只要包含false状态就return false
    private Boolean isAllSelected(Map<Integer, Boolean> map) {
        // The values are copied into a list and scanned for the first false; an empty map
        // therefore counts as all selected.
        ArrayList<Boolean> booleanArrayList = new ArrayList<>(map.values());
        for (Boolean value : booleanArrayList) {
            if (!value) {
                return false;
            }
        }
        return true;
    }
}
