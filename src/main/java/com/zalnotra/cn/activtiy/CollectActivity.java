/*
 * Shows the user's favourites in a grid, where they can be opened, multi-selected and removed.
 * loadCollects fetches them through BfVodUtil, parses them with fastjson into BfVod objects and
 * rebuilds the adapter around the new list. Edit mode, entered through the title's right image,
 * shows checkboxes on each item and a menu. The selection lives in the adapter's checked-state map
 * keyed by position, and allSelected tracks the select-all toggle. deleteSelected drops the
 * checked items from the local list at once and asks the server to remove each one; a reply that
 * lands in isExist shows a failure toast and reloads.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.CollectAdapter;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 用户收藏界面
 */
public class CollectActivity extends MmBaseActivity {
    /**
     * 后退按钮
     */
    private ImageView backButton;
    /**
     * 页面标题，我的收藏
     */
    private TextView titleText;
    /**
     * 收藏列表的GridView
     */
    private GridView gridView;
    /**
     * 取消文本，用于进入编辑状态后的页面返回
     */
    private TextView cancelText;
    /**
     * 点击进入编辑状态
     */
    private ImageView editButton;

    /**
     * Found by the same view id as editButton, so both fields refer to one title image.
     */
    private ImageView deleteButton;
    /**
     * 点击进入编辑状态后显示，默认隐藏
     */
    private LinearLayout menuLayout;


    /**
     * Menu entry that toggles selecting every item.
     */
    private TextView selectAllText;
    /**
     * Menu entry that deletes the checked items.
     */
    private TextView deleteText;


    /**
     * 获取收藏信息列表
     */
    private List<BfVod> bfVods;
    /**
     * 页面收藏适配器
     */
    private CollectAdapter adapter;
    /**
     * 项目ITEM的CheckBox
     */
    private CheckBox itemCheckBox;
    /**
     * 记录全选状态
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_collect);
        StatusUtil.setStatusBarDark(true, this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 后退键
        backButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        // 页面标题，我的收藏
        titleText = (TextView) findViewById(R.id.tv_title_fragment_center);
        // 标题栏右侧按钮
        deleteButton = (ImageView) findViewById(R.id.img_title_fragment_right);
        // 设置后退键图标
        backButton.setImageResource(R.mipmap.ic_friend_back);
        // 取消编辑文本
        cancelText = (TextView) findViewById(R.id.tv_title_right);
        // 标题栏编辑按钮
        editButton = (ImageView) findViewById(R.id.img_title_fragment_right);
        // 菜单布局
        menuLayout = (LinearLayout) findViewById(R.id.ll_collect_menu);
        selectAllText = (TextView) findViewById(R.id.tv_collect_all);
        deleteText = (TextView) findViewById(R.id.tv_collect_delete);
        // Makes the shared right-hand title image visible; its clicks run the edit-mode handler.
        deleteButton.setVisibility(View.VISIBLE);
        titleText.setText("我的收藏");
        // 获取收藏界面中GridView
        gridView = (GridView) findViewById(R.id.gv_collect);
        // 初始化收藏Bfvod内容列表
        bfVods = new ArrayList<BfVod>();
        // 页面收藏适配器
        adapter = new CollectAdapter(App.getContext(), bfVods);
        // 设置适配器
        gridView.setAdapter(adapter);
        // Because deleteButton and editButton are one view, this sets the icon of the edit entry.
        deleteButton.setImageResource(R.mipmap.ic_my_cache_delete);
        bindListeners();
        loadCollects();
    }

    /**
     * 加载收藏列表
     */
    private void loadCollects() {
        // The isExist branch does nothing; only a fresh notExist reply fills the grid.
        BfVodUtil.getCollection(new AbsCallback() {
            @Override
            public void isExist(Object response) {
                onCollectsExist((MmResponse) response);
            }

            @Override
            public void notExist(Object response) {
                onCollectsLoaded((MmResponse) response);
            }

            public void onCollectsExist(MmResponse response) {
                if (!response.isFromCache()) {
                }
            }

            public void onCollectsLoaded(MmResponse response) {
                // Cached replies and a null list_result leave the grid as it is.
                if (!response.isFromCache() && response.getList_result() != null) {
                    // The field is reassigned to the parsed list, so a new adapter is built on it
                    // and set; later handlers read bfVods and adapter from these fields.
                    bfVods = JSON.parseArray(response.getList_result().toString(), BfVod.class);
                    adapter = new CollectAdapter(App.getContext(), bfVods);
                    gridView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * 绑定页面控件的监听
     */
    private void bindListeners() {
        // 绑定GridView的Item监听
        RxAdapterView.itemClicks(gridView).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Reads the clicked item from the current adapter and opens playback with it.
                BfVod data = (BfVod) adapter.getItem(position);
                PlayAcvtity.start(App.getContext(), data);
            }
        });
        // 后退键绑定监听事件
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        /*
         批量删除选择项
         */
        RxView.clicks(deleteText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                deleteSelected();
            }
        });

        // 绑定CollectActivity页面取消事件
        RxView.clicks(cancelText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Leaving edit mode shows the edit image, hides cancel, the checkboxes and the
                // menu, and resets every position to unchecked.
                editButton.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                adapter.setCheckBoxVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                gridView.setClickable(false);

                for (int i = 0, len = bfVods.size(); i < len; i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                adapter.notifyDataSetChanged();

            }
        });
        // 绑定编辑收藏状态信息的Button事件
        RxView.clicks(editButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Every position is reset to unchecked before edit mode starts, so the checked map
                // has one entry for each item index.
                for (int i = 0, len = bfVods.size(); i < len; i++) {
                    adapter.getCheckedStates().put(i, false);
                }
                editButton.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
                adapter.setCheckBoxVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                cancelText.setText("取消");
                adapter.notifyDataSetChanged();
                // GridView的Item可点击
                gridView.setClickable(true);
                // An AdapterView holds a single item click listener, so this replaces the one set
                // through itemClicks above and handles clicks from now on, in and out of edit
                // mode.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // After cancel hides the menu, clicks still reach this listener, so they
                        // fall through to opening playback.
                        if (menuLayout.getVisibility() != View.VISIBLE) {
                            PlayAcvtity.start(App.getContext(), (BfVod) adapter.getItem(i));
                            return;
                        }
                        // The checkbox inside the clicked cell is flipped directly and the same
                        // value is stored for position i, so no adapter refresh is needed.
                        itemCheckBox = (CheckBox) view.findViewById(R.id.cbox_collect);
                        if (itemCheckBox.isChecked()) {
                            itemCheckBox.setChecked(false);
                            adapter.checkedStates.put(i, false);
                        } else {
                            itemCheckBox.setChecked(true);
                            adapter.checkedStates.put(i, true);
                        }
                        // After each toggle, the select-all label and flag follow whether every
                        // stored state is true.
                        if (isAllSelected(adapter.getCheckedStates())) {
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
        /*
          点击Menu里面的全选按钮
         */
        RxView.clicks(selectAllText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                selectAllText.setText(R.string.select_all_un);
                // Example: with allSelected false, every position is set true, then the flag flips
                // to true and the label shows the unselect text; the next click sets all to false.
                for (int i = 0, len = bfVods.size(); i < len; i++) {
                    adapter.getCheckedStates().put(i, !allSelected);
                }
                adapter.notifyDataSetChanged();
                allSelected = !allSelected;
                if (allSelected)
                    selectAllText.setText(R.string.select_all_un);
                else
                    selectAllText.setText(R.string.select_all);

            }
        });
    }

    /**
     * 启动收藏Activity
     *
     * @param context 页面上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        // The new-task flag lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 删除CheckBox选择的多个项目
     */
    private void deleteSelected() {
        Map<Integer, Boolean> map = adapter.getCheckedStates();
        // j counts the items already removed, so i - j maps an original position to its index in
        // the shrinking list; for example, checked positions 1 and 2 remove index 1 and then index
        // 2 - 1 = 1.
        int j = 0;
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {
                // The item is read before it is removed so its file id is still at hand for the
                // server call.
                BfVod temp = (BfVod) adapter.getItem(i - j);
                // 从适配器中删除数据
                bfVods.remove(i - j);
                j++;
                // 从收藏列表中删除
                BfVodUtil.removeCollection(temp.getFileid(), new AbsCallback() {
                    @Override
                    public void isExist(Object response) {
                        onDeleteExist((MmResponse) response);
                    }

                    @Override
                    public void notExist(Object response) {
                        onDeleteResponse((MmResponse) response);
                    }

                    public void onDeleteExist(MmResponse response) {
                        if (!response.isFromCache()) {
                            Toast.makeText(App.getContext(), "删除收藏失败", Toast.LENGTH_SHORT).show();
                            loadCollects();
                        }
                    }

                    public void onDeleteResponse(MmResponse response) {
                        if (!response.isFromCache()) {
                        }
                    }
                });
                LogUtils.log("" + i);
            }
        }
        // A new adapter over the shortened list is set with its checkboxes shown, so the screen
        // stays in edit mode.
        adapter = new CollectAdapter(App.getContext(), bfVods);
        adapter.setCheckBoxVisibility(View.VISIBLE);
        gridView.setAdapter(adapter);
    }

    /**
     * 判断当前所有数据是否全部选择
     */
    private Boolean isAllSelected(Map<Integer, Boolean> map) {
        // Returns false at the first unchecked value, and true when every value is true; an empty
        // map yields true.
        List<Boolean> list = new ArrayList<Boolean>(map.values());
        Boolean flag = true;
        for (Boolean b : list)
            if (!b)
                return false;

        return flag;
    }
}
