/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuItem (not served): one button of a row's
 * menu. The setters keep the short names the app calls: f background (a colour or drawable
 * resource), g width in pixels, d title (a string resource), b title size in sp, c title colour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void f(int resId) {
        background = context.getResources().getDrawable(resId, null);
    }

    public void g(int width) {
        this.width = width;
    }

    public void d(int resId) {
        title = context.getString(resId);
    }

    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    public void c(int titleColor) {
        this.titleColor = titleColor;
    }
}
