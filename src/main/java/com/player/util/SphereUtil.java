package com.player.util;

import com.player.geometry.Vector3;

/**
 * Directions on the unit sphere for the cells of a cols x rows grid, the same grid the sphere
 * renderers build their meshes on: column c is the longitude c*2PI/cols, row r the latitude
 * PI/2 - r*PI/rows, and the direction is (cos lon cos lat, sin lat, sin lon cos lat).
 */
public class SphereUtil {
    private final int cols;
    private int rows;

    public float dirX, dirY, dirZ;

    public SphereUtil(int cols, int rows) {
        this.cols = cols;
        this.rows = rows;
    }

    /** Sets how many rows span the sphere from pole to pole. */
    public void setHeight(int rows) {
        this.rows = rows;
    }

    /** Puts the direction of grid point (col, row) into dirX, dirY, dirZ. */
    public void setScreenPosition(int col, int row) {
        double lon = col * 2 * Math.PI / cols;
        double lat = Math.PI / 2 - row * Math.PI / rows;
        dirX = (float) (Math.cos(lon) * Math.cos(lat));
        dirY = (float) Math.sin(lat);
        dirZ = (float) (Math.sin(lon) * Math.cos(lat));
    }

    /** Turns v in place by radians about the unit vector axis (right-handed). */
    public void rotateAround(Vector3 axis, float radians, Vector3 v) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float dot = axis.dot(v);
        Vector3 cross = axis.crossProduct(v);
        float x = v.x * cos + cross.x * sin + axis.x * dot * (1 - cos);
        float y = v.y * cos + cross.y * sin + axis.y * dot * (1 - cos);
        float z = v.z * cos + cross.z * sin + axis.z * dot * (1 - cos);
        v.x = x;
        v.y = y;
        v.z = z;
    }
}
