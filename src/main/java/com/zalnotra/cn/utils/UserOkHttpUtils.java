/*
 * Sends the app's account requests to the server. Each endpoint method sets fields on a User,
 * serializes the whole User with Gson and posts it as JSON with the user's Authorization header.
 * Requests go through doPost, which delivers the cached answer first and then the network one.
 * doPost parses each into a Response and routes it to isExist when status is null or 0, otherwise
 * to notExist, with fromCache marking which answer it is. A caller may therefore be called twice
 * per request and must check isFromCache. postMmResponse is a separate static path using fastjson.
 */
package com.zalnotra.cn.utils;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

import okhttp3.Call;

public class UserOkHttpUtils {
    /**
     * Read once at class load; later changes to App.baseUrl or App.apiPath are not seen.
     */
    private static String baseUrl = App.baseUrl;
    private static String apiPath = App.apiPath;
    private static Gson gson;
    private static UserOkHttpUtils instance = null;
    private static UserUtil userUtil;

    /**
     * Lazily creates the instance together with the shared Gson and UserUtil that its methods use.
     */
    public static UserOkHttpUtils getInstance() {
        if (instance == null) {
            gson = new Gson();
            userUtil = UserUtil.getInstance();

            instance = new UserOkHttpUtils();
        }
        return instance;
    }

    private UserOkHttpUtils() {
    }

    public void sendVerificationCode(User user, final AbsCallback<Response> absCallback) {
        postUserWithCallback("mobile_verification_send.php", user, absCallback);
    }

    public void checkVerificationCode(User user, final AbsCallback<Response> absCallback) {
        postUserWithCallback("mobile_verification_check.php", user, absCallback);
    }

    public void register(User user, final AbsCallback<Response> absCallback) {
        // Registration always marks the request with source 1 before posting.
        user.setSource(1);
        postUserWithCallback("mobile_register.php", user, absCallback);
    }


    public void changePassword(User user, AbsCallback<Response> absCallback) {
        postUserWithCallback("account_password.php", user, absCallback);
    }

    public void changeNickname(User user, AbsCallback<Response> absCallback) {
        postUserWithCallback("account_nickname.php", user, absCallback);
    }

    public void changeGender(User user, AbsCallback<Response> absCallback) {
        postUserWithCallback("account_gender.php", user, absCallback);
    }

    public void thirdLogin(User user, AbsCallback<Response> absCallback) {
        postUserWithCallback("third_login.php", user, absCallback);
    }

    public void loginByMobile(User user, final AbsCallback<Response> absCallback) {
        postUserWithCallback("mobile_verification_login.php", user, absCallback);
    }

    public void loginByPassword(User user, final AbsCallback<Response> absCallback) {
        postUserWithCallback("account_password_login.php", user, absCallback);
    }

    public void updateSignature(String signature, AbsCallback<Response> absCallback) {
        // This and the other account methods change the shared App.user and post it whole, so
        // fields set on it by earlier calls, such as feedback text, are sent along too.
        App.user.setSignature(signature);
        postUserWithCallback("account_signature.php", App.user, absCallback);
    }

    public void loginByToken(String refresh_token, AbsCallback<Response> callback) {
        // Sets the token on the User returned by User.getInstance() and posts that user to
        // token_login.php.
        User user = User.getInstance();
        user.setRefresh_token(refresh_token);
        postUserWithCallback("token_login.php", user, callback);
    }

    /**
     * Computes the Basic authorization into user and App.user, copies the key and secret onto the
     * User from User.getInstance(), and posts it to token_authorization. There is no caller
     * callback, and only a non-zero status is logged.
     */
    public void authorize(User user) {
        userUtil.fillAuthorization(user);
        User user2 = User.getInstance();
        user2.setApi_key(user.getApi_key());
        user2.setApi_secret(user.getApi_secret());
        postUser("token_authorization", user2);
    }

    public void changeAddress(String addr, AbsCallback<Response> absCallback) {
        User user = App.user;
        user.setAddress(addr);
        postUserWithCallback("account_address.php", user, absCallback);

    }

    public void changeBirthday(int year, int month, int day, AbsCallback<Response> responseAbsCallback) {
        User user = App.user;
        user.setBirth_year(year);
        user.setBirth_month(month);
        user.setBirth_day(day);
        postUserWithCallback("account_birthday.php", user, responseAbsCallback);
    }

    public void changeNoPush(boolean no_push, AbsCallback<Response> responseAbsCallback) {
        User user = App.user;
        user.setNo_push(no_push);
        postUserWithCallback("account_no_push.php", user, responseAbsCallback);
    }

    public void sendFeedback(int feedback_type_id, String pigFartTxt, String feedback_contact, AbsCallback<Response> responseAbsCallback) {
        User user = App.user;
        user.setFeedback_type_id(feedback_type_id);
        user.setContent(pigFartTxt);
        user.setContact(feedback_contact);
        // MODEL is a static field of Build, so the instance only serves to reach it; the device
        // model is sent with the feedback.
        Build build = new Build();
        user.setDevice(build.MODEL);
        postUserWithCallback("feedback.php", user, responseAbsCallback);
    }

    public void checkAccountExist(User user, final AbsCallback<Response> absCallback) {
        postUserWithCallback("account_exist", user, absCallback);
    }

    public void updateDeviceToken(String umToken, AbsCallback<Response> responseAbsCallback) {
        User user = App.user;
        user.setDevice_token(umToken);

        postUserWithCallback("account_device.php", user, responseAbsCallback);
    }

    /**
     * 通用user post方法
     */
    public void postUser(String url, User user) {
        final String json = gson.toJson(user);
        postUserWithHeaders(url, json, user);
    }

    /**
     * 通用user post requestCallback
     */
    public void postUserWithCallback(String url, User user, AbsCallback<Response> absCallback) {
        final String json = gson.toJson(user);
        postUserWithStatus(url, json, user, absCallback);
    }

    public void postUserWithHeaders(String url, String json, User user) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", user.getAuthorization());

        // Fire-and-forget: status 0 answers are ignored, and other answers are only logged.
        doPost(url, headers, json, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {

            }

            @Override
            public void notExist(Response response) {
                LogUtils.log(gson.toJson(response));
            }
        });
    }

    public void postUserWithStatus(String url, String json, final User user, final AbsCallback<Response> callback) {


        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", user.getAuthorization());
        LogUtils.log("checkStatus");
        // Forwards each answer, cached or fresh, to the caller unchanged; non-zero status answers
        // are logged after the caller has handled them.
        doPost(url, headers, json, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                callback.isExist(response);
            }

            @Override
            public void notExist(Response response) {
                callback.notExist(response);
                LogUtils.log(gson.toJson(response));
            }
        });
    }

    public void doPost(String url, HttpHeaders headers, String json, final AbsCallback<Response> callback) {
        // The URL is baseUrl + apiPath + the endpoint, and the endpoint alone is the cache key, so
        // requests to one endpoint share a cached answer whatever their body.
        OkHttpUtils.post(baseUrl + apiPath + url).tag(this).cacheKey(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).headers(headers).upJson(json).execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                // A body that doesn't parse prints the exception and leaves a blank Response. Gson
                // returns null for an empty body, and the null check below also replaces that with
                // a blank one. A blank Response has a null status and so goes to isExist.
                Response response = new Response();
                try {
                    response = gson.fromJson(s, Response.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    response = new Response();
                }
                // Example: {"status":"0"} and a missing status both call isExist; {"status":"1"}
                // calls notExist.
                if (response.getStatus() == null || "0".equals(response.getStatus())) {
                    response.setFromCache(true);
                    callback.isExist(response);
                } else {
                    response.setFromCache(true);
                    callback.notExist(response);
                }
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                // Same parsing and routing as the cached path, but marked as a network answer.
                Response response2 = new Response();
                try {
                    response2 = gson.fromJson(s, Response.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response2 == null) {
                    response2 = new Response();
                }
                if (response2.getStatus() == null || "0".equals(response2.getStatus())) {
                    response2.setFromCache(false);
                    callback.isExist(response2);
                } else {
                    response2.setFromCache(false);
                    callback.notExist(response2);
                }
            }
        });
    }

    /**
     * Static variant for MmResponse. The URL is baseUrl + url without apiPath, and the header
     * comes from App.user. Parsing uses fastjson, and status is compared to 0 directly, so the
     * body must parse and carry a status.
     */
    public static void postMmResponse(String url, String json, final AbsCallback<MmResponse> callback) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", App.user.getAuthorization());
        OkHttpUtils.post(baseUrl + url).cacheKey(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).headers(headers).upJson(json).execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                MmResponse mmResponse = JSON.parseObject(s, MmResponse.class);
                if (mmResponse.getStatus().equals("0")) {
                    mmResponse.setFromCache(true);
                    callback.isExist(mmResponse);
                } else {
                    mmResponse.setFromCache(true);
                    callback.notExist(mmResponse);
                }
            }

            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                MmResponse mmResponse = JSON.parseObject(s, MmResponse.class);
                if (mmResponse.getStatus().equals("0")) {
                    mmResponse.setFromCache(false);
                    callback.isExist(mmResponse);
                } else {
                    mmResponse.setFromCache(false);
                    callback.notExist(mmResponse);
                }
            }
        });
    }


}
