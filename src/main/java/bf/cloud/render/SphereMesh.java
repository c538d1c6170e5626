/*
 * Builds a UV sphere of radius 400 once, on first demand, as three shared static lists: xyz
 * positions, uv texture coordinates and triangle indices. Each getter calls build() whenever
 * initialized is false, then returns the live list rather than a copy, so reset() empties exactly
 * what earlier callers hold. The fields that look like angles are also loop counters. They hold
 * degrees while vertices are emitted, then plain row and column counts while indices are emitted.
 * All state is static, so every caller shares one mesh.
 */
package bf.cloud.render;

import java.util.ArrayList;

public final class SphereMesh {
    // Longitude
    private static float longitude;
    private static float maxLongitude;
    // Latitude
    private static float latitude;
    private static float maxLatitude;

    /**
     * Scratch values for the vertex being emitted; they only carry data between the lines of one
     * loop pass.
     */
    private static float sinLatitude;
    private static float cosLatitude;
    private static float sinLongitude;
    private static float cosLongitude;
    private static float x;
    private static float y;
    private static float z;

    private static ArrayList<Float> vertices = new ArrayList<Float>(10000);
    private static ArrayList<Float> texCoords = new ArrayList<Float>(10000);
    private static ArrayList<Short> indices = new ArrayList<Short>(40000);

    /**
     * Sphere radius in model units and the angular step in degrees; a 5° step gives 37 latitude
     * rows and 73 longitude columns.
     */
    private static float radius = 400;
    private static float stepDegrees = 5;

    private static boolean initialized = false;

    /**
     * Returns the same list instance on every call, so a later reset() also clears the caller's
     * view.
     */
    public static ArrayList<Float> getVertices() {
        if (!initialized) build();
        return vertices;
    }

    public static ArrayList<Float> getTexCoords() {
        if (!initialized) build();
        return texCoords;
    }

    public static ArrayList<Short> getIndices() {
        if (!initialized) build();
        return indices;
    }

    /**
     * Empties all three lists and marks them stale; the next getter call rebuilds them from
     * scratch.
     */
    public static void reset() {
        vertices.clear();
        texCoords.clear();
        indices.clear();
        initialized = false;
    }

    private static void build() {
        //The vertices of the sphere are stored in a 1D array with a layout like this:
        // x1, y1, z1, x2, y2, z2, x3, y3, ... etc

        //The texture coordinates of the spheres are stored in a 1D Array with a layout like this:
        // u1, v1, u2, v2, u3, v3, u4, v4, ... etc
        vertices.clear();
        texCoords.clear();

        // Rows run from the south pole (-90) to the north pole (90) inclusive, and each row
        // repeats longitude 0 at 360, so the texture seam gets its own vertex column: 37 rows × 73
        // columns = 2701 vertices.
        latitude = -90;
        maxLatitude = 90;
        while (latitude <= maxLatitude) {
            longitude = 0;
            maxLongitude = 360;
            while (longitude <= maxLongitude) {
                sinLongitude = (float) Math.sin(longitude / 180 * Math.PI);
                cosLongitude = (float) Math.cos(longitude / 180 * Math.PI);
                sinLatitude = (float) Math.sin(latitude / 180 * Math.PI);
                cosLatitude = (float) Math.cos(latitude / 180 * Math.PI);
                y = radius * sinLatitude;
                x = radius * cosLatitude * cosLongitude;
                z = radius * cosLatitude * sinLongitude;
                vertices.add(x);
                vertices.add(y);
                vertices.add(z);
                // u goes from 0 to 1 around the sphere; v maps latitude -90, 0 and 90 to 0, 0.5
                // and 1.
                texCoords.add(longitude / 360);
                texCoords.add((latitude / 90) /2 + 0.5f);
                longitude += stepDegrees;
            }
            latitude += stepDegrees;
        }

        //Indices are used to tell the GPU how to connect vertices of the vertices dataset into triangles:
        // v0, v1, v2, v0, v2, v3, ... etc.

        indices.clear();
        // Vertices per row: 360 / 5 + 1 = 73, so vertex (row r, column c) sits at r × 73 + c; the
        // largest, 36 × 73 + 72 = 2700, fits in a short.
        short stride = (short) (360f / stepDegrees + 1);

        longitude = 0;
        // From here longitude and latitude count columns 0..71 and rows 0..35, and each cell joins
        // row r to row r + 1.
        maxLongitude = 360 / stepDegrees;
        while (longitude < maxLongitude) {

            latitude = 0;
            maxLatitude = 180 / stepDegrees;
            while (latitude < maxLatitude) {

                // Row 0 lies on the south pole, where all its vertices collapse to one point, so
                // each of its cells gets one triangle; the top row also gets one and middle rows
                // get two, giving 72 × (1 + 1 + 34 × 2) = 5040 triangles, or 15120 indices.
                if (latitude == 0) {
                    indices.add((short) (latitude * stride + longitude));
                    indices.add((short) ((latitude + 1) * stride + longitude + 1));
                    indices.add((short) ((latitude + 1) * stride + longitude));
                } else if (latitude == maxLatitude - 1) {
                    indices.add((short) (latitude * stride + longitude));
                    indices.add((short) (latitude * stride + longitude + 1));
                    indices.add((short) ((latitude + 1) * stride + longitude + 1));
                } else {
                    indices.add((short) (latitude * stride + longitude));
                    indices.add((short) (latitude * stride + longitude + 1));
                    indices.add((short) ((latitude + 1) * stride + longitude + 1));

                    indices.add((short) (latitude * stride + longitude));
                    indices.add((short) ((latitude + 1) * stride + longitude + 1));
                    indices.add((short) ((latitude + 1) * stride + longitude));
                }

                latitude++;
            }
            longitude++;
        }

        // Set last, so a getter skips build() only once all three lists are filled.
        initialized = true;
    }
}
