/*
 * Stand-in for the capture GUI's SensorReader (lightcycle, not served; a device, not rebuilt). It sits on
 * SensorManager: the platform's rotation-vector sensor stands for the EKF output (a 4x4 rotation matrix,
 * turned by the heading offset about the vertical axis), and gyroscope rates are summed until read.
 */
package com.google.android.apps.lightcycle.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class SensorReader implements SensorEventListener {
    private final float[] rotation = new float[16];
    private final float[] gyro = new float[3];
    private SensorManager manager;
    private float heading;

    public SensorReader() {
        Matrix.setIdentityM(rotation, 0);
    }

    public void start(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GYROSCOPE}) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (manager != null) manager.unregisterListener(this);
    }

    public void enableEkf(boolean enable) {
    }

    public void setHeadingDegrees(float degrees) {
        heading = degrees;
    }

    public double getHeadingDegrees() {
        return heading;
    }

    public synchronized float[] getFilterOutput() {
        float[] out = new float[16];
        Matrix.rotateM(out, 0, rotation, 0, heading, 0f, 0f, 1f);
        return out;
    }

    public synchronized float[] getAndResetGyroData() {
        float[] out = gyro.clone();
        gyro[0] = gyro[1] = gyro[2] = 0f;
        return out;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
        } else {
            for (int i = 0; i < 3; i++) gyro[i] += event.values[i];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
