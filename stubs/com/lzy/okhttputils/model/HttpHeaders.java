/* Stand-in for okhttputils' HttpHeaders (see com.lzy.okhttputils.OkHttpUtils). */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
