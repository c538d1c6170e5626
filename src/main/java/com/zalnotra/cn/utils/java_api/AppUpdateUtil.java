/*
 * Checks for an app update by sending a GET to the update endpoint through JavaOkHttpUtil. The
 * callback receives the parsed response, once from cache if one exists and once from the network.
 */
package com.zalnotra.cn.utils.java_api;

import com.alibaba.fastjson.JSON;
import com.zalnotra.cn.domain.AppUpdate;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class AppUpdateUtil {
    public static void checkAppUpdate(AbsCallback<MmResponse> callback){
        AppUpdate appUpdate = new AppUpdate();
        JSON.toJSONString(appUpdate);

        JavaOkHttpUtil.sendGet("update/new",callback);
    }
}
