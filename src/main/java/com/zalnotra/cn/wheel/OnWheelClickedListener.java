/*
 * Told when an item row of a WheelView is tapped, with the index of that item.
 */
package com.zalnotra.cn.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
