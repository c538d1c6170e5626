/*
 * Uploads a news entry for the current user: the uuid from App.user, the description and the
 * isYoubi flag (stored as isVod) go as JSON to news/upLoadToken, and the callback receives the
 * MmResponse.
 */
package com.zalnotra.cn.utils;

import com.alibaba.fastjson.JSON;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.VrNews;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.JavaOkHttpUtil;

public class VrNewsUtil {
    public static void uploadNews(String des, boolean isYoubi, AbsCallback<MmResponse> callback) {
        VrNews vrNews = new VrNews();
        vrNews.setFromUuid(App.user.getUuid());
        vrNews.setDescription(des);
        vrNews.setIsVod(isYoubi);
        JavaOkHttpUtil.sendPost("news/upLoadToken", JSON.toJSONString(vrNews), callback);
    }
}
