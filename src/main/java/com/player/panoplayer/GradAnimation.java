package com.player.panoplayer;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.player.geometry.Geometry;
import com.player.geometry.PanoRenderer;
import com.player.geometry.TweenValuesAccessor;
import com.player.util.ViewMode;

/**
 * This class is designed to play animation effects
 */
public class GradAnimation
{
    public PanoRenderer panoViewer;
    public TweenManager tweenManager = new TweenManager();

    /**
     * Constructor
     *
     * @param viewer Display object
     */
    public GradAnimation(PanoRenderer viewer)
    {
        Tween.registerAccessor(PanoRenderer.class, new TweenValuesAccessor());
        // The view-mode tween moves five values at once, the engine allows three unless raised.
        Tween.setCombinedAttributesLimit(5);

        this.panoViewer = viewer;
    }

    /**
     * Play mode animation effect
     *
     * @param view  Perspective shape
     * @param gamma gamma
     * @param beta  beta
     * @param alpha alpha
     * @param fov   Angle of view that can be seen
     * @param ztran Move size
     */
    public void animateViewMode(ViewMode view, float gamma, float beta, float alpha, float fov, float ztran)
    {
        if (panoViewer.scene != null) {
            float roll = (float) (Geometry.toRadiansFlipped(alpha) % 6.283185307179586);
            Tween tween = Tween.to(panoViewer, TweenValuesAccessor.TWEEN_PITCH_YAW_FOV_EXT, 2000.0F).target(gamma, (float) Math.toRadians(beta), roll, fov, ztran).ease(Quart.INOUT).start(tweenManager);
            if (tween != null) {
                tween.setCallback(panoViewer);
                tween.setCallbackTriggers(TweenCallback.COMPLETE);
            }
        }
    }

    /**
     * Rotation animation
     *
     * @param yaw   Yaw angle
     * @param pitch Pitch angle
     * @param roll  The rotation angle
     * @param fov   Angle of view that can be seen
     */
    public void animateRotation(float yaw, float pitch, float roll, float fov)
    {
        float roll1 = (float) (Geometry.toRadiansFlipped(roll) % 6.283185307179586);
        Tween tween = Tween.to(panoViewer, TweenValuesAccessor.TWEEN_PITCH_YAW_FOV, 2000.0F).target(yaw, (float) Math.toRadians(pitch), roll1, fov).ease(Quart.INOUT).start(tweenManager);
        if (tween != null) {
            tween.setCallback(panoViewer);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }
    }

    /**
     * The zoom animation was performed
     *
     * @param magnitude float
     */
    public void animateZoom(float magnitude)
    {
        Tween tween = Tween.to(panoViewer, TweenValuesAccessor.TWEEN_PITCH, 1000.0F).target(magnitude).ease(Linear.INOUT).start(tweenManager);
        if (tween != null) {
            tween.setCallback(panoViewer);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }
    }

    /**
     * Scale animation
     *
     * @param scale scale
     */
    public void animateScale(float scale)
    {
        Tween tween = Tween.to(panoViewer, TweenValuesAccessor.TWEEN_YAW_ONLY, 1000.0F).target(scale).ease(Linear.INOUT).start(tweenManager);
        if (tween != null) {
            tween.setCallback(panoViewer);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }
    }

    /**
     * Range animation
     *
     * @param fromValue Start value
     * @param toValue   End value
     * @param duration  Animation cycle (milliseconds)
     */
    public void animateRange(float fromValue, float toValue, int duration)
    {
        if (panoViewer.scene != null) {
            Tween tween = Tween.to(panoViewer, TweenValuesAccessor.TWEEN_SCREEN_OFFSET, duration).target(fromValue, toValue).ease(Quart.INOUT).start(tweenManager);
            if (tween != null) {
                tween.setCallback(panoViewer);
                tween.setCallbackTriggers(TweenCallback.COMPLETE);
            }
        }
    }


}
