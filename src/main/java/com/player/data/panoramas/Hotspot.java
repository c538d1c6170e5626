/*
 * Describes one hotspot of a scene: XML attributes give its name, style, event and its place as
 * horizontal and vertical angles. The unannotated fields (3D position, depth, visibility,
 * selection, hover and click state) are runtime state that parsing leaves at their initial values.
 */
package com.player.data.panoramas;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 *  热点
 */
@Root(name = "hotspot", strict = false)
public class Hotspot {

    @Attribute(name = "style")
    public String style;

    @Attribute(name = "stylearg")
    public String styleArg;

    @Attribute(name = "name")
    public String name = null;

    /**
     * Not annotated, so never filled from XML.
     */
    public String extra;

    @Attribute(name = "ath")
    public float horizontalAngle = 0f; // 景物或目标在水平方向的角度 按照xml绘制呈现的位置

    @Attribute(name = "atv")
    public float verticalAngle = 0f; // 景物或目标在垂直方向的角度  按照xml绘制呈现的位置

    @Attribute(name = "eventtype")
    public String eventType = null;

    @Attribute(name = "eventarg")
    public String eventArg = null;

    public float posX = 0f; // 3D 横坐标
    public float posY = 0f; // 3D 纵坐标

    public float posZ = 0f; // 3D 坐标

    @Attribute(name = "scale")
    public float scale = 1f; // 资源大小
    /**
     * Read as written in the XML; the default template writes 100 here, while the field starts at
     * 1.
     */
    @Attribute(name = "alpha")
    public float alpha = 1f;  // 透明度

    public float depth = 0f; // 深度

    public boolean visible = false;

    public boolean selected = false;

    /**
     * Optional, so an element without checkrange keeps false.
     */
    @Attribute(name = "checkrange", required = false)
    public boolean checkRange = false;

    public boolean hovered = false; // 鼠标悬停

    public boolean clicked = false; //点击

}
