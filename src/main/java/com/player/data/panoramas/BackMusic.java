/*
 * Background music element with url, volume and autoplay flag; all three attributes are required
 * when read.
 */
package com.player.data.panoramas;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "backgroundmusic", strict = false)
public class BackMusic {

    // 背景音乐
    @Attribute(name = "url")
    public String url;

    @Attribute(name = "volume")
    public float volume = 20f;

    @Attribute(name = "isautoplay")
    public boolean isAutoplay = false;


}
