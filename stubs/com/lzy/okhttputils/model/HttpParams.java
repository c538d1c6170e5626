/* Stand-in for okhttputils' HttpParams (see com.lzy.okhttputils.OkHttpUtils): form or query parameters. */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
