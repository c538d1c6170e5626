/* Stand-in for okhttputils' request builder (see com.lzy.okhttputils.OkHttpUtils), on real okhttp3. */
package com.lzy.okhttputils.request;

import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode;

    BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.putAll(params);
        this.params.files.putAll(params.files);
        return (R) this;
    }

    protected abstract Request.Builder build();

    /** Runs the request by its cache mode; every answer reaches the callback on the main looper. */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Map<String, String> cache = utils.getCache();
        final String key = cacheKey != null ? cacheKey : url;
        Request.Builder builder = build().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        final Call call = utils.getOkHttpClient().newCall(builder.build());
        final String cached = cache.get(key);
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cached != null) {
            utils.getDelivery().post(() -> callback.onCacheSuccess(cached, call));
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.w("OkHttpUtils", url + ": " + e);
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cached != null && !c.isCanceled()) {
                    utils.getDelivery().post(() -> callback.onCacheSuccess(cached, call));
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    onFailure(c, new IOException("HTTP " + response.code()));
                    return;
                }
                if (cacheMode != null) cache.put(key, body);
                utils.getDelivery().post(() -> {
                    if (!c.isCanceled()) callback.onSuccess(body, call, response);
                });
            }
        });
    }
}
