/*
 * Wraps one shared SensorReader in static calls: start creates it on first use, starts it with the
 * filter enabled and clears the heading offset, and stop halts it. Callers read the filtered
 * orientation either as a 9-float rotation remapped by mode or as Euler angles through
 * Geometry.matrixToEuler. Before start, getHeading and getGyroMagnitude return 0 and
 * getFilteredRotation returns all zeros.
 */
package com.player.geometry;

import android.content.Context;

import com.google.android.apps.lightcycle.sensor.SensorReader;

public class SensorHelper {

  /**
   * Private, so the class is used only through its static members; the Context is not kept.
   */
  private SensorHelper(Context ctx) {
    // Do nothing.
  }
  static SensorReader sensorReader;
  private static float PI = 3.1415927f;


  public static SensorReader getSensorReader(){
    return sensorReader;
  }
  public static void start(Context ctx) {
    if (sensorReader == null) {
      sensorReader = new SensorReader();
    }

    sensorReader.start(ctx);
    sensorReader.enableEkf(true);

    // Reset the heading offset.
    setHeading(0);
  }
  /**
   * Offsets the sensor-derived phone heading by |heading| degrees.
   */
  public static void setHeading(float heading) {
    if (sensorReader != null) {
      sensorReader.setHeadingDegrees(heading);
    }
  }
  /**
   * Returns the sensor-derived phone heading offset in degrees.
   */
  public static float getHeading() {
    if (sensorReader != null) {
      return (float)sensorReader.getHeadingDegrees();
    }
    return 0;
  }
  /**
   * Copies the reader's 16-float output into a Matrix4, remaps it, then returns the 3x3 block row
   * by row. Mode 1, and any other value not listed, leaves it unchanged. Mode 0 moves values
   * between the first two columns with a sign flip. Mode 3 premultiplies by a 180° turn about z,
   * which negates the first two rows. Mode 2 does both, the column change first.
   */
  static float[] getFilteredRotation(int mode) {
    float[] ekf = new float[9];
    if (sensorReader != null) {
      float[] orig = sensorReader.getFilterOutput();
      Matrix4 filtered = new Matrix4(
              orig[0], orig[1], orig[2], orig[3],
              orig[4], orig[5], orig[6], orig[7],
              orig[8], orig[9], orig[10], orig[11],
              orig[12], orig[13], orig[14], orig[15]);

      switch (mode) {
        case 1:
          break;
        case 0:
          filtered.setXYColumns(orig[1], -orig[0], orig[5], -orig[4],
                  orig[9], -orig[8], orig[13], -orig[12]);
          break;

        case 2: {
          filtered.setXYColumns(orig[1], -orig[0], orig[5], -orig[4],
                  orig[9], -orig[8], orig[13], -orig[12]);

          filtered = Geometry.multiplyMatrices(Geometry.angleAxisMatrix(PI, 0, 0, 1), filtered);
        }
        break;
        case 3: {
          filtered = Geometry.multiplyMatrices(Geometry.angleAxisMatrix(PI, 0, 0, 1), filtered);
        }
        break;
      }
      ekf[0] = filtered.a;
      ekf[1] = filtered.b;
      ekf[2] = filtered.c;
      ekf[3] = filtered.e;
      ekf[4] = filtered.f;
      ekf[5] = filtered.g;
      ekf[6] = filtered.i;
      ekf[7] = filtered.j;
      ekf[8] = filtered.k;
    }
    return ekf;
  }

  public static float[] getEulerAngles(int mode) {
    float[] rotation = getFilteredRotation(mode);
    if (rotation == null) {
      return null;
    }
    return Geometry.matrixToEuler(rotation);
  }

  public static void stop() {
    if (sensorReader != null) {
      sensorReader.stop();
    }
  }

  /**
   * Euclidean length of the gyro vector, e.g. (3, 4, 0) gives 5.
   */
  public static float getGyroMagnitude() {
    if (sensorReader != null) {
      float m[] = sensorReader.getAndResetGyroData();
      return (float) Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
    }
    return 0.0f;
  }
}
