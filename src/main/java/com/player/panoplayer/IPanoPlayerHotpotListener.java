package com.player.panoplayer;

import com.player.data.panoramas.Hotspot;

/**
 * Hotspot callback
 */
public abstract interface IPanoPlayerHotpotListener
{
    /**
     * Hotspot clicked back
     *
     * @param hotspot Hotspot object
     */
    public abstract void onHotspotClicked(Hotspot hotspot);

    /**
     * Hotspot trigger callback
     *
     * @param hotspot            Hotspot object
     * @param strEventTriggerXML String
     */
    public abstract void onHotspotEvent(Hotspot hotspot, String strEventTriggerXML);
}
