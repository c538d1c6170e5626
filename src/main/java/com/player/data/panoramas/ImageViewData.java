/*
 * Holds the view element of a scene: starting look-at angles, field of view, VR eye settings, view
 * mode and gyro flag. Every attribute is optional, so a missing one keeps its initial value.
 * minYaw, maxYaw, minPitch, maxPitch, defaultFov and defaultVrFov are not annotated, so they
 * always keep their initial values after parsing.
 */
package com.player.data.panoramas;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "view", strict = false)
public class ImageViewData {


    /**
     * The default template writes 170, which replaces 130 on read.
     */
    @Attribute(name = "maxfov", required = false)
    public float maxFov = 130f;

    public float defaultFov = 30f;

    public float minYaw = -180f;

    public float maxYaw = 180f;
    public float minPitch = -90f;
    public float maxPitch = 90f;

    // 默认左右视窗视角
    @Attribute(name = "vrfov", required = false)
    public float vrFov = 90f;
    public float defaultVrFov = 95f;
    // 右眼
    @Attribute(name = "righteye", required = false)
    public float rightEye = 0f;

    @Attribute(name = "fov", required = false)
    public float fov = 65f; // 默认fov

    @Attribute(name = "hlookat", required = false)
    public float horizontalLookAt = 0; // 水平角度

    @Attribute(name = "vlookat", required = false)
    public float verticalLookAt = 0; // 垂直角度

    @Attribute(name = "viewmodel", required = false)
    public String viewMode = "default";

    @Attribute(name = "gyroEnable", required = false)
    public boolean gyroEnabled = false;

}
