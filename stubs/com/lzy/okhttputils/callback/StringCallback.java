/* Stand-in for okhttputils' StringCallback (see com.lzy.okhttputils.OkHttpUtils): called on the main looper. */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** onCacheSuccess: the cached answer. */
    public void a(String s, Call call) {
    }

    /** onSuccess: the network answer. */
    public abstract void a(String s, Call call, Response response);
}
