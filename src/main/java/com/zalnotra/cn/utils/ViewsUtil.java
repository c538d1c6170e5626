/*
 * Sizes a ListView to the full height of all its items, so the list shows every row at once
 * instead of scrolling.
 */
package com.zalnotra.cn.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewsUtil {
    public static void setListViewHeight(ListView listView){
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        int count = listAdapter.getCount();
        int totalHeight = 0;
        // Each item view is built fresh with no convertView, measured unconstrained, and its
        // height added to the total.
        for (int i = 0; i < count; i++) {
            View view = listView.getAdapter().getView(i, null, listView);
            view.measure(0, 0);
            totalHeight = totalHeight + view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 50 px with a 2 px divider give 150 + 2·2 =
        // 154, and no items give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, count - 1));
        listView.setLayoutParams(params);
    }
}
