/*
 * Holds one scene element: an optional view, the required image and preview, optional background
 * music, and the scene's name, title and thumbnail attributes. The hotspots list is inline, so
 * hotspot elements sit directly inside scene with no wrapper element.
 */
package com.player.data.panoramas;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "scene", strict = false)
public class PanoramaData {
    @Element(name = "view", required = false)
    public ImageViewData view;

    @Element(name = "image")
    public Image image;

    @Element(name = "preview")
    public Preview preview;

    @Element(name = "backgroundmusic", required = false)
    public BackMusic backgroundMusic;

    /**
     * Optional and created empty, so code reading it does not need a null check for scenes built
     * here.
     */
    @ElementList(name = "hotsport", required = false, inline = true)
    public List<Hotspot> hotspots = new ArrayList<>();

    // 名称
    @Attribute(name = "name")
    public String sceneName;

    @Attribute(name = "title")
    public String title;

    @Attribute(name = "thumburl")
    public String thumbUrl;
}
