package com.player.util.structs;

/** A rectangle in pixels: top-left corner and size. */
public class CGRect {
    public int x, y, width, height;

    public static CGRect make(int x, int y, int width, int height) {
        CGRect rect = new CGRect();
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }
}
