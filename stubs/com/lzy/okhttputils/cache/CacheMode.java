/* Stand-in for okhttputils' cache modes (see com.lzy.okhttputils.OkHttpUtils): the two the app uses. */
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** The cached answer first (if any), then the network answer. */
    FIRST_CACHE_THEN_REQUEST,
    /** The network answer; the cached one only when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
