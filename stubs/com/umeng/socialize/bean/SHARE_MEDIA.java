/*
 * Stand-in for UMeng social's SHARE_MEDIA (the UMeng SDK is not served): the platforms the app
 * shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
