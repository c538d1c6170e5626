/*
 * Sends GET and POST requests to the Java API using okhttputils. Each request carries the user's
 * Authorization header and uses cache-first-then-network mode. Every response body, cached or
 * fresh, is parsed with fastjson into an MmResponse and marked with where it came from. Status "0"
 * is routed to the callback's isExist and any other status to notExist. Because of the cache mode,
 * one call can invoke the callback twice: first with a stored copy, then with the network result.
 */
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
    /**
     * Read once when the class initialises. The api paths passed in have no leading slash, so this
     * base must supply the separator.
     */
    private static String baseUrl = App.javaApiUrl;
    private static Gson gson = new Gson();
    /**
     * Also captured once at class load; the Authorization value itself is read from it on every
     * request.
     */
    private static User currentUser = User.getInstance();

    public static void sendGet(final String api, final AbsCallback<MmResponse> callback){
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", currentUser.getAuthorization());
        // The cache key is the api string including any query, so requests that differ only in
        // query parameters are cached separately.
        GetRequest getRequest = OkHttpUtils.get(baseUrl+api)
                .cacheKey(api)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .headers(headers);
        getRequest.execute(new StringCallback() {
            //缓存的回调
            @Override
            public void onCacheSuccess(String s, Call call) {
                // Fires only when a stored response exists for the key, and before onSuccess.
                super.onCacheSuccess(s, call);
                MmResponse mmResponse = JSON.parseObject(s,MmResponse.class);
                // Status "0" counts as found; every other status value goes to notExist.
                if (mmResponse.getStatus().equals("0")){
                    // Lets the caller tell the provisional cached result from the fresh one that
                    // follows.
                    mmResponse.setFromCache(true);
                    callback.isExist(mmResponse);
                }else{
                    mmResponse.setFromCache(true);
                    callback.notExist(mmResponse);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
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

        // The key joins api and JSON body, so posts to one endpoint with different bodies, for
        // example different file ids, keep separate cache entries.
        OkHttpUtils.post(baseUrl + api)
                .cacheKey(api + json)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .headers(headers)
                .upJson(json)
                .execute(new StringCallback() {
                        @Override
                        public void onCacheSuccess(String s, Call call) {
                                super.onCacheSuccess(s, call);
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
                    public void onSuccess(String s, Call call, Response response) {
                        // Handles the network response with the same status routing as the cached
                        // path, but marks the result as not cached.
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
