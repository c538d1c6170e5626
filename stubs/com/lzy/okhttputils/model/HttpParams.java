/* Stand-in for okhttputils' HttpParams (see com.lzy.okhttputils.OkHttpUtils): form or query parameters, and files to upload. */
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public void put(String key, File file) {
        files.put(key, file);
    }
}
