/*
 * Reads an underscore-separated info string whose text begins with "2" into an Image, using the
 * 19-field layout listed below. Fields 1 to 18 are copied in. The axis and scale are then set to
 * fixed constants. A string without underscores, or with fewer than 19 fields, is only logged, and
 * a string not starting with "2" returns silently.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

public class Real3DParse
  implements IDeviceParse
{
  @Override
  public void parse(Image image, String infoData)
  {
    // Only the first character is tested, so "2_" and "21_" both pass. The version in field 0 is
    // not read.
    if ((null != infoData) && (infoData.startsWith("2")))
    {
      /**  0    通信版本号
       *  1    相机实时画面半径
       *  2    实时画面中心点到照片中心点的 X 轴坐标
       *  3    实时画面中心点到照片中心点的 Y 轴坐标
       *  4    初始化时相机在空间中坐标系中的方向，相当于 chrometa 中的 Orientation
       *  5    初始化时相机在空间中坐标系中的方向，相当于 chrometa 中的 Orientation
       *  6    初始化时相机在空间中坐标系中的方向，相当于 chrometa 中的 Orientation
       *  7    镜头畸形校正参数
       *  8    传感器宽度
       *  9    传感器高度
       *  10   裁切左边长度
       *  11   裁切上边长度
       *  12   裁切下边长度
       *  13   预览图像宽度
       *  14   预览图像高度
       *  15   画面宽度半径
       *  16   画面高度半径
       *  17   长
       *  18   宽
      **/

      String[] flags = null;
      if (infoData.contains("_"))
        flags = infoData.split("_");
      // Fewer than 19 fields means at least one index up to 18 would be out of range. Such input
      // is logged and the image is left unchanged.
      if (flags == null || flags.length < 19)
      {
        Log.i("Real3DParse", "Real3D infodata length smaller than 19");
      }

      else
      {
        // Geometry, sensor, crop, source and panel values are parsed as floats and cast to int
        // where the Image field is an int, truncating toward zero. The crop and field-of-view
        // values stay float.
        image.radius = (int)Float.parseFloat(flags[1]);
        image.centerX = (int)Float.parseFloat(flags[2]);
        image.centerY = (int)Float.parseFloat(flags[3]);
        image.yawStart = Float.parseFloat(flags[4]);
        image.pitchStart = Float.parseFloat(flags[5]);
        image.rollStart = Float.parseFloat(flags[6]);
        image.radiusAlt = (int)Float.parseFloat(flags[7]);
        image.sensorWidth = (int)Float.parseFloat(flags[8]);
        image.sensorHeight = (int)Float.parseFloat(flags[9]);
        image.cropLeft =  Float.parseFloat(flags[10]);
        image.cropTop =  Float.parseFloat(flags[11]);
        image.cropBottom =  Float.parseFloat(flags[12]);
        image.sourceWidth =  (int)Float.parseFloat(flags[13]);
        image.sourceHeight =  (int)Float.parseFloat(flags[14]);
        image.panelWidth =  (int)Float.parseFloat(flags[15]);
        image.panelHalfWidth =  (int)Float.parseFloat(flags[16]);
        image.fov =  Float.parseFloat(flags[17]);
        image.fovV =  Float.parseFloat(flags[18]);



        // These fixed values override nothing read from the string. Unlike the other parsers,
        // scaleY and rollOffset are not set here.
        image.axisX = 1.014F;
        image.axisY = -7.455F;
        image.axisZ = 8.474F;

        image.scaleX = 0.0183F;

        Log.i("Real3DParse", "Real3DParse info_data parse success");
      }
    }
  }
}
