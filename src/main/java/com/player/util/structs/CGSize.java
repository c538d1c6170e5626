package com.player.util.structs;

/** A size in pixels. */
public class CGSize {
    public int width, height;

    public static CGSize make(int width, int height) {
        CGSize size = new CGSize();
        size.width = width;
        size.height = height;
        return size;
    }
}
