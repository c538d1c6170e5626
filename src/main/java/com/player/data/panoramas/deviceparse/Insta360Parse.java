package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

public class Insta360Parse
  implements IDeviceParse
{
  @Override
  public void parse(Image paramImage, String infoData)
  {
    if (null != infoData && infoData.startsWith("2"))
    {
      String[] flags = null;
      if (infoData.contains("_"))
        flags = infoData.split("_");
      if (flags != null && flags.length >= 15)
      {
        Log.i("Insta360Parse", "Insta360 infodata length smaller than 14");

        paramImage.radius = (int)Float.parseFloat(flags[1]);
        paramImage.centerX = (int)Float.parseFloat(flags[2]);

        paramImage.centerY = (int)Float.parseFloat(flags[3]);

        paramImage.yawStart = Float.parseFloat(flags[4]);

        paramImage.pitchStart = Float.parseFloat(flags[5]);

        paramImage.rollStart = Float.parseFloat(flags[6]);

        paramImage.radiusAlt = (int)Float.parseFloat(flags[7]);

        paramImage.sensorWidth = (int)Float.parseFloat(flags[8]);

        paramImage.sensorHeight = (int)Float.parseFloat(flags[9]);

        paramImage.cropLeft = Float.parseFloat(flags[10]);

        paramImage.cropTop = Float.parseFloat(flags[11]);

        paramImage.cropBottom = Float.parseFloat(flags[12]);

        paramImage.sourceWidth = (int)Float.parseFloat(flags[13]);

        paramImage.sourceHeight = (int)Float.parseFloat(flags[14]);

        paramImage.fov = 236.0F;

        paramImage.fovV = 192.0F;

        paramImage.axisX = 1.014F;
        paramImage.axisY = -5.955F;
        paramImage.axisZ = 8.474F;

        paramImage.scaleX = 0.0183F;

        paramImage.rollOffset = -90.0F;
      }
    }
  }
}
