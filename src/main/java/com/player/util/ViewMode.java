package com.player.util;

/**
 * How the panorama is shown: the sphere seen from inside (default), fisheye, split-eye VR, a flat
 * image, little planet, front and back halves, the sphere from outside, a flat unrolled strip and
 * the wide-angle grid.
 */
public enum ViewMode {
    VIEWMODE_DEF,
    VIEWMODE_FISHEYE,
    VIEWMODE_VR,
    VIEWMODE_PLANE,
    VIEWMODE_LITTLEPLANET,
    VIEWMODE_FRONTBACK,
    VIEWMODEL_SPHERE,
    VIEWMODEL_LINEFLAT,
    VIEWMODEL_WIDE_ANGLE
}
