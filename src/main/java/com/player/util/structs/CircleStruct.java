package com.player.util.structs;

/** A circle found in a lens image: centre (cx, cy) and radius dr, in pixels. */
public class CircleStruct {
    public float cx, cy, dr;
}
