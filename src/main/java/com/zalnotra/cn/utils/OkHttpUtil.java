/*
 * Sends the app's HTTP calls. get and post use the OkHttpUtils request builder against baseUrl
 * plus basePath plus a relative path, add the user's Authorization header, run in cache-first mode
 * and route each parsed Response by its status. Because of that mode, get and post can call the
 * AbsCallback twice per request: first with a cached reply flagged fromCache, then with the
 * network reply. upload skips the builder and posts a multipart form to a full URL through a
 * lazily built OkHttpClient.
 */
package com.zalnotra.cn.utils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtil {
    /**
     * Both values are read from App once, when the class initialises; get and post append the
     * caller's path, so "x.php" is requested at baseUrl + basePath + "x.php".
     */
    private static String baseUrl = App.baseUrl;
    private static String basePath = App.basePath;
    private static Gson gson = new Gson();
    /**
     * Built on the first upload call and reused after that; get and post never touch it.
     */
    private static OkHttpClient client;
    /**
     * Fetched once at class load; get and post read the Authorization value from this instance on
     * every call, so a token changed on the same instance is picked up.
     */
    private static User user = User.getInstance();

    public static void get(final String path, final AbsCallback callback) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", user.getAuthorization());
        // FIRST_CACHE_THEN_REQUEST with the path as cache key: when a stored reply exists it goes
        // to onCacheSuccess first, and the network reply then arrives in onSuccess.
        OkHttpUtils.get(baseUrl + basePath + path)
                .cacheKey(path)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .headers(headers)
                .execute(new StringCallback() {

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        super.onCacheSuccess(s, call);
                        // A status of "0" goes to isExist and any other status to notExist;
                        // fromCache is set so the receiver can tell a replayed reply from a live
                        // one.
                        Response response = gson.fromJson(s, Response.class);
                        if (response.getStatus().equals("0")){
                            response.setFromCache(true);
                            callback.isExist(response);
                        } else {
                            response.setFromCache(true);
                            callback.notExist(response);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        Response response1 = gson.fromJson(s, Response.class);
                        if (response1.getStatus().equals("0")){
                            response1.setFromCache(false);
                            callback.isExist(response1);
                        } else {
                            response1.setFromCache(false);
                            callback.notExist(response1);
                        }
                    }
                });
    }

    public static void post(final String path, String json, final AbsCallback callback) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", user.getAuthorization());
        // The cache key is the path alone, so calls to one path with different JSON bodies share
        // one cache entry.
        OkHttpUtils.post(baseUrl + basePath + path)
                .cacheKey(path)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .headers(headers)
                .upJson(json)
                .execute(new StringCallback() {

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        super.onCacheSuccess(s, call);
                        Response response = new Response();
                        response.setStatus("0");
                        // A cached body that Gson cannot parse is dropped without a callback, so
                        // only the network reply reaches the caller.
                        try {
                            response = gson.fromJson(s, Response.class);
                        }catch (Exception e){
                            return;
                        }
                        if (response.getStatus().equals("0")){
                            response.setFromCache(true);
                            callback.isExist(response);
                        } else {
                            response.setFromCache(true);
                            callback.notExist(response);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        Response response1 = gson.fromJson(s, Response.class);
                        if (response1.getStatus().equals("0")){
                            response1.setFromCache(false);
                            callback.isExist(response1);
                        } else {
                            response1.setFromCache(false);
                            callback.notExist(response1);
                        }
                    }
                });
    }

    public static void upload(String url, File file,String fileName,Callback callback){
        // Every uploaded file is labelled image/png, whatever its real type.
        MediaType fileType = MediaType.parse("image/png");
        File files = App.getInstance().getExternalCacheDir();
        if (client == null) {
            // 20-second timeouts and a 10 * 1024 * 1024 = 10485760-byte cache in the external
            // cache directory; these apply only on the first call, since later calls reuse the
            // client.
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cache(new Cache(files.getAbsoluteFile(), 10 * 1024 * 1024))
                    .build();
        }
        // Two parts: access_token, and the file under the caller's field name with the file's own
        // name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("access_token", User.getInstance().getAccess_token())
                .addFormDataPart(fileName,file.getName(),RequestBody.create(fileType, file))
                .build();
        // url is used as given, with no baseUrl or basePath prefix.
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(requestBody);
        // Sent only with a value, as the other requests send it (okhttp refuses a null header value).
        if (User.getInstance().getAuthorization() != null) {
            request.header("Authorization", User.getInstance().getAuthorization());
        }
        Call call = client.newCall(request.build());
        // Asynchronous; OkHttp calls callback on its own worker thread, not the Android main
        // thread.
        call.enqueue(callback);
    }
}
