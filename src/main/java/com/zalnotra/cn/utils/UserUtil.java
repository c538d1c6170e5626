/*
 * Holds a lazily created single instance whose one job is to build an HTTP Basic Authorization
 * value from a user's API key and secret.
 */
package com.zalnotra.cn.utils;

import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.User;

public class UserUtil {
    private static UserUtil instance = null;

    public static UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }
    private UserUtil(){

    }

    public void fillAuthorization(User user){
        // String concatenation turns a null key or secret into the text null, e.g. key k with no
        // secret encodes k:null.
        final byte[] temp = (user.getApi_key()+":"+user.getApi_secret()).getBytes();
        try {
            final String s = "Basic " + MyBase64.encodeBase64(temp);
            user.setAuthorization(s);
            // Written to both the given user and App.user so later requests from either carry it;
            // if encoding throws, neither is changed.
            App.user.setAuthorization(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
