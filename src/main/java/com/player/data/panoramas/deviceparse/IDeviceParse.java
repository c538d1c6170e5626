package com.player.data.panoramas.deviceparse;

import com.player.data.panoramas.Image;

/**
 * Since each product has different panoramas,
 * we need to parse the obtained infoData into the data of the app program
 * The function of this interface is to parse strings of different device types into processed data
 */
public abstract interface IDeviceParse
{
  /**
   * Parse the image
   *
   * @param image Processed data
   * @param infoData InfoData
   */
  public abstract void parse(Image image, String infoData);
}
