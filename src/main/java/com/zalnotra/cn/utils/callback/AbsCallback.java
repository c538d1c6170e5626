/*
 * Pairs a hook for a successful or found result with one for the not-found case.
 */
package com.zalnotra.cn.utils.callback;

public abstract class AbsCallback<T>{
    public abstract void isExist(T t);
    public abstract void notExist(T t);
}
