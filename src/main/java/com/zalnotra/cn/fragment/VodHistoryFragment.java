/*
 * Shows the user's on-demand viewing history in a grid and lets entries be selected and deleted in
 * an edit mode. loadHistory fills historyList and builds the adapter when the history response
 * arrives. Until then adapter is null, so enterEditMode and the cancel handler do nothing.
 * enterEditMode shows the checkboxes and the menu bar and takes over item clicks to toggle
 * selection. The select-all and delete texts act on the adapter's position-keyed checked-state
 * map. A String event on RxBus leaves edit mode, and that subscription is released in
 * onDestroyView.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.adapter.VodHistoryAdapter;
import com.zalnotra.cn.domain.BfVodHistory;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class VodHistoryFragment extends Fragment {

    private GridView gridView;
    private LinearLayout menuLayout;
    private CheckBox checkBox;
    private TextView selectAllText;
    private TextView deleteText;

    /**
     * Created only when a non-cached history response arrives and rebuilt after each delete; null
     * before that.
     */
    private VodHistoryAdapter adapter;
    /**
     * Whether every position is currently checked; flipped by the select-all handler and
     * recomputed after each manual toggle in edit mode.
     */
    private boolean allSelected = false;
    /**
     * Backing list handed to the adapter: starts empty, is replaced by the parsed response, then
     * shrinks in place when deleteSelected removes entries.
     */
    private List<BfVodHistory> historyList;
    /**
     * Kept so onDestroyView can stop receiving bus events once the view is gone.
     */
    private Subscription cancelSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View view = inflater.inflate(R.layout.fragment_vod_history, container, false);
        initViews(view);

        // 监听取消按钮的点击事件
        cancelSubscription = RxBus.getInstance()
                .toObserverable(String.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onCancelSelection((String) o);
                    }

                    // Reacts only to the cancel key, and any other String posted on the bus is
                    // ignored. It hides the checkboxes and menu and clears every checked state, so
                    // the next edit session starts with nothing selected. For example, with 3
                    // entries positions 0, 1 and 2 are all set to false.
                    public void onCancelSelection(String eventKey) {
                        if (!"".equals(eventKey)) {
                            if (eventKey.equals("vod_hository_cancel_click") && adapter != null) {

                                adapter.setCheckBoxVisibility(View.GONE);
                                menuLayout.setVisibility(View.GONE);

                                int size = historyList.size();
                                for (int i = 0; i < size; i++) {
                                    adapter.getCheckedStates().put(i, false);
                                }
                                adapter.setCheckBoxVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        return view;
    }

    @Override
    public void onDestroyView() {
        if (cancelSubscription != null) {
            cancelSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Starts the asynchronous history load before wiring listeners. The listeners look up adapter
     * only when they fire, so it may still be null at this point.
     */
    private void initViews(View view) {

        gridView = (GridView) view.findViewById(R.id.gv_vod_history);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_vod_history_menu);
        selectAllText = (TextView) view.findViewById(R.id.tv_vod_history_all);
        deleteText = (TextView) view.findViewById(R.id.tv_vod_history_delete);

        // An empty list lets size-based loops run safely before any response arrives.
        historyList = new ArrayList<>();

        loadHistory(); // 加载历史记录

        bindListeners();

    }

    private void bindListeners() {

        // Item 点击事件
        RxAdapterView.itemClicks(gridView)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onItemClick((Integer) o);
                    }

                    // Maps the clicked grid position to its history entry and opens playback. Once
                    // enterEditMode calls setOnItemClickListener, that listener replaces the one
                    // RxAdapterView installed, so this handler no longer fires.
                    public void onItemClick(Integer position) {
                        BfVodHistory history = (BfVodHistory) adapter.getItem(position);
                        PlayAcvtity.start(App.getContext(), history.getBfVod());
                    }
                });

        // 删除 点击事件
        RxView.clicks(deleteText)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onDeleteClick((Void) o);
                    }

                    public void onDeleteClick(Void nil) {
                        deleteSelected();
                    }
                });

        // 全选 点击事件
        RxView.clicks(selectAllText)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onSelectAllClick((Void) o);
                    }

                    // Sets every position to the negation of allSelected, then flips the flag and
                    // sets the label to match. For example, with allSelected false every entry
                    // becomes checked, allSelected becomes true and the label shows select_all_un.
                    public void onSelectAllClick(Void nil) {
                        selectAllText.setText(R.string.select_all_un);

                        int size = historyList.size();
                        for (int i = 0; i < size; i++) {
                            adapter.getCheckedStates().put(i, !allSelected);
                        }
                        adapter.notifyDataSetChanged();
                        allSelected = !allSelected;
                        if (allSelected) {
                            selectAllText.setText(R.string.select_all_un);
                        } else {
                            selectAllText.setText(R.string.select_all);
                        }

                    }
                });

    }

    // 加载历史记录
    private void loadHistory() {
        // Only the notExist branch of the callback fills the list. It parses list_result from its
        // string form as a JSON array of BfVodHistory.
        LiveUtil.getInstance()
                .getVodHistory(new AbsCallback() {
                    @Override
                    public void isExist(Object content) {
                        onExist((MmResponse) content);
                    }

                    @Override
                    public void notExist(Object content) {
                        onNotExist((MmResponse) content);
                    }

                    public void onExist(MmResponse mmResponse) {
                        final boolean isFromCache = mmResponse.isFromCache();
                        if (!isFromCache) {}
                    }

                    public void onNotExist(MmResponse mmResponse) {
                        final boolean isFromCache = mmResponse.isFromCache();
                        // Cached responses are ignored, so only a fresh response rebuilds the
                        // adapter.
                        if (isFromCache) return;

                        if (null != mmResponse.getList_result()) {
                            historyList = JSON.parseArray(mmResponse.getList_result()
                                    .toString(), BfVodHistory.class);

                            // The parser may return null, so fall back to an empty list to keep
                            // the adapter and the size loops working.
                            if (null == historyList) {
                                historyList = new ArrayList<>();
                            }
                            adapter = new VodHistoryAdapter(App.getContext(), historyList);
                            gridView.setAdapter(adapter);
                        }

                    }
                });
    }

    /**
     * Returns early if the history has not loaded. Otherwise it shows the checkboxes and menu,
     * clears all selections and installs an item listener that handles both selection and plain
     * clicks.
     */
    public void enterEditMode() {
        if (adapter == null) {
            return;
        }
        adapter.setCheckBoxVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);

        int size = historyList.size();
        for (int i = 0; i < size; i++) {
            adapter.getCheckedStates().put(i, false);
        }
        adapter.notifyDataSetChanged();

        gridView.setClickable(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the menu is hidden, the listener behaves like the normal click handler and
                // starts playback.
                if (menuLayout.getVisibility() != View.VISIBLE) {
                    PlayAcvtity.start(App.getContext(), ((BfVodHistory) adapter.getItem(position)).getBfVod());
                    return;
                }
                // Updates both the row's CheckBox and the adapter's map, so the choice survives
                // the redraw triggered by notifyDataSetChanged below.
                checkBox = (CheckBox) view.findViewById(R.id.cbox_vod_history);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    adapter.checkedStates.put(position, false);
                } else {
                    checkBox.setChecked(true);
                    adapter.checkedStates.put(position, true);
                }

                // Keeps the select-all label and flag in step with manual toggling. Once every
                // value in the map is true, the next select-all press clears them all.
                if (isAllChecked(adapter.getCheckedStates())) {
                    selectAllText.setText(R.string.select_all_un);
                    allSelected = true;
                } else {
                    selectAllText.setText(R.string.select_all);
                    allSelected = false;
                }

                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Removes each checked entry from the local list and asks the server to drop it by file id,
     * then shows the shortened list with checkboxes still visible. offset counts the removals so
     * far, because each removal shifts later items left. For example, with checked positions 1 and
     * 3 in a list of 5, index 1 is removed, then index 3-1=2, which held the original position 3.
     */
    private void deleteSelected() {
        Map<Integer, Boolean> states = adapter.getCheckedStates();

        int offset = 0; // 计算被删除的个数

        for (int i = 0; i < states.size(); i++) {

            if (states.get(i)) {
                LogUtils.debug("删除：" + i);
                BfVodHistory history = (BfVodHistory) adapter.getItem(i - offset);
                historyList.remove(i - offset);
                offset++;
                // Server results are not acted on; the local list has already been updated.
                BfVodUtil.removeHistory(history.getFileid(), new AbsCallback() {
                    @Override
                    public void isExist(Object content) {
                        onExist((MmResponse) content);
                    }

                    @Override
                    public void notExist(Object content) {
                        onNotExist((MmResponse) content);
                    }

                    public void onExist(MmResponse mmResponse) {}

                    public void onNotExist(MmResponse mmResponse) {}
                });

            }

        }

        // 更新适配器
        adapter = new VodHistoryAdapter(App.getContext(), historyList);
        adapter.setCheckBoxVisibility(View.VISIBLE);
        gridView.setAdapter(adapter);
    }

    /**
     * Returns true when no value in the map is false, which includes an empty map.
     */
    private Boolean isAllChecked(Map<Integer, Boolean> states) {

        List<Boolean> temp = new ArrayList<Boolean>(states.values());

        for (Boolean b : temp) {
            if (!b) {
                return false;
            }
        }

        return true;
    }

}
