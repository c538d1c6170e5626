/* Stand-in for okhttputils' GET request (see com.lzy.okhttputils.OkHttpUtils). */
package com.lzy.okhttputils.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url.trim()).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(httpUrl.build()).get();
    }
}
