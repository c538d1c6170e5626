/*
 * Client for live-stream, collection and viewing-history endpoints, reached through the lazily
 * created singleton from getInstance. Most requests build a Live object, serialize it with the
 * shared Gson and go through UserOkHttpUtils.postUserWithStatus with the current user. fetchLives
 * and postLiveForm call the OkHttpUtils builder directly, adding an Authorization header and a
 * cache fallback. The history calls use JavaOkHttpUtil and answer with MmResponse, and getSliders
 * wraps a request in an RxJava Observable. Where this class parses replies itself, status "0" goes
 * to isExist and any other status to notExist.
 */
package com.zalnotra.cn.utils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.BfVodHistory;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.JavaOkHttpUtil;

import java.io.File;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveUtil {

    /**
     * The constructor is private, so any instance has passed through getInstance, which also fills
     * the three shared fields below.
     */
    private static LiveUtil instance;

    private static UserOkHttpUtils userHttpUtils;

    private static Gson gson;

    /**
     * The App.currentUser reference taken at the first getInstance call. Methods that read
     * App.currentUser directly see whatever it holds at call time instead.
     */
    private static User currentUser;

    /**
     * Copied once when the class is initialized, so a later reassignment of App.baseUrl or
     * App.apiPrefix is not seen by fetchLives or postLiveForm.
     */
    private static String baseUrl = App.baseUrl;     // API基础路径
    private static String apiPrefix = App.apiPrefix;   // API路径前缀

    private LiveUtil() {
    }

    public static LiveUtil getInstance() {
        // The null check means only the first call builds the Gson, the HTTP helper and the user
        // reference; later calls return the same object.
        if (instance == null) {
            gson = new Gson();
            currentUser = App.currentUser;
            userHttpUtils = UserOkHttpUtils.getInstance();
            instance = new LiveUtil();
        }
        return instance;
    }

    /**
     * 上传直播
     *
     * @param live
     * @param callback
     */
    public void postLive(Live live, final AbsCallback<Response> callback) {
        // Mutates the caller's Live by writing the current token into it before serializing.
        live.setAccess_token(currentUser.getAccess_token());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_post.php", json, currentUser, callback);
    }

    public void searchLives(String keyword, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setKeyword(keyword);
        String json = gson.toJson(live);
        // Paging is fixed in the query at offset 1 and limit 10, as in getFriendLives,
        // getLiveChats and getLiveFollowers.
        userHttpUtils.postUserWithStatus("live_search.php?offset=1&limit=10", json, currentUser, callback);
    }

    /**
     * 获取好友的推荐直播列表
     * @param uuid
     * @param callback
     */
    public void getFriendLives(String uuid, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setUuid(uuid);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("friend_lives.php?offset=1&limit=10", json, currentUser, callback);
    }

    /**
     * 获取直播列表
     */
    public void getLives(int offset, int limit, final AbsCallback<Response> callback) {
        // offset=0 and limit=20 give lives.php?offset=0&limit=20; the token goes in the JSON body,
        // not the query.
        String path = "lives.php?offset=" + offset + "&limit=" + limit;
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        String json = gson.toJson(live);
        LogUtils.log("liveUtil>>"+gson.toJson(currentUser)+">>>>>>>>>>>>");
        userHttpUtils.postUserWithStatus(path, json, currentUser, callback);
    }

    /**
     * 获取推荐直播列表
     */
    public void getRecommendedLives(final AbsCallback<Response> callback) {
        // Goes through fetchLives, so this GET is cached under its path and the cached copy is
        // served when the request fails.
        String path = "lives_recommend.php?limit=10";
        fetchLives(path, callback);
    }

    public void getLivesByModel(String access_token, int model, final AbsCallback<Response> callback) {
        // Unlike the POST calls, the token comes from the argument and is put in the query. Model
        // 3 gives ccount_lives.php?access_token=<token>&model=3&offset=1&limit=10.
        String path = "ccount_lives.php?access_token=" + access_token + "&model=" + model + "&offset=1&limit=10";
        fetchLives(path, callback);
    }


    /**
     * 获取直播实时聊天内容
     * @param live_id
     * @param callback
     */
    public void getLiveChats(String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        // The token comes from App.currentUser at call time, while the request still passes the
        // stored currentUser to postUserWithStatus.
        live.setAccess_token(App.currentUser.getAccess_token());
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_chats.php?offset=1&limit=10", json, currentUser, callback);
    }

    /**
     * 推送直播聊天消息
     * @param access_token
     * @param live_id
     * @param content
     * @param callback
     */
    public void postLiveChat(String access_token, String live_id, String content, final AbsCallback<Response> callback) {
        Live live = new Live();
        // The token is taken from the argument rather than from the current user, though
        // currentUser is still passed along.
        live.setAccess_token(access_token);
        live.setLive_id(live_id);
        live.setContent(content);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_chat_post.php", json, currentUser, callback);
    }

    /**
     * 获取直播在线用户列表
     * @param access_token
     * @param live_id
     * @param callback
     */
    public void getLiveFollowers(String access_token, String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(access_token);
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_followers.php?offset=1&limit=10", json, currentUser, callback);
    }

    /**
     * 直播详情
     * @param live_id
     * @param callback
     */
    public void getLiveDetail(String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(App.currentUser.getAccess_token());
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_detail.php", json, currentUser, callback);
    }

    /**
     * 上传直播封面
     * @param file
     * @param callback
     */
    public void uploadLiveAvatar(File file, final AbsCallback<Response> callback) {
        HttpParams params = new HttpParams();
        params.put("access_token", currentUser.getAccess_token());
        // The form field is named after the file itself, so a file called cover.jpg is sent under
        // the key cover.jpg, next to an access_token field.
        params.put(file.getName(), file);
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        String json = gson.toJson(live);
        // The token travels twice, once in the form params and once in the JSON body, both handed
        // to postLiveForm.
        postLiveForm("live_avatar.php", params, json, callback);
    }

    /**
     * 举报直播
     * @param live_id
     * @param callback
     */
    public void reportLive(String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        // reportLive, reportLiveAction, reportLiveActionAsUser and reportLiveActionWithUuid all
        // post to live_action_report.php. They differ only in where the token comes from and
        // whether the user's uuid is added.
        userHttpUtils.postUserWithStatus("live_action_report.php", json, currentUser, callback);
    }

    /**
     * 举报直播
     * @param live_id
     * @param callback
     */
    public void reportLiveAction(String access_token, String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(access_token);
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_action_report.php", json, currentUser, callback);
    }
    /**
     * 举报直播
     * @param live_id
     * @param callback
     */
    public void reportLiveActionAsUser(String access_token, String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(access_token);
        live.setLive_id(live_id);
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_action_report.php", json, currentUser, callback);
    }

    /**
     * 举报直播
     * @param liveId
     */
    public void reportLiveActionWithUuid(String liveId, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        live.setLive_id(liveId);
        // Adds the reporting user's uuid, which the other report methods leave out.
        live.setUuid(currentUser.getUuid());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_action_report.php", json, currentUser, callback);
    }

    /**
     * 获取收藏的直播列表
     * @param callback
     */
    public void getCollectedLives(int offset, int limit, final AbsCallback<Response> callback) {
        String path = "lives_collect.php?offset=" + offset + "&limit=" + limit;
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus(path, json, currentUser, callback);
    }

    /**
     * 获取直播历史
     * @param callback
     */
    public void getLiveHistory(int offset, int limit, final AbsCallback<Response> callback) {
        String path = "lives_history.php?offset=" + offset + "&limit=" + limit;
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus(path, json, currentUser, callback);
    }

    /**
     * 收藏直播
     * @param live_id
     * @param callback
     */
    public void collectLive(String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        live.setLive_id(live_id);
        // collectLive and uncollectLive send the same three fields and differ only in the endpoint
        // path.
        live.setUuid(currentUser.getUuid());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_action_collect.php", json, currentUser, callback);
    }

    /**
     * 取消收藏直播
     * @param live_id
     * @param callback
     */
    public void uncollectLive(String live_id, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        live.setLive_id(live_id);
        live.setUuid(currentUser.getUuid());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("live_action_collect_delete.php", json, currentUser, callback);
    }

    /**
     * 添加收藏
     * @param fileId
     * @param callback
     */
    public void addCollection(String fileId, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        // Collections are keyed by fileid instead of live_id, and the path uses a ?/ route form
        // rather than a .php file name.
        live.setFileid(fileId);
        live.setUuid(currentUser.getUuid());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("?/user/collection/add", json, currentUser, callback);
    }

    /**
     * 取消收藏
     * @param fileId
     * @param callback
     */
    public void removeCollection(String fileId, final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(currentUser.getAccess_token());
        live.setFileid(fileId);
        live.setUuid(currentUser.getUuid());
        String json = gson.toJson(live);
        userHttpUtils.postUserWithStatus("?/user/collection/remove", json, currentUser, callback);
    }

    /**
     * 获取账号所有视频
     * @param accessToken
     * @param callback
     */
    public void getLivesByToken(String accessToken, final AbsCallback<Response> callback) {
        // Same path as getLivesByModel without the model parameter, and also cached through
        // fetchLives.
        String path = "ccount_lives.php?access_token=" + accessToken + "&offset=1&limit=10";
        fetchLives(path, callback);
    }

    /**************************************** Java API ******************************************/

    /**
     * 添加观影记录
     * @param fileId
     * @param timeLine
     * @param callback
     */
    public void addVodHistory(String fileId, Integer timeLine, final AbsCallback<MmResponse> callback) {
        BfVodHistory bfVodHistory = new BfVodHistory();
        bfVodHistory.setAccess_token(currentUser.getAccess_token());
        // The token is read from the stored currentUser and the uuid from App.currentUser at call
        // time. Replies arrive as MmResponse through JavaOkHttpUtil rather than as Response.
        bfVodHistory.setUuid(App.currentUser.getUuid());
        bfVodHistory.setFileid(fileId);
        bfVodHistory.setTimeLine(timeLine);
        JavaOkHttpUtil.sendPost("bfVodHistory/add", gson.toJson(bfVodHistory), callback);
    }

    /**
     * 获取观影记录
     * @param callback
     */
    public void getVodHistory(final AbsCallback<MmResponse> callback) {
        BfVodHistory bfVodHistory = new BfVodHistory();
        bfVodHistory.setUuid(App.currentUser.getUuid());
        bfVodHistory.setAccess_token(currentUser.getAccess_token());
        JavaOkHttpUtil.sendPost("bfVodHistory/uuid", gson.toJson(bfVodHistory), callback);
    }

    /**
     * 发送好友请求
     * @param callback
     */
    public void sendFriendRequestFromLive(final AbsCallback<Response> callback) {
        Live live = new Live();
        live.setAccess_token(App.currentUser.getAccess_token());
        String json = gson.toJson(live);
        // Sends only the token, with no target uuid, through the static OkHttpUtil.post rather
        // than userHttpUtils.
        OkHttpUtil.post("friend_request.php", json, callback);
    }

    /**
     * 获取滚动图片
     * @param limit
     * @return
     */
    public Observable<Response> getSliders(final int limit) {
        // Nothing is sent until something subscribes, and each subscription issues a new request.
        // subscribeOn moves that work to the io scheduler, while observeOn delivers events on the
        // Android main thread.
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(final Subscriber<? super Response> subscriber) {
                OkHttpUtil.post("sliders.php?limit=" + limit, gson.toJson(currentUser), new AbsCallback<Response>() {
                    @Override
                    public void isExist(Response response) {
                        // Cached replies are ignored. A fresh status "0" reply completes the
                        // stream with no item, while any other status emits the response and then
                        // completes.
                        if (!response.isFromCache()) {
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void notExist(Response response) {
                        if (!response.isFromCache()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 缓存处理
     * @param path
     * @param callback
     */
    public void fetchLives(String path, final AbsCallback<Response> callback) {

        // Authorization is read from the current user on every call, so a changed header value on
        // that object is used by the next request.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", currentUser.getAuthorization());

        // The cache key is the bare path without baseUrl, so two calls with the same path, such as
        // lives_recommend.php?limit=10, share one cache entry. REQUEST_FAILED_READ_CACHE tries the
        // network first and falls back to that entry when the request fails.
        OkHttpUtils.get(baseUrl + apiPrefix + path).cacheKey(path)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).headers(headers).execute(new StringCallback() {

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                Response response = gson.fromJson(s, Response.class);
                if (response.getStatus().equals("0")) {
                    // fromCache lets callbacks, such as the one in getSliders, tell a fallback
                    // reply from a live one.
                    response.setFromCache(true);    // 缓存标志位
                    callback.isExist(response);
                } else {
                    response.setFromCache(true);
                    callback.notExist(response);
                }
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                // Same status test as the cache path: "0" goes to isExist and anything else to
                // notExist, with fromCache false.
                Response resp = gson.fromJson(s, Response.class);
                if (resp.getStatus().equals("0")) {
                    resp.setFromCache(false);    // 缓存标志位
                    callback.isExist(resp);
                } else {
                    resp.setFromCache(false);
                    callback.notExist(resp);
                }
            }
        });
    }

    public void postLiveForm(String path, HttpParams params, String json, final AbsCallback<Response> callback) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", currentUser.getAuthorization());

        // Same cache key scheme and fallback as fetchLives, but sent as a POST carrying both the
        // form params and the JSON body.
        OkHttpUtils.post(baseUrl + apiPrefix + path).cacheKey(path)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).headers(headers).params(params).upJson(json)
                .execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                Response response = gson.fromJson(s, Response.class);
                if (response.getStatus().equals("0")) {
                    response.setFromCache(true);    // 缓存标志位
                    callback.isExist(response);
                } else {
                    response.setFromCache(true);
                    callback.notExist(response);
                }
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                Response resp = gson.fromJson(s, Response.class);
                if (resp.getStatus().equals("0")) {
                    resp.setFromCache(false);    // 缓存标志位
                    callback.isExist(resp);
                } else {
                    resp.setFromCache(false);
                    callback.notExist(resp);
                }
            }
        });
    }
}
