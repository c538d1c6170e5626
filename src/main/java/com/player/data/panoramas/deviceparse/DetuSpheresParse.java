/*
 * Turns an underscore-separated info string for a version-5 single-sphere layout into fields on an
 * Image. Input that is null, lacks the "5_" prefix or has fewer than ten fields is logged and
 * leaves the image untouched; otherwise fields 1 to 9 are copied in.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

/**
 * The function of this class is to detusphere parse txt
 */
public class DetuSpheresParse implements IDeviceParse
{
    @Override
    /**
     * Parse panoramic infoData
     * @param info image img
     * @param infoData infoData
     */
    public void parse(Image info, String infoData)
    {
        if (infoData == null) {
            Log.e("DetuSpheresParse", "Sphere800s infodata is null");
            return;
        }

        if (!infoData.startsWith("5_")) {
            Log.e("DetuSpheresParse", "Sphere800s infodata is error");
            return;
        }

        // Fields 1 to 5 are parsed as floats and truncated toward zero, so "960.7" gives 960. A
        // non-numeric field throws NumberFormatException out of parse, after any earlier fields
        // have already been written.
        String[] flags = infoData.split("_");
        if (flags.length < 10) {
            Log.i("DetuSpheresParse", "Sphere800s infodata length smaller than 10");
            return;
        }

        int nVersionID = (int) Float.parseFloat(flags[0]);

        info.radius = (int) Float.parseFloat(flags[1]);

        info.centerX = (int) Float.parseFloat(flags[2]);

        info.centerY = (int) Float.parseFloat(flags[3]);

        info.sourceWidth = (int) Float.parseFloat(flags[4]);

        info.sourceHeight = (int) Float.parseFloat(flags[5]);

        info.fov = Float.parseFloat(flags[6]);

        info.axisX = Float.parseFloat(flags[7]);
        info.axisY = Float.parseFloat(flags[8]);
        info.axisZ = Float.parseFloat(flags[9]);

        Log.i("DetuSpheresParse", "Sphere800 info_data parse success");
    }
}
