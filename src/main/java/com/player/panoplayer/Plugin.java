/*
 * Base class for playback plugins that holds the player, the player's context, the current
 * panorama and an enabled flag, with empty onShow, onHide and onBitmapReady hooks for subclasses
 * to override.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.data.panoramas.PanoramaData;

// 回放插件基类
public class Plugin {
    public PanoPlayer player; // 全景引擎控制对象
    public Context context; // 启动Activity上下文
    public PanoramaData panorama;
    public boolean enabled = false; // 插件启用标记

    public Plugin(PanoPlayer player) {
        this.player = player;
        // The context is taken from the player at construction, so player must be non-null.
        this.context = player.getContext();
    }

    public void setPanorama(PanoramaData panorama) {
        this.panorama = panorama;
    }

    // 插件进入执行状态
    public void onShow() {

    }

    // 插件离开执行状态
    public void onHide() {

    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
    // 即将显示在屏幕上的Bitmap。
    public void onBitmapReady(Bitmap bmp) {

    }
}
