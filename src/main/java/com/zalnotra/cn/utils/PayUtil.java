/*
 * Wraps the payment and cat-food server calls. Each method builds a JSON body from the logged-in
 * user's access token plus its own arguments and posts it through OkHttpUtil.post to a fixed
 * script path. Because post is cache-first, a callback can first get a stored earlier reply for
 * the same path, marked fromCache, before the live reply.
 */
package com.zalnotra.cn.utils;

import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

/**
 * 支付接口
 */
public class PayUtil {
    /**
     * Read from App.user once, when the class loads; if App.user is reassigned later, this class
     * does not see it.
     */
    private static User user = App.user;
    private static Gson gson = new Gson();

    /**
     * 猫币查询
     */
    public static void getCoinCount(AbsCallback<Response> callback){
        // Sends the whole User object as the body, so every field Gson serialises from it goes to
        // the server, not only the token.
        OkHttpUtil.post("mmcoin_count.php",gson.toJson(user),callback);
    }

    /**
     * 猫粮查询
     */
    public static void getFoodCount(AbsCallback<Response> callback){
        OkHttpUtil.post("mmfood_count.php",gson.toJson(user),callback);
    }

    /**
     * 猫粮服务端记录查询
     * @param uuid 赠送yonghuid
     */
    public static void getFoodContributions(String uuid,AbsCallback<Response> callback){
        // Friend serves as the request body; only the fields set below are filled before Gson
        // turns it into JSON.
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setUuid(uuid);
        OkHttpUtil.post("mmfood_contributions.php",gson.toJson(friend),callback);
    }

    /**
     * 喂猫粮
     * @param uuid 赠送yonghuid
     * @param food_count 猫粮数量
     */
    public static void feedFood(String uuid,int food_count,AbsCallback<Response> callback){
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setUuid(uuid);
        friend.setFood_count(food_count);
        OkHttpUtil.post("mmfood_feed.php",gson.toJson(friend),callback);
    }

    /**
     * 猫币赠送礼物
     * @param uuid 赠送yonghuid
     * @param present_id 礼物ID
     * @param present_count 礼物数量
     */
    public static void giftPresent(String uuid,int present_id,int present_count, AbsCallback<Response> callback){
        // present_id and present_count are sent as given; no range checks are made here.
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setUuid(uuid);
        friend.setPresent_id(present_id);
        friend.setPresent_count(present_count);
        OkHttpUtil.post("pay_gift.php",gson.toJson(friend),callback);
    }

    /**
     * 人民币兑猫币
     * @param rmb_count 人民币数量
     */
    public static void rmbToCoin(int rmb_count,AbsCallback<Response> callback){
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setRmb_count(rmb_count);
        OkHttpUtil.post("pay_rmb2coin.php",gson.toJson(friend),callback);
    }

    /**
     * 猫粮兑猫币
     * @param food_count 猫粮数量
     */
    public static void foodToCoin(int food_count,AbsCallback<Response> callback){
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setFood_count(food_count);
        OkHttpUtil.post("pay_food2coin.php",gson.toJson(friend),callback);
    }

    /**
     * 猫粮兑钞票
     * @param food_count 猫粮数量
     */
    public static void foodToRmb(int food_count,AbsCallback<Response> callback){
        Friend friend = new Friend();
        friend.setAccess_token(user.getAccess_token());
        friend.setFood_count(food_count);
        OkHttpUtil.post("pay_food2rmb.php",gson.toJson(friend),callback);
    }
}
