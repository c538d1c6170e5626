/*
 * Mutable float 3-vector: cross, dot, add and subtract return new results, while normalize
 * rewrites this vector. The two-argument overloads ignore this and use only their arguments.
 */
package com.player.geometry;

public class Vector3{
  public float x = 0.0f;                        // Vector X
  public float y = 0.0f;                            // Vector Y
  public float z = 0.0f;                        // Vector Z

  public Vector3() {
  }                                    // Construct Default Vector3 At <0, 0, 0>
  // Construct A Vector3 By Assigning The x, y, And z Values To The Given Parameters
  public Vector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  //計算向量外積
  public Vector3 crossProduct(Vector3 v1, Vector3 v2) {
    // Right-handed: (1,0,0) × (0,1,0) gives (0,0,1).
    Vector3 resultVector = new Vector3();
    resultVector.x = v1.y * v2.z - v2.y * v1.z;
    resultVector.y = v1.z * v2.x - v2.z * v1.x;
    resultVector.z = v1.x * v2.y - v2.x * v1.y;
    return resultVector;
  }
  public Vector3 crossProduct(Vector3 vector) {
    Vector3 resultVector = new Vector3();
    resultVector.x = this.y * vector.z - vector.y * this.z;
    resultVector.y = this.z * vector.x - vector.z * this.x;
    resultVector.z = this.x * vector.y - vector.x * this.y;
    return resultVector;
  }
  //計算向量內積
  public float dot(Vector3 v1, Vector3 v2) {
    float reuslt = v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    return reuslt;
  }
  public  float dot( Vector3 vector) {
    float reuslt = this.x * vector.x + this.y * vector.y + this.z * vector.z;
    return reuslt;
  }
  public Vector3 add(Vector3 v1, Vector3 v2) {
    return new Vector3(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
  }
  public Vector3 add (Vector3 vector) {
    return new Vector3(this.x + vector.x, this.y + vector.y, this.z + vector.z);
  }

  public Vector3 subtract(Vector3 v1, Vector3 v2){
    return new Vector3(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z );
  }
  public Vector3 subtract(Vector3 vector){
    return new Vector3(x - vector.x, y - vector.y, z - vector.z );
  }


  /**
   * Scales in place to length 1; a zero vector divides by zero and every component becomes NaN.
   */
  public void normalize(){
    double length = Math.sqrt(x * x + y * y + z * z);
    this.x = (float) (this.x / length);
    this.y = (float) (this.y / length);
    this.z = (float) (this.z / length);
  }



}
