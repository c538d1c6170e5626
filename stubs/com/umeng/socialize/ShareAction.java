/*
 * Stand-in for UMeng social's ShareAction (the UMeng SDK is not served, and no platform app is
 * here to share to): share() reports to the listeners at once, an error when no platform is set
 * or there is nothing to share; open() shows the share board, a list of the display platforms,
 * and shares to the one picked.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<UMShareListener> listeners = new ArrayList<>();
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners.add(listener);
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    public void share() {
        boolean empty = text == null && title == null && targetUrl == null && media == null;
        for (UMShareListener listener : listeners) {
            if (platform == null || empty) {
                listener.onError(platform, new IllegalStateException("no platform or nothing to share"));
            } else {
                listener.onResult(platform);
            }
        }
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                platform = displayList[which];
                share();
            }
        }).show();
    }
}
