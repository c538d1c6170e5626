/*
 * Wraps the video search, collection, download-token and watch-history endpoints. Each method
 * fills a BfVod or BfVodHistory with the caller's values and, where needed, the current user's
 * access token. It then sends the request through JavaOkHttpUtil, or through UserOkHttpUtils for
 * the collection calls. Results reach the caller through the AbsCallback. Most methods read
 * App.user at call time, so a user must be set first or the access-token lookup throws a
 * NullPointerException.
 */
package com.zalnotra.cn.utils.java_api;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.BfVodHistory;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class BfVodUtil {

    private static User currentUser = App.user;

    private BfVodUtil(){}

    /**
     * Used only by searchByCategory; the other methods serialise with fastjson.
     */
    private static Gson gson = new Gson();

    public static void searchAll(AbsCallback<MmResponse> callback){
        JavaOkHttpUtil.sendGet("search/all",callback);
    }

    //根据分类码来访问
    public static void searchByCategory(int category, AbsCallback<MmResponse> callback){
        BfVod  bfVod = new BfVod();
        bfVod.setCategory(category);
        // The body carries only the category code. Because the cache key is api plus body, each
        // category is cached separately.
        JavaOkHttpUtil.sendPost("search/category",gson.toJson(bfVod),callback);
    }

    public static void searchByPage(int offset,int length, AbsCallback<MmResponse> callback){
        // Paging is passed in the query string. For example, offset 20 and length 10 give
        // "search/allByPage?offset=20&length=10", which is also the cache key, so each page is
        // cached on its own.
        JavaOkHttpUtil.sendGet("search/allByPage?offset="+offset+"&length="+length,callback);
    }

    public static void searchSelection(AbsCallback<MmResponse> callback){
        JavaOkHttpUtil.sendGet("search/selection",callback);
    }

    public static void addCollection(String fileId, AbsCallback<MmResponse> callback) {
        BfVod bfVod = new BfVod();
        bfVod.setAccess_token(App.user.getAccess_token());
        bfVod.setFileid(fileId);
        // This path, with its leading "?", is handed unchanged to UserOkHttpUtils.postMmResponse
        // rather than to JavaOkHttpUtil. So it carries neither JavaOkHttpUtil's Authorization
        // header nor its cache.
        String api = "?/user/collection/add";
        UserOkHttpUtils.postMmResponse(api,JSON.toJSONString(bfVod),callback);
    }

    public static void removeCollection(String fileId,AbsCallback<MmResponse> callback){
        BfVod bfVod = new BfVod();
        bfVod.setAccess_token(App.user.getAccess_token());
        bfVod.setFileid(fileId);

        String api = "?/user/collection/remove";
        UserOkHttpUtils.postMmResponse(api,JSON.toJSONString(bfVod),callback);
    }

    /**
     * Sends only the access token; the server works out which user's collection to return from it.
     */
    public static void getCollection(AbsCallback<MmResponse> callback){
        BfVod bfVod = new BfVod();
        bfVod.setAccess_token(App.user.getAccess_token());

        String api = "?/user/collection";
        UserOkHttpUtils.postMmResponse(api,JSON.toJSONString(bfVod),callback);
    }

    /**
     * Posts the file id together with the access token.
     */
    public static void getDownloadToken(String fileId, AbsCallback<MmResponse> callback) {
        BfVod bfVod = new BfVod();
        bfVod.setAccess_token(App.user.getAccess_token());
        bfVod.setFileid(fileId);

        String api = "search/downLoadToken";
        JavaOkHttpUtil.sendPost(api,JSON.toJSONString(bfVod),callback);
    }

    /**
     * remove bfVodHistory by uuid and fileId
     */
    public static void removeHistory(String fileId, AbsCallback<MmResponse> callback) {
        // Both the access token and the user's uuid are sent, so the record is matched by user and
        // file id.
        BfVodHistory bfVodHistory = new BfVodHistory();
        bfVodHistory.setAccess_token(App.user.getAccess_token());
        bfVodHistory.setFileid(fileId);
        bfVodHistory.setUuid(App.user.getUuid());

        String api ="bfVodHistory/remove";
        JavaOkHttpUtil.sendPost(api,JSON.toJSONString(bfVodHistory),callback);
    }

    /**
     * search by fileId
     */
    public static void searchByFileId(String fileId, AbsCallback<MmResponse> callback) {
        // Even a lookup by file id includes the access token in the body.
        BfVod bfVod = new BfVod();
        bfVod.setAccess_token(App.user.getAccess_token());
        bfVod.setFileid(fileId);

        String api = "search/fileid";
        JavaOkHttpUtil.sendPost(api,JSON.toJSONString(bfVod),callback);

    }

}
