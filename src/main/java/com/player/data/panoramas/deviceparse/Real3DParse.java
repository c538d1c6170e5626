package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

public class Real3DParse
  implements IDeviceParse
{
  @Override
  public void parse(Image paramImage, String infoData)
  {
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
      if (flags == null || flags.length < 19)
      {
        Log.i("Real3DParse", "Real3D infodata length smaller than 19");
      }

      else
      {
        paramImage.radius = (int)Float.parseFloat(flags[1]);
        paramImage.centerX = (int)Float.parseFloat(flags[2]);
        paramImage.centerY = (int)Float.parseFloat(flags[3]);
        paramImage.yawStart = Float.parseFloat(flags[4]);
        paramImage.pitchStart = Float.parseFloat(flags[5]);
        paramImage.rollStart = Float.parseFloat(flags[6]);
        paramImage.radiusAlt = (int)Float.parseFloat(flags[7]);
        paramImage.sensorWidth = (int)Float.parseFloat(flags[8]);
        paramImage.sensorHeight = (int)Float.parseFloat(flags[9]);
        paramImage.cropLeft =  Float.parseFloat(flags[10]);
        paramImage.cropTop =  Float.parseFloat(flags[11]);
        paramImage.cropBottom =  Float.parseFloat(flags[12]);
        paramImage.sourceWidth =  (int)Float.parseFloat(flags[13]);
        paramImage.sourceHeight =  (int)Float.parseFloat(flags[14]);
        paramImage.panelWidth =  (int)Float.parseFloat(flags[15]);
        paramImage.panelHalfWidth =  (int)Float.parseFloat(flags[16]);
        paramImage.fov =  Float.parseFloat(flags[17]);
        paramImage.fovV =  Float.parseFloat(flags[18]);



        paramImage.axisX = 1.014F;
        paramImage.axisY = -7.455F;
        paramImage.axisZ = 8.474F;

        paramImage.scaleX = 0.0183F;

        Log.i("Real3DParse", "Real3DParse info_data parse success");
      }
    }
  }
}
