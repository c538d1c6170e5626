/*
 * Holds the settings element's attributes; all four are required when reading, while extra
 * attributes are ignored.
 */
package com.player.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "settings", strict = false)
public class Settings {

    @Attribute(name = "init")
    public String init;

    @Attribute(name = "initmode")
    public String initMode;

    @Attribute(name = "enablevr")
    public boolean enableVr;

    @Attribute(name = "title")
    public String settingsTitle;

}
