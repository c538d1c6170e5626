/*
 * Preview element with a required url; label is not read from XML.
 */
package com.player.data.panoramas;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "preview", strict = false)
public class Preview {
    @Attribute(name = "url")
    public String url;
    public String label;

}
