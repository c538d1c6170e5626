/*
 * Static math helpers for orientation: they convert between Euler angles, rotation matrices and
 * direction vectors, and transform or multiply matrices held either as Matrix4 fields or as flat
 * float arrays. getForwardVector, invertMatrix and multiplyVector index 4x4 arrays column-major,
 * the way android.opengl.Matrix stores them. SensorHelper passes its 9-float filtered rotation to
 * matrixToEuler and builds its flip matrix with angleAxisMatrix and multiplyMatrices. No state is
 * kept between calls.
 */
package com.player.geometry;

import android.opengl.Matrix;

public class Geometry {

  /**
   * Returns Euler angles from the given 3x3 orientation matrix.
   */
  public static float[] matrixToEuler(float[] m0) {
    float angles[] = new float[3];
    float yaw;
    float pitch;
    float roll;

    // Pitch comes straight from entry 5, and its cosine cp scales the rest: m0[8]/cp and m0[4]/cp
    // become the cosines of yaw and roll, while m0[2]/cp and m0[3]/cp give their signs. Example:
    // an identity 3x3 (entries 0, 4 and 8 equal 1) gives pitch 0, cp 1, and yaw = roll = acos(1) =
    // 0.
    pitch = (float) Math.asin(-m0[5]);
    float cp = (float) Math.cos(pitch);
    yaw = m0[8] / cp;
    float sy = m0[2] / cp;
    roll = m0[4] / cp;
    float sr = m0[3] / cp;

    // Rounding can push these cosines just past ±1, where Math.acos returns NaN.
    yaw = Math.max(Math.min(1, yaw), -1);
    roll = Math.max(Math.min(1, roll), -1);

    yaw = (float) Math.acos(yaw);
    if (sy < 0) {
      yaw = -yaw;
    }
    roll = (float) Math.acos(roll);
    if (sr < 0) {
      roll = -roll;
    }

    angles[0] = roll;
    angles[1] = pitch;
    angles[2] = yaw;

    return angles;
  }
  /**
   * Returns the forward vector (0, 0, -1) transformed by the inverse of the given matrix.
   */
  public static float[] getForwardVector(float[] matrix) {
    // multiplyVector ignores translation, so the result is (-inv[8], -inv[9], -inv[10]), minus the
    // third column of the inverse.
    float[] inv = invertMatrix(matrix);
    float[] forward = {0, 0, -1};
    return multiplyVector(forward, inv);
  }


  /**
   * Returns a copy of the given matrix that has been inverted. Note that
   * the original matrix is unmodified.
   */
  public static float[] invertMatrix(float[] matrix) {
    float[] inverted = new float[16];
    Matrix.invertM(inverted, 0, matrix, 0);
    return inverted;
  }

  /**
   * Returns the product of multiplying a vector by a matrix. Note that the
   * original vector is unmodified.
   */
  public static float[] multiplyVector(float[] vec, float[] matrix) {
    // Only the upper-left 3x3 of the column-major matrix is used; output component i is vec dotted
    // with entries i, i+4 and i+8.
    float[] result = new float[3];
    result[0] = vec[0] * matrix[0] +
            vec[1] * matrix[4] +
            vec[2] * matrix[8];

    result[1] = vec[0] * matrix[1] +
            vec[1] * matrix[5] +
            vec[2] * matrix[9];

    result[2] = vec[0] * matrix[2] +
            vec[1] * matrix[6] +
            vec[2] * matrix[10];
    return result;
  }
  /**
   * Gives the unit vector (cos a0·cos a1, sin a1, sin a0·cos a1); for example (0, 0) gives (1, 0,
   * 0) and (π/2, 0) gives (0, 0, 1).
   */
  public static float[] sphericalToCartesian(float[] angles) {
    float[] position = new float[3];
    position[0] = (float) (Math.cos(angles[0]));
    position[1] = (float) (Math.sin(angles[1]));

    float z = (float) (Math.cos(angles[1]));
    position[0] = position[0] * z;
    position[2] = (float) (Math.sin(angles[0]));
    position[2] = position[2] * z;
    return position;
  }

  /**
   * Assumes unit vectors and returns 0..π radians; the dot product is clamped so rounding can't
   * make acos return NaN.
   */
  public static float angleBetween(float[] v1, float[] v2) {
    float dot = v1[0] * v2[0] + v1[1] * v2[1] + v1[2] * v2[2];
    dot = Math.max(-1, Math.min(1, dot));
    return (float) Math.acos(dot);
  }


  /**
   * Mirrors about 180 degrees first: 30 becomes 150 degrees, about 2.618 rad.
   */
  public static float toRadiansFlipped(float angle){
    return (float)Math.toRadians(180-angle);
  }
  public static float toRadians(float angle){
    return (float)Math.toRadians(angle);
  }
  /**
   * Treats the vector as a point with w = 1, so d, h and l add translation; there is no
   * perspective divide.
   */
  public static Vector3 transformPoint(Matrix4 matrix, Vector3 vector) {
    Vector3 result = new Vector3();

// M4 * V4 = V4
    result.x = (matrix.a * vector.x + matrix.b * vector.y + matrix.c * vector.z + matrix.d);
    result.y = (matrix.e * vector.x + matrix.f * vector.y + matrix.g * vector.z + matrix.h);
    result.z = (matrix.i * vector.x + matrix.j * vector.y + matrix.k * vector.z + matrix.l);
    return result;
  }
  /**
   * Takes degrees and normalizes the caller's axis in place. Example: axis (0,0,1) at 90 gives a =
   * 0, b = 1, e = -1, f = 0, k = 1.
   */
  public static Matrix4 axisRotation(Vector3 axis, float angle) {
    axis.normalize();

    float sin = (float) Math.sin(angle * Math.PI / 180);
    float cos = (float) Math.cos(angle * Math.PI / 180);
    float oneMinusCos = 1.0f - cos;

    return new Matrix4(/*a*/(oneMinusCos * axis.x * axis.x) + cos, /*b*/ (oneMinusCos * axis.x * axis.y) + (axis.z * sin), /*c*/ (oneMinusCos * axis.z * axis.x) - (axis.y * sin), 0,
            /*e*/ (oneMinusCos * axis.x * axis.y) - (axis.z * sin), /*f*/ (oneMinusCos * axis.y * axis.y) + cos, /*g*/ (oneMinusCos * axis.y * axis.z) + (axis.x * sin), 0,
            /*i*/ (oneMinusCos * axis.z * axis.x) + (axis.y * sin), /*j*/ (oneMinusCos * axis.y * axis.z) - (sin * axis.x), /*k*/ cos + (oneMinusCos * axis.z * axis.z), 0,
            0, 0, 0, 1);
  }
  /**
   * Radian form that normalizes a copy of the axis; only the 3x3 block and p are written.
   * SensorHelper's π about (0,0,1) gives a = f = -1 and k = 1.
   */
  public static Matrix4 angleAxisMatrix(float radians, float x, float y, float z) {
    Vector3 axis = new Vector3(x, y, z);
    axis.normalize();

    float cos = (float) Math.cos(radians);
    float cosp = 1.0f - cos;
    float sin = (float) Math.sin(radians);

    Matrix4 matrix =  new Matrix4();

    matrix.a = ((cosp * axis.x * axis.x) + cos);
    matrix.b = ((cosp * axis.x * axis.y) + (axis.z * sin));
    matrix.c = ((cosp * axis.x * axis.z) - (axis.y * sin));

    matrix.e = ((cosp * axis.x * axis.y) - (axis.z * sin));
    matrix.f = ((cosp * axis.y * axis.y) + cos);
    matrix.g = ((cosp * axis.y * axis.z) + (axis.x * sin));

    matrix.i = ((cosp * axis.x * axis.z) + (axis.y * sin));
    matrix.j = ((cosp * axis.y * axis.z) - (sin * axis.x));
    matrix.k = (((cosp * axis.z) * axis.z) + cos);

    matrix.p = 1.0f;

    return matrix;
  }
  /**
   * Multiplies only the 3x3 blocks, rows of m0 by columns of m1, so argument order matters; any
   * translation in either input is ignored.
   */
  public static Matrix4 multiplyMatrices(Matrix4 m0, Matrix4 m1) {
    Matrix4 product = new Matrix4();

    product.a = ((m0.a * m1.a) + (m0.b * m1.e) + (m0.c * m1.i));
    product.b = ((m0.a * m1.b) + (m0.b * m1.f) + (m0.c * m1.j));
    product.c = ((m0.a * m1.c) + (m0.b * m1.g) + (m0.c * m1.k));

    product.e = ((m0.e * m1.a) + (m0.f * m1.e) + (m0.g * m1.i));
    product.f = ((m0.e * m1.b) + (m0.f * m1.f) + (m0.g * m1.j));
    product.g = ((m0.e * m1.c) + (m0.f * m1.g) + (m0.g * m1.k));

    product.i = ((m0.i * m1.a) + (m0.j * m1.e) + (m0.k * m1.i));
    product.j = ((m0.i * m1.b) + (m0.j * m1.f) + (m0.k * m1.j));
    product.k = ((m0.i * m1.c) + (m0.j * m1.g) + (m0.k * m1.k));

    product.p = 1.0f;

    return product;
  }
  /**
   * Inverts sphericalToCartesian: r is the length in the x-z plane, and negative z mirrors acos's
   * 0..π into π..2π. Example: (0,0,-1) gives π/2, then 3π/2. A vertical vector has r = 0 and gets
   * angle 0.
   */
  public static float[] vectorToAngles(float[] v) {
    float r = (float)Math.sqrt(v[0] * v[0] + v[2] * v[2]);
    float[] angles = new float[2];
    angles[0] = r == 0 ? 0 : (float) Math.acos(v[0] / r);
    if (v[2] < 0) {
      angles[0] = (float)Math.PI*2 - angles[0];
    }
    angles[1] = (float) Math.atan2(v[1], r);
    return angles;
  }

  /**
   * Returns a 4x4 rotation matrix for the Euler angles {@code angles}.
   *
   * @param angles the three Euler angles, in radians
   */
  public static float[] eulerToMatrix(float[] angles) {
    // Only the 3x3 entries and mat[15] are set; the rest stay 0 from allocation.
    float sin_z = (float)Math.sin(angles[2]);
    float cos_z = (float)Math.cos(angles[2]);
    float sin_y = (float)Math.sin(angles[1]);
    float cos_y = (float)Math.cos(angles[1]);
    float sin_x = (float)Math.sin(angles[0]);
    float cos_x = (float)Math.cos(angles[0]);
    float[] mat = new float[16];
    mat[0] =  cos_z * cos_x + sin_z * sin_y * sin_x;
    mat[1] = -cos_z * sin_x + sin_z * sin_y * cos_x;
    mat[2] =  sin_z * cos_y;
    mat[4] =  sin_x * cos_y;
    mat[5] =  cos_x * cos_y;
    mat[6] = -sin_y;
    mat[8] = -sin_z * cos_x + cos_z * sin_y * sin_x;
    mat[9] =  sin_x * sin_z + sin_y * cos_z * cos_x;
    mat[10] = cos_z * cos_y;
    mat[15] = 1.0f;
    return mat;
  }

}
