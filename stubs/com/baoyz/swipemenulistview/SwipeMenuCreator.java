/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator (not served): fills the menu that
 * each row of a SwipeMenuListView opens.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
