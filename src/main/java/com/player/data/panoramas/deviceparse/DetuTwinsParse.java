/*
 * Reads an underscore-separated info string for a two-lens layout, versions 2, 3 or 4, into an
 * Image. The prefix and field count are checked first, and failures are logged with the image left
 * unchanged. Fields 1 to 14 share one layout across versions. Version 4 then reads the field of
 * view at 15 to 16, while versions 2 and 3 read panel widths first and the field of view at 17 to
 * 18. Axis and scale values are then set per version.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

/**
 * The function of this class is to detu2pro parse txt
 */
public class DetuTwinsParse implements IDeviceParse
{
    @Override
    /**
     * Parse panoramic infoData
     * @param info image img
     * @param infoData infoData
     */
    public void parse(Image info, String infoData)
    {
        // Fields are separated by '_'; the first one is the version id (2, 3 or 4)
        if (infoData == null) {
            Log.e("DetuTwinsParse", "detutwins infodata is null");
            return;
        }
        if ((!infoData.startsWith("2_")) && (!infoData.startsWith("3_")) && (!infoData.startsWith("4_"))) {
            Log.e("DetuTwinsParse", "detutwins infodata is error");
            return;
        }
        String[] flags = infoData.split("_");
        // Version 4 has no panel-width fields, so 18 fields (indices 0 to 17) are enough; versions
        // 2 and 3 need 19. For example, "4_" with 18 fields passes, but "2_" with 18 fields is
        // rejected.
        if (flags.length < 18 || (flags.length < 19 && !infoData.startsWith("4_"))) {
            Log.i("DetuTwinsParse", "detutwins infodata length smaller than 18");
            return;
        }

        // The prefix check guarantees that flags[0] is exactly "2", "3" or "4", so the value here
        // is 2, 3 or 4.
        int nVersionID = (int) Float.parseFloat(flags[0]);

        if (nVersionID < 2) {
            return;
        }

        info.radius = (int) Float.parseFloat(flags[1]);

        info.centerX = (int) Float.parseFloat(flags[2]);

        info.centerY = (int) Float.parseFloat(flags[3]);

        info.yawStart = Float.parseFloat(flags[4]);

        info.pitchStart = Float.parseFloat(flags[5]);

        info.rollStart = Float.parseFloat(flags[6]);

        info.radiusAlt = (int) Float.parseFloat(flags[7]);

        info.sensorWidth = (int) Float.parseFloat(flags[8]);

        info.sensorHeight = (int) Float.parseFloat(flags[9]);

        info.cropLeft = Float.parseFloat(flags[10]);

        info.cropTop = Float.parseFloat(flags[11]);

        info.cropBottom = Float.parseFloat(flags[12]);

        info.sourceWidth = (int) Float.parseFloat(flags[13]);

        info.sourceHeight = (int) Float.parseFloat(flags[14]);

        // In version 4 everything after the crop and source sizes moves two places left: the field
        // of view is at 15 and 16, and index 17 is read below as axisZ.
        if (nVersionID == 4) {
            info.fov = Float.parseFloat(flags[15]);

            info.fovV = Float.parseFloat(flags[16]);
        }
        else {
            info.panelWidth = (int) Float.parseFloat(flags[15]);

            info.panelHalfWidth = (int) Float.parseFloat(flags[16]);

            info.fov = Float.parseFloat(flags[17]);

            info.fovV = Float.parseFloat(flags[18]);
        }

        // Every version that reaches this point has a case, so axis and scale are always
        // overwritten. Version 2 uses fixed constants, version 3 zeroes them, and version 4 zeroes
        // all but axisZ, which it takes from the string.
        switch (nVersionID) {
            case 2:
                info.axisX = 1.014F;
                info.axisY = -7.455F;
                info.axisZ = 8.474F;

                info.scaleX = 0.0183F;
                info.scaleY = 0.0007F;
                break;
            case 3:
                info.axisX = 0.0F;
                info.axisY = 0.0F;
                info.axisZ = 0.0F;

                info.scaleX = 0.0F;
                info.scaleY = 0.0F;
                break;
            case 4:
                info.axisX = 0.0F;
                info.axisY = 0.0F;
                info.axisZ = Float.parseFloat(flags[17]);

                info.scaleX = 0.0F;
                info.scaleY = 0.0F;
                break;
        }

        Log.i("DetuTwinsParse", "detutwins info_data parse success");
    }
}
