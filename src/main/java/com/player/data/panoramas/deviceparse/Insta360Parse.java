/*
 * Reads an underscore-separated info string whose text begins with "2" into an Image. Fields 1 to
 * 14 set geometry, sensor, crop and source size. The field of view, axis, scale and roll offset
 * are fixed constants. Input that does not qualify returns without logging or changing the image.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

public class Insta360Parse
  implements IDeviceParse
{
  @Override
  public void parse(Image image, String infoData)
  {
    // Only a leading "2" is checked, so "20_..." is accepted too. Field 0 is never read.
    if (null != infoData && infoData.startsWith("2"))
    {
      String[] flags = null;
      // A string with no underscore leaves flags null, and the length test below then skips
      // parsing.
      if (infoData.contains("_"))
        flags = infoData.split("_");
      if (flags != null && flags.length >= 15)
      {
        Log.i("Insta360Parse", "Insta360 infodata length smaller than 14");

        // Integer fields are parsed as floats and truncated, so "1024.9" gives 1024. A non-numeric
        // field throws NumberFormatException after earlier fields are written.
        image.radius = (int)Float.parseFloat(flags[1]);
        image.centerX = (int)Float.parseFloat(flags[2]);

        image.centerY = (int)Float.parseFloat(flags[3]);

        image.yawStart = Float.parseFloat(flags[4]);

        image.pitchStart = Float.parseFloat(flags[5]);

        image.rollStart = Float.parseFloat(flags[6]);

        image.radiusAlt = (int)Float.parseFloat(flags[7]);

        image.sensorWidth = (int)Float.parseFloat(flags[8]);

        image.sensorHeight = (int)Float.parseFloat(flags[9]);

        image.cropLeft = Float.parseFloat(flags[10]);

        image.cropTop = Float.parseFloat(flags[11]);

        image.cropBottom = Float.parseFloat(flags[12]);

        image.sourceWidth = (int)Float.parseFloat(flags[13]);

        image.sourceHeight = (int)Float.parseFloat(flags[14]);

        // These values come from no field in the string, so every image parsed here gets the same
        // lens constants.
        image.fov = 236.0F;

        image.fovV = 192.0F;

        image.axisX = 1.014F;
        image.axisY = -5.955F;
        image.axisZ = 8.474F;

        image.scaleX = 0.0183F;

        image.rollOffset = -90.0F;
      }
    }
  }
}
