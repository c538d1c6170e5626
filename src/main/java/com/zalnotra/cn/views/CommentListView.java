/*
 * A ListView that measures itself tall enough to show all its rows, for use inside another
 * scrolling container where a normal ListView would show only part.
 */
package com.zalnotra.cn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CommentListView extends ListView
{

    public CommentListView(Context context)
    {
        super(context);
    }


    public CommentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CommentListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MeasureSpec stores the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold. With AT_MOST, the list measures every child and takes their
        // full combined height instead of a bounded one.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
