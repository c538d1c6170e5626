/* Stand-in for okhttputils' StringCallback (see com.lzy.okhttputils.OkHttpUtils): called on the main looper. */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** The cached answer. */
    public void onCacheSuccess(String s, Call call) {
    }

    /** The network answer. */
    public abstract void onSuccess(String s, Call call, Response response);
}
