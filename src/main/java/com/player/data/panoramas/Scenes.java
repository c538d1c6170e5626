/*
 * Collects the scene elements found directly inside the scenes element; the list is inline, so
 * there is no extra wrapper element.
 */
package com.player.data.panoramas;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "scenes", strict = false)
public class Scenes {

    @ElementList(name = "scene", inline = true)
    public List<PanoramaData> scenes = new ArrayList<>();

}
