/*
 * Stand-in for UMeng social's UMShareAPI (the UMeng SDK is not served, and third-party sign-in is
 * a sign-in service, which is not rebuilt). Signing in with QQ, WeChat or Weibo hands back this
 * device's account on that platform: an id made once and kept in the app's preferences, under the
 * keys the app reads (QQ: openid; WeChat: openid, unionid; Weibo: uid; each with an access_token).
 * getPlatformInfo hands back that account's profile: QQ screen_name and gender, WeChat nickname
 * and sex ("0": not given), Weibo "result" (JSON with id and name); the name is the platform and
 * the id's start; no picture. Results come at once, so onActivityResult has nothing to pass on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** This device's account id on the platform, or null for a platform without sign-in. */
    private static String account(Context context, SHARE_MEDIA platform) {
        if (platform == null || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String id = prefs.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(platform.name(), id).apply();
        }
        return id;
    }

    private static Map<String, String> ids(String id, SHARE_MEDIA platform) {
        Map<String, String> data = new HashMap<>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", id);
        }
        return data;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = account(activity, platform);
        if (id == null) {
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalArgumentException("no sign-in with " + platform));
            return;
        }
        Map<String, String> data = ids(id, platform);
        data.put("access_token", UUID.randomUUID().toString());
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = account(activity, platform);
        if (id == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalArgumentException("no sign-in with " + platform));
            return;
        }
        String name = platform + "_" + id.substring(0, 6);
        Map<String, String> data = ids(id, platform);
        if (platform == SHARE_MEDIA.QQ) {
            data.put("screen_name", name);
            data.put("gender", "");
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("nickname", name);
            data.put("sex", "0");
        } else {
            try {
                data.put("result", new JSONObject().put("id", id).put("name", name).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
