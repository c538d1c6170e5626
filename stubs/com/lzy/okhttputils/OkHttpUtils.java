/*
 * Stand-in for the lzy "okhttputils" HTTP helper (not served by Maven Central): the members the app
 * calls, under the short names it calls them by, doing the work on real okhttp3. Answers (from the
 * cache and from the network) reach the StringCallback on the main looper.
 */
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    /** Answers kept by cache key: the body of each successful request. */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /** Sets the helper up for an application start: a fresh client, cache and main-looper delivery. */
    public static void init(Application app) {
        instance = new OkHttpUtils();
    }

    /** getInstance() */
    public static synchronized OkHttpUtils a() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    /** get(url) */
    public static GetRequest a(String url) {
        return new GetRequest(url);
    }

    /** post(url) */
    public static PostRequest b(String url) {
        return new PostRequest(url);
    }

    /** cancelTag(tag): cancels the queued and running calls made with that tag. */
    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public Map<String, String> getCache() {
        return cache;
    }
}
