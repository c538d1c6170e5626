package com.zalnotra.cn.utils.java_api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.GetRequest;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class JavaOkHttpUtil {
    private static OkHttpClient client;
    private static String baseUrl = App.javaApiUrl;
    private static Gson gson = new Gson();
    private static User currentUser = User.getInstance();

    public static void sendGet(final String api, final AbsCallback<MmResponse> callback){
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", currentUser.getAuthorization());
        GetRequest getRequest = OkHttpUtils.a(baseUrl+api)
                .f(api)
                .a(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .a(headers);
        getRequest.b(new StringCallback() {
            //缓存的回调
            @Override
            public void a(String s, Call call) {
                super.a(s, call);
                MmResponse mmResponse = JSON.parseObject(s,MmResponse.class);
                if (mmResponse.getStatus().equals("0")){
                    mmResponse.setFromCache(true);
                    callback.isExist(mmResponse);
                }else{
                    mmResponse.setFromCache(true);
                    callback.notExist(mmResponse);
                }
            }

            @Override
            public void a(String s, Call call, Response response) {
                //直接网络请求的回调
                MmResponse mmResponse = JSON.parseObject(s,MmResponse.class);
                if (mmResponse.getStatus().equals("0")){
                    mmResponse.setFromCache(false);
                    callback.isExist(mmResponse);
                }else{
                    mmResponse.setFromCache(false);
                    callback.notExist(mmResponse);
                }
            }
        });
    }

    public static void sendPost(final String api, String json, final AbsCallback<MmResponse> callback){
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", currentUser.getAuthorization());

        OkHttpUtils.b(baseUrl + api)
                .f(api + json)
                .a(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .a(headers)
                .b(json)
                .b(new StringCallback() {
                        @Override
                        public void a(String s, Call call) {
                                super.a(s, call);
                            MmResponse mmResponse = JSON.parseObject(s,MmResponse.class);
                            if (mmResponse.getStatus().equals("0")){
                                mmResponse.setFromCache(true);
                                callback.isExist(mmResponse);
                            }else{
                                mmResponse.setFromCache(true);
                                callback.notExist(mmResponse);
                            }
                        }

                    @Override
                    public void a(String s, Call call, Response response) {
                        MmResponse mmResponse = JSON.parseObject(s,MmResponse.class);
                        if (mmResponse.getStatus().equals("0")){
                            mmResponse.setFromCache(false);
                            callback.isExist(mmResponse);
                        }else{
                            mmResponse.setFromCache(false);
                            callback.notExist(mmResponse);
                        }
                    }
                });
    }
}
