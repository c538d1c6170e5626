/*
 * A vertical wheel of items (CityPickerDialog and the pickers): it shows visibleItems rows with the
 * current item in the middle. Dragging moves it a row at a time, tapping a row tells the clicked
 * listeners, and every change of the current item tells the changed listeners.
 */
package com.zalnotra.cn.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnotra.cn.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickedListeners = new ArrayList<>();
    private float touchY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        invalidateWheel(true);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel(false);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addClickedListener(OnWheelClickedListener listener) {
        clickedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index, animated, 400);
    }

    /**
     * Moves to an item: wrapped round on a cyclic wheel, else kept within the items. An animated
     * move steps one row at a time over the duration.
     */
    public void setCurrentItem(int index, boolean animated, int durationMs) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        final int target = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        if (!animated || Math.abs(target - currentItem) < 2) {
            moveTo(target);
            return;
        }
        final int step = target > currentItem ? 1 : -1;
        final int delay = durationMs / Math.abs(target - currentItem);
        post(new Runnable() {
            @Override
            public void run() {
                moveTo(currentItem + step);
                if (currentItem != target) {
                    postDelayed(this, delay);
                }
            }
        });
    }

    private void moveTo(int index) {
        int old = currentItem;
        currentItem = index;
        invalidateWheel(false);
        if (old != index) {
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Builds the rows again from the adapter (it keeps no cached rows, so clearCaches changes nothing). */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        for (int row = -visibleItems / 2; row <= visibleItems / 2; row++) {
            int index = currentItem + row;
            if (count == 0) {
                index = -1;
            } else if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                index = -1;
            }
            View item = adapter.getItem(index, this);
            item.setTag(index);
            addView(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                int rows = rowHeight > 0 ? (int) ((touchY - event.getY()) / rowHeight) : 0;
                if (rows != 0) {
                    dragged = true;
                    touchY -= rows * rowHeight;
                    setCurrentItem(currentItem + rows, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (int i = 0; !dragged && i < getChildCount(); i++) {
                    View row = getChildAt(i);
                    int index = (Integer) row.getTag();
                    if (index >= 0 && event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
                        for (OnWheelClickedListener listener : clickedListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
