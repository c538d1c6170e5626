/*
 * Signs a user in through a QQ, WeChat or Weibo account and shares content to those platforms
 * through the Umeng social SDK. startOauth chains four asynchronous steps. Platform authorization
 * fills the id and login type. A profile fetch fills nickname, avatar and gender. A third-party
 * login request then goes to the server, and a token login stores the refresh token and posts the
 * response on RxBus. The fill methods write into the static user field, which startOauth assigns
 * first, so a second startOauth call replaces the object a first chain is still filling. share2
 * and mUMShareListener handle sharing apart from login.
 */
package com.zalnotra.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.domain.ThridSINAResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * 分享工具类
 */

public class ShareUtil {
    /**
     * Built once at class load from the application context and used by every method here.
     */
    private static UMShareAPI shareApi = UMShareAPI.get(App.getContext());
    /**
     * Assigned at the start of startOauth and then filled step by step by the auth callbacks and
     * the fill methods; every login chain reads and writes this one field.
     */
    private static User user;
    private static ShareUtil shareUtil;
    /**
     * Codes callers pass to startOauth to pick a platform; revokeOauth uses its own codes 1 to 3
     * instead, and noneType matches no platform in either method.
     */
    public static int qqType = 99;
    public static int wxType = 88;
    public static int sinaType = 77;
    public static int noneType = 0;

    /**
     * 授权方法，获取用户第三方信息
     */
    public static void startOauth(final Activity act, final int type) {
        user = User.getInstance();
        // Any type other than qqType, wxType or sinaType leaves platform null, and it is passed on
        // as is.
        SHARE_MEDIA platform = null;
        if (type == qqType) {
            platform = SHARE_MEDIA.QQ;
        } else if (type == wxType) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (type == sinaType) {
            platform = SHARE_MEDIA.SINA;
        }
        // A copy the nested profile callback can capture, since platform is reassigned above and
        // so cannot be captured itself.
        final SHARE_MEDIA finalPlatform = platform;
        shareApi.doOauthVerify(act, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                // Declared final so the nested profile callback can reuse it.
                final Gson gson = new Gson();
                // only the keys are logged, the values hold access tokens
                LogUtils.log(gson.toJson(map.keySet()));
                String logintype = null;
                // Each platform reports its user id under a different key: QQ and WeChat as
                // openid, Weibo as uid, and WeChat also supplies a unionid. The login type sent to
                // the server is qq, wx or wb to match.
                if (platform == SHARE_MEDIA.QQ) {
                    user.setOpenid(map.get("openid"));
                    logintype = "qq";
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    user.setUnionid(map.get("unionid"));
                    user.setOpenid(map.get("openid"));
                    logintype = "wx";
                } else if (platform == SHARE_MEDIA.SINA) {
                    user.setOpenid(map.get("uid"));
                    logintype = "wb";
                }
                user.setLogintype(logintype);
                // The profile is fetched only after authorization completes, so the id fields set
                // above are already on user when the server call below is made.
                shareApi.getPlatformInfo(act, finalPlatform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        String json = gson.toJson(map.keySet());
                        LogUtils.log("shareUtil>>>>>>>>>>>>>>>" + map.get("result"));
                        LogUtils.log(json);
                        if (platform == SHARE_MEDIA.QQ) {
                            fillQqInfo(map);
                            //至此 用户小名 性别  头像信息填完
                        } else if (platform == SHARE_MEDIA.SINA) {
                            fillSinaInfo(map);
                        } else if (platform == SHARE_MEDIA.WEIXIN) {
                            fillWeixinInfo(map);
                        }


                        // user now carries the id, login type and profile fields. A status of null
                        // or 0 routes to isExist, which only toasts the server's error message;
                        // any other status continues with a token login.
                        UserOkHttpUtils.getInstance().thirdLogin(user, new AbsCallback<Response>() {
                            @Override
                            public void isExist(Response response) {
                                // Cached answers are skipped because doPost reports a cached
                                // result first and the network result after it; acting only on the
                                // network one keeps this to a single toast.
                                if (!response.isFromCache())
                                    ToastUtil.show2(response.getError_msg());
                            }

                            @Override
                            public void notExist(Response response) {
                                if (!response.isFromCache()) {
                                    // Logs in with the refresh token from the third-party login
                                    // answer; loginByToken sets it on the user from
                                    // User.getInstance() before posting.
                                    UserOkHttpUtils.getInstance().loginByToken(response.getRefresh_token(), new AbsCallback<Response>() {
                                        @Override
                                        public void isExist(Response response) {

                                        }

                                        @Override
                                        public void notExist(Response response) {

                                            if (!response.isFromCache()) {
                                                // Only a network answer with a non-zero status saves
                                                // the refresh token and announces the login on
                                                // RxBus; the token saved is the one in this second
                                                // answer.
                                                saveLogin(act, response.getRefresh_token());
                                                RxBus.getInstance().post(response);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        LogUtils.log(i + ">>>>" + throwable.toString());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                LogUtils.log(i + ">>" + throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                LogUtils.log(i + "");
            }
        });
    }

    /**
     * Maps WeChat's sex so that 1 gives gender 1 and every other value, including 0, gives gender
     * 2; the sex key must be present because equals is called on it.
     */
    private static void fillWeixinInfo(Map<String, String> map) {
        user.setNickname(map.get("nickname"));
        user.setThumb_avatar(map.get("headimgurl"));
        if (map.get("sex").equals("1")) {
            user.setGender(1);
        } else {
            user.setGender(2);
        }
    }

    /**
     * Weibo delivers its profile as a JSON string under result, parsed into ThridSINAResponse for
     * name and avatar; gender is left as it was.
     */
    private static void fillSinaInfo(Map<String, String> map) {
        Gson gson2 = new Gson();
        LogUtils.log(map.get("result"));
        ThridSINAResponse thridSINAResponse = gson2.fromJson(map.get("result"), ThridSINAResponse.class);
        user.setNickname(thridSINAResponse.getName());
        user.setThumb_avatar(thridSINAResponse.getProfile_image_url());
    }

    /**
     * QQ reports gender as the Chinese word for male or female: male gives 1, female gives 2, any
     * other value leaves gender unchanged, and the value must be non-null.
     */
    private static void fillQqInfo(Map<String, String> map) {
        user.setNickname(map.get("screen_name"));
        String gender = map.get("gender");
        if (gender.equals("男")) {
            user.setGender(1);
        } else if (gender.equals("女")) {
            user.setGender(2);
        }
        user.setThumb_avatar(map.get("profile_image_url"));
    }

    //1 qq，  2 weixin，  3  weibo
    public static void revokeOauth(Activity act, int type) {
        // Any code other than 1, 2 or 3 leaves shareMedia null.
        SHARE_MEDIA shareMedia = null;
        if (type == 1) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (type == 2) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (type == 3) {
            shareMedia = SHARE_MEDIA.SINA;
        }
        // All three callbacks are empty, so callers get no signal of whether removing the
        // authorization worked.
        shareApi.deleteOauth(act, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }

    /**
     * Stores the refresh token under key login in the private preferences file login, and records
     * login as SharedPreferencesUtils' name; put commits the write synchronously.
     */
    private static void saveLogin(Context context, String login) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", context.MODE_PRIVATE);
        SharedPreferencesUtils.setSpName("login");
        SharedPreferencesUtils.put(sharedPreferences, "login", login);
    }

    /**
     * 分享
     */
    public static void share2(final Activity activity, SHARE_MEDIA share_media, String title, String text, String targetUrl, String imageUrl) {

        // The same image is attached whether the share board or a single platform is used.
        UMImage image = new UMImage(activity, imageUrl);
        // With no platform given, a share board offering WeChat, WeChat Moments, Weibo and QQ
        // opens and the user picks; with one given, content goes straight to it, and that branch
        // attaches no title.
        if (share_media == null) {
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ
            };
            new ShareAction(activity).setDisplayList(displaylist)
                    .withText(text)
                    .withTitle(title)
                    .withTargetUrl(targetUrl)
                    .withMedia(image)
                    .setListenerList(new mUMShareListener())
                    .open();
        } else {
            new ShareAction(activity).setPlatform(share_media)
                    .setCallback(new mUMShareListener())
                    .withText(text)
                    .withTargetUrl(targetUrl)
                    .withMedia(image)
                    .share();
        }
    }


    /**
     * Reports each share outcome as a short toast prefixed with the platform name; only failures
     * are also logged.
     */
    private static class mUMShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show2(platform + " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show2(platform + " 分享失败啦");
            LogUtils.log(platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show2(platform + " 分享取消了");
        }
    }
}
