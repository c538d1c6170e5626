/*
 * Stand-in for UMeng social's UMImage (the UMeng SDK is not served): an image to share, by URL.
 * No platform is here to receive it, so nothing reads it back.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
