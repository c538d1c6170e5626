/*
 * Maps touch gestures and, optionally, device rotation to a panorama view's yaw, pitch and field
 * of view. onTouch turns a one-finger drag into yaw and pitch changes and a two-finger pinch into
 * fov changes, or, for a fisheye 360 image with a roll offset of -90 or -180, hands the pinch to
 * the renderer's applyDrag. getOrientation combines these angles with the angles from SensorHelper
 * while gyro is on. Long presses reach the registered LongPressListener through the
 * GestureDetector, which is fed events only once a listener is set.
 */
package com.player.geometry;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.player.util.ViewMode;

public class PanoramaTouchController implements View.OnLongClickListener, View.OnTouchListener {

    private final int MODE_IDLE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;
    private int touchMode = 0;
    /**
     * Pinch zooming keeps this within minFov..maxFov, but setFov stores any value as given.
     */
    private float fov = 90;
    private float maxFov = 150;
    private float minFov = 30;

    public float yaw;
    public float pitch;

    private float startSpan;
    long lastTouchTime;
    /**
     * Last processed touch point: the start of the next drag step, and the point both long-press
     * paths test against or report.
     */
    float downX, downY;
    GestureDetector gestureDetector = new GestureDetector(new PanoramaGestureListener(this));


    LongPressListener longPressListener;

    Context context;
    PanoRenderer view;
    boolean zoomEnabled = true;
    boolean gyroEnabled = false;

    /**
     * Latest sensor angles; getOrientation folds them into pitch and yaw and then zeroes them once
     * gyro is off.
     */
    protected float[] gyroAngles;

    public PanoramaTouchController(Context context, PanoRenderer view) {
        this.context = context;
        this.view = view;
        gyroAngles = new float[3];
    }

    public void setGyroEnabled(boolean open) {
        gyroEnabled = open;
        if (open) {
            SensorHelper.start(context);
        } else {
            SensorHelper.stop();
        }
    }

    /**
     * With gyro on and angles available, returns the sensor angles with the touch pitch and yaw
     * added, leaving the fields untouched. Otherwise the held angles are added into pitch and yaw
     * once and zeroed, so after gyro is turned off the view keeps the last sensor pitch and yaw
     * instead of jumping back, while roll becomes 0.
     */
    public float[] getOrientation() {
        if (gyroEnabled) {
            // The display rotation is passed so the angles follow screen orientation, and context
            // must be an Activity for this cast.
            gyroAngles = SensorHelper.getEulerAngles(((Activity)context).getWindowManager().getDefaultDisplay().getRotation());
            if(gyroAngles!=null){
                return new float[]{gyroAngles[0], gyroAngles[1] + pitch, gyroAngles[2] + yaw};
            }
        }

        pitch += gyroAngles[1];
        yaw += gyroAngles[2];
        gyroAngles[0] = gyroAngles[1] = gyroAngles[2] = 0;
        return new float[]{0, pitch, yaw};
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(longPressListener!=null) {
            // Long-press detection runs only once a listener is set, because
            // PanoramaGestureListener calls it without a null check.
            gestureDetector.onTouchEvent(event);
        }

        int points = event.getPointerCount();
        if (points == 1 && touchMode != MODE_DRAG) {
            resetTouch();

            downX = event.getX();
            downY = event.getY();
        } else if (points > 1 && touchMode != MODE_ZOOM) {
            resetTouch();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (points == 1) {
                    if (touchMode == MODE_IDLE) {
                        touchMode = MODE_DRAG;
                        downX = event.getX();
                        downY = event.getY();
                    } else {
                        float x = event.getX();
                        float y = event.getY();
                        float dxs = x - downX;
                        float dys = y - downY;
                        float deltaThreshold = 5.0f;
                        // 避免单击
                        if (Math.abs(dxs) + Math.abs(dys) > deltaThreshold) {

                            // The start point moves only when a step passes the threshold, so
                            // small movements build up until together they exceed 5 px.
                            downX = x;
                            downY = y;
                            final float angle = 0;// 默认垂直在中间
                            // With angle 0, sina is 0 and cosa is 1, so horizontal travel drives
                            // only yaw and vertical travel drives only pitch.
                            float sina = (float) Math.sin(angle);
                            float cosa = (float) Math.cos(angle);

                            // In this fisheye case yaw uses a smaller factor and the step is not
                            // capped.
                            if (view.viewMode == ViewMode.VIEWMODE_FISHEYE && view.scene.currentImage.imageType == 360 &&
                                    (view.scene.currentImage.rollOffset == -90f || view.scene.currentImage.rollOffset == -180f)) {

                                yaw += (dxs * cosa + dys * sina) * 0.0015;
                            } else {
                                // Each step is capped at ±200 px before scaling, so 300 px counts
                                // as 200 and moves yaw by at most 0.6.
                                final float absDxsThreshold = 200.0f;
                                if (dxs > absDxsThreshold) {
                                    dxs = absDxsThreshold;
                                }
                                if (dxs < -absDxsThreshold) {
                                    dxs = -absDxsThreshold;
                                }
                                yaw += (dxs * cosa + dys * sina) * 0.003;
                            }

                            // Pitch keeps moving down only while below π/2 and up only while above
                            // -π/2.
                            if (((pitch < Math.PI/2) && dys > 0.0f) || ((this.pitch > -Math.PI/2) && dys < 0.0f)) {
                                pitch += (-dxs * sina + dys * cosa) * 0.002;
                            }
                        }
                    }
                } else {
                    if (touchMode == MODE_IDLE) {
                        touchMode = MODE_ZOOM;
                        startSpan = getSpacing(event);
                    } else {
                        if (zoomEnabled) {
                            float curSpan = getSpacing(event);
                            // Pinching in makes the delta positive and so raises fov; fingers
                            // moving 20 px closer add 4 to fov.
                            float spanDelta = startSpan - curSpan;
                            // Updating the start every move makes each delta relative to the
                            // previous event.
                            startSpan = curSpan;

                            if (view.viewMode == ViewMode.VIEWMODE_FISHEYE && view.scene.currentImage.imageType == 360
                                    && (view.scene.currentImage.rollOffset == -90f || view.scene.currentImage.rollOffset == -180f)) {
                                view.applyDrag(spanDelta);
                            } else {
                                fov += spanDelta * 0.2f;
                                if (fov > maxFov) {
                                    fov = maxFov;
                                } else if (fov < minFov) {
                                    fov = minFov;
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                resetTouch();
                break;
        }

        return true;
    }

    /**
     * Returns to idle and clears the start point and span; onTouch calls it when the finger count
     * changes and on ACTION_UP.
     */
    private void resetTouch() {
        startSpan = 0;
        downX = 0;
        downY = 0;
        touchMode = MODE_IDLE;
    }

    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }


    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public float getFov() {
        return fov;
    }

    public void setFov(float fov) {
        this.fov = fov;
    }

    public void setMinFov(float minFov) {
        this.minFov = minFov;
    }

    public void setMaxFov(float maxFov) {
        this.maxFov = maxFov;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    @Override
    public boolean onLongClick(View v) {
        longPressListener.onLongPressAt(downX, downY);
        return false;
    }

    /**
     * Gets the view coordinates of a long press from onLongClick or from the gesture listener.
     */
    public interface LongPressListener {
        void onLongPressAt(float x, float y);
    }
}
