/*
 * Reply of the Java API (parsed with fastjson). list_result and result stay fastjson
 * JSONArray/JSONObject, so their toString() is JSON text that callers parse again.
 */
package com.zalnotra.cn.domain;

public class MmResponse {
    private boolean fromCache;
    private String status;
    private String error_msg;
    private Object list_result;
    private Object result;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public Object getList_result() {
        return list_result;
    }

    public void setList_result(Object list_result) {
        this.list_result = list_result;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

}
