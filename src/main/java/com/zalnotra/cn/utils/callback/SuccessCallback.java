/*
 * Callback base whose found branch does nothing, so subclasses only need to supply notExist.
 */
package com.zalnotra.cn.utils.callback;

public abstract class SuccessCallback<T> extends AbsCallback<T>{
    @Override
    public void isExist(T t){
        //不需要self implements
    }

}
