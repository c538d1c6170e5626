/*
 * The backend replacement's one in-memory store and its rules (see Backend): accounts and passwords, SMS
 * codes (recorded here, standing in for the SMS gateway), access and refresh tokens, profiles, friends and
 * requests, follows, blacklist, lives and their chats, videos and categories, sliders, comments, forum,
 * favourites, watch history, feedback and balances of coins and food. A real-money top-up stays unpaid.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.ImServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    /** A refused request: answered with status 0, this code and this message. */
    public static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String[] PROFILE = {"uuid", "usercode", "account", "mobile", "nickname", "avatar", "thumb_avatar",
            "gender", "signature", "address", "birth_year", "birth_month", "birth_day", "no_push"};
    private static final Map<Integer, Integer> PRESENT_PRICES = Map.of(1, 1, 2, 10, 3, 100);
    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final long REFRESH_TTL = 30L * 24 * 60 * 60 * 1000;

    /** How long an access token stays valid. */
    public long accessTtlMillis = 2 * 60 * 60 * 1000L;
    /** Every text message the server would have sent, as "mobile: text". */
    public final List<String> texts = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    /** Every push the server would have sent through Getui: {"to": uuid, "payload": the pass-through JSON text}. */
    public final List<JSONObject> pushes = new ArrayList<>();

    private final Random random = new Random();
    private int nextCode = 100001;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();          // mobile -> {code, sent at}
    private final Map<String, Object[]> tokens = new HashMap<>();         // token -> {uuid, expires at, kind}
    private final Set<String> friends = new LinkedHashSet<>();            // "a|b", both ways
    private final Set<String> follows = new LinkedHashSet<>();            // "follower|host"
    private final Set<String> blocks = new LinkedHashSet<>();             // "owner|blocked"
    private final Set<String> vodFavs = new LinkedHashSet<>();            // "uuid|fileid"
    private final Set<String> liveFavs = new LinkedHashSet<>();           // "uuid|live_id"
    private final Map<String, String> requests = new LinkedHashMap<>();   // "from|to" -> remark
    private final Map<String, String> remarks = new HashMap<>();          // "owner|friend" -> name
    private final List<JSONObject> lives = new ArrayList<>();
    private final List<String> liveViews = new ArrayList<>();             // "uuid|live_id", newest last
    private final List<JSONObject> vods = new ArrayList<>();
    private final List<JSONObject> vodComments = new ArrayList<>();
    private final List<JSONObject> history = new ArrayList<>();
    private final List<JSONObject> forums = new ArrayList<>();
    private final List<JSONObject> forumComments = new ArrayList<>();
    private final List<JSONObject> sliders = new ArrayList<>();
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> contributions = new ArrayList<>();    // {from, to, food_count}
    private final Map<String, byte[]> media = new HashMap<>();
    private final JSONObject release;
    private final String baseUrl;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        String[] categories = {"美女", "风景", "动画", "电影", "惊险", "游戏", "惊悚", "音乐"};  // the app's category names
        for (int c = 0; c < categories.length; c++) {
            for (int i = 1; i <= 3; i++) {
                String id = "vod" + c + i;
                vods.add(obj("fileid", id, "showname", categories[c] + " VR " + i, "category", c,
                        "description", categories[c] + "全景视频第" + i + "集", "url", baseUrl + "media/" + id + ".mp4",
                        "pic_url", baseUrl + "media/" + id + ".jpg", "duration", 60 * (c + i), "views", 10 * c + i,
                        "publishtime", "2017-0" + (i + 1) + "-1" + c));
            }
        }
        for (int i = 0; i < 3; i++) {
            sliders.add(obj("title", vods.get(i * 3).getString("showname"), "titlepic", vods.get(i * 3).getString("pic_url"),
                    "url", vods.get(i * 3).getString("url")));
        }
        release = obj("android", "1.0", "createTime", System.currentTimeMillis(), "updateLog", "首个版本",
                "downLoadUrl", baseUrl + "media/app.apk");
    }

    /** The last SMS code sent to a mobile number (null if none is pending). */
    public synchronized String code(String mobile) {
        String[] sent = codes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** Opens an account with a password, as registering by SMS and setting a password does. */
    public synchronized JSONObject addUser(String mobile, String password, String nickname) {
        JSONObject u = newUser(mobile, nickname);
        u.put("password", password);
        return u;
    }

    public synchronized JSONObject user(String uuid) {
        JSONObject u = users.get(uuid);
        if (u == null) throw new Fail("106", "用户不存在");
        return u;
    }

    public synchronized JSONObject userByMobile(String mobile) {
        return find(users.values(), u -> mobile.equals(u.getString("mobile")) || mobile.equals(u.getString("account")));
    }

    public synchronized Set<String> friendsOf(String uuid) {
        return ends(friends, uuid);
    }

    byte[] media(String name) {
        synchronized (this) {
            return media.get(name);
        }
    }

    synchronized JSONObject call(String name, JSONObject in, Map<String, byte[]> files) {
        switch (name) {
            // accounts
            case "mobile_verification_send": return sendCode(in);
            case "mobile_verification_check": checkCode(in, false); return new JSONObject();
            case "mobile_register": return register(in);
            case "mobile_verification_login": return codeLogin(in);
            case "account_password_login": return passwordLogin(in);
            case "third_login": return thirdLogin(in);
            case "token_login": return login(owner(need(in, "refresh_token", "请重新登录"), "refresh"));
            case "token_authorization": return authorize(in);
            case "account_exist": return accountExist(in);
            case "account_password": return setProfile(in, "password", need(in, "password", "密码不能为空"));
            case "account_nickname": return setProfile(in, "nickname", need(in, "nickname", "昵称不能为空"));
            case "account_gender": return setProfile(in, "gender", gender(in));
            case "account_signature": return setProfile(in, "signature", in.getString("signature"));
            case "account_address": return setProfile(in, "address", in.getString("address"));
            case "account_device": return setProfile(in, "device_token", in.getString("device_token"));
            case "account_no_push": return setProfile(in, "no_push", in.getBooleanValue("no_push"));
            case "account_birthday": return birthday(in);
            case "account_avatar": return avatar(in, files);
            case "feedback": return feedback(in);
            // friends, follows, blacklist
            case "friends": return list("friend_items", friendProfiles(me(in)), in);
            case "friend_add":
            case "friend_request": return requestFriend(in);
            case "friend_response": return respondFriend(in);
            case "friend_verify": return obj("is_friend", friends.contains(pair(me(in), other(in))) ? 1 : 0);
            case "friend_nickname": return renameFriend(in);
            case "friend_delete": return deleteFriend(in);
            case "friend_black": return block(in, link(in, blocks, "不能将自己加入黑名单", "已在黑名单中"), true);
            case "friend_black_remove": return block(in, removeFrom(blocks, pair(me(in), other(in)), "对方不在黑名单中"), false);
            case "friend_blacklist": return obj("blacklist", profiles(ends(blocks, me(in))));
            case "friend_detail": return detail(in);
            case "friend_contacts": return contacts(in);
            case "mobile_invite_friend": return invite(in);
            case "friend_action_report": return report(in, "uuid", other(in));
            case "friend_action_focus": return link(in, follows, "不能关注自己", "已经关注过了");
            case "friend_action_focus_delete": return removeFrom(follows, pair(me(in), other(in)), "尚未关注");
            case "friend_followers": return list("member_items", profiles(starts(follows, user(need(in, "uuid", "缺少用户")).getString("uuid"))), in);
            case "friend_hosts": return list("member_items", profiles(ends(follows, user(need(in, "uuid", "缺少用户")).getString("uuid"))), in);
            case "friend_search_add": return search(in);
            case "friend_message": return message(in);
            // lives
            case "live_post": return postLive(in);
            case "live_search": return liveList(in, l -> has(l, "title", need(in, "keyword", "请输入搜索内容"))
                    || has(users.get(l.getString("uuid")), "nickname", in.getString("keyword")));
            case "friend_lives": return liveList(in, l -> l.getString("uuid").equals(user(need(in, "uuid", "缺少用户")).getString("uuid")));
            case "lives": me(in); return liveList(in, l -> true);
            case "lives_recommend": return liveList(in, l -> l.getIntValue("isrecord") == 0, "views");
            case "ccount_lives": String mine = me(in); return liveList(in, l -> l.getString("uuid").equals(mine)
                    && (!in.containsKey("model") || in.getString("model").equals(l.getString("isrecord"))));
            case "live_chats": me(in); return list("chat_items", live(in).getJSONArray("chats"), in);
            case "live_chat_post": return chat(in);
            // the live's online viewers: the members of its IM chat room (named by the live id), as the IM server tells
            case "live_followers": me(in); return list("member_items", profiles(ImServer.chatRoomMembers(live(in).getString("live_id"))), in);
            case "live_detail": return liveDetail(in);
            case "live_action_report": return report(in, "live_id", live(in).getString("live_id"));
            case "live_action_collect": return addTo(liveFavs, me(in) + "|" + live(in).getString("live_id"), "已收藏");
            case "live_action_collect_delete": return removeFrom(liveFavs, me(in) + "|" + live(in).getString("live_id"), "尚未收藏");
            case "lives_collect": return list("live_items", mapIds(ends(liveFavs, me(in)), id -> liveOut(liveById(id))), in);
            case "lives_history": return list("live_items", mapIds(liveHistory(me(in)), id -> liveOut(liveById(id))), in);
            case "live_avatar": return liveCover(in, files);
            // favourite videos (the "?/user/collection" calls)
            case "/user/collection": return obj("list_result", mapIds(ends(vodFavs, me(in)), this::vodById));
            case "/user/collection/add": return addTo(vodFavs, me(in) + "|" + vod(in).getString("fileid"), "已收藏");
            case "/user/collection/remove": return removeFrom(vodFavs, me(in) + "|" + vod(in).getString("fileid"), "尚未收藏");
            // sliders and balances
            case "sliders": return obj("slider_items", page(sliders, 1, in.getIntValue("limit")));
            case "mmcoin_count": return obj("coin_count", user(me(in)).getIntValue("coin_count"));
            case "mmfood_count": return obj("food_count", user(me(in)).getIntValue("food_count"));
            case "mmfood_contributions": return foodContributions(in);
            case "mmfood_feed": return feed(in);
            case "pay_gift": return gift(in);
            case "pay_rmb2coin": me(in); count(in, "rmb_count"); throw new Fail("144", "支付未完成");
            case "pay_food2coin": return exchangeFood(in, "coin_count");
            case "pay_food2rmb": return exchangeFood(in, "rmb_count");
            // the Java API under video/
            case "update/new": return obj("result", release);
            case "search/all": return obj("list_result", vods);
            case "search/allByPage": return obj("list_result", page(vods, in.getIntValue("offset"), in.getIntValue("length")));
            case "search/selection": return obj("list_result", sorted(vods, "views").subList(0, 6));
            case "search/category": return obj("list_result", vods.stream()
                    .filter(v -> v.getIntValue("category") == in.getIntValue("category")).collect(Collectors.toList()));
            case "search/fileid": JSONObject v = vod(in); v.put("views", v.getIntValue("views") + 1); return obj("result", v);
            case "search/downLoadToken": me(in); return obj("result", obj("fileid", vod(in).getString("fileid"),
                    "url", vod(in).getString("url"), "downLoadToken", token()));
            case "vod/comment/vod":
            case "vod/comment/reply": return vodComment(in);
            case "vod/comment/fileId": String fileId = need(in, "fileId", "缺少视频");
                return obj("list_result", newestFirst(vodComments, c -> c.getString("fileId").equals(fileId)));
            case "bfVodHistory/add": return addHistory(in);
            case "bfVodHistory/uuid": String viewer = me(in);
                return obj("list_result", newestFirst(history, h -> h.getString("uuid").equals(viewer)));
            case "bfVodHistory/remove": return removeHistory(in);
            case "forum/all": return obj("list_result", newestFirst(forums, f -> true));
            case "forum/save": return saveForum(in);
            case "forum/comment/forumId": String forumId = forum(in).getString("forumId");
                return obj("list_result", newestFirst(forumComments, c -> c.getString("forumId").equals(forumId)));
            case "forum/comment/save": return saveForumComment(in);
            case "news/upLoadToken": return uploadToken(in);
            default: throw new Fail("404", "接口不存在: " + name);
        }
    }

    // ---- accounts and tokens

    private JSONObject sendCode(JSONObject in) {
        String mobile = mobile(in);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        texts.add(mobile + ": 您的验证码是" + code + "，10分钟内有效。");
        return new JSONObject();
    }

    private String mobile(JSONObject in) {
        String mobile = need(in, "mobile", "手机号不能为空");
        if (!mobile.matches("1\\d{10}")) throw new Fail("110", "手机号格式不正确");
        return mobile;
    }

    private void checkCode(JSONObject in, boolean use) {
        String mobile = mobile(in);
        String code = need(in, "verification_code", "验证码不能为空");
        String[] sent = codes.get(mobile);
        if (sent == null || !sent[0].equals(code)) throw new Fail("111", "验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL) throw new Fail("112", "验证码已过期");
        if (use) codes.remove(mobile);
    }

    private JSONObject register(JSONObject in) {
        if (userByMobile(mobile(in)) != null) throw new Fail("113", "该手机号已注册");
        checkCode(in, true);
        return login(newUser(in.getString("mobile"), null).getString("uuid"));
    }

    private JSONObject codeLogin(JSONObject in) {
        JSONObject u = userByMobile(mobile(in));
        checkCode(in, true);
        if (u == null) throw new Fail("114", "账号不存在");
        return login(u.getString("uuid"));
    }

    private JSONObject passwordLogin(JSONObject in) {
        String account = in.getString("account") != null ? in.getString("account") : in.getString("mobile");
        if (account == null || account.isEmpty()) throw new Fail("100", "账号不能为空");
        String password = need(in, "password", "密码不能为空");
        JSONObject u = userByMobile(account);
        if (u == null) throw new Fail("114", "账号不存在");
        if (!password.equals(u.getString("password"))) throw new Fail("115", "密码错误");
        return login(u.getString("uuid"));
    }

    private JSONObject thirdLogin(JSONObject in) {
        String key = need(in, "logintype", "缺少登录方式") + ":" + need(in, "openid", "授权失败");
        JSONObject u = find(users.values(), x -> key.equals(x.getString("third")));
        if (u == null) {
            u = newUser(null, in.getString("nickname"));
            u.put("account", key);
            u.put("third", key);
            u.put("thumb_avatar", in.getString("thumb_avatar"));
            u.put("avatar", in.getString("thumb_avatar"));
            u.put("gender", in.getIntValue("gender"));
        }
        return login(u.getString("uuid"));
    }

    private JSONObject authorize(JSONObject in) {
        JSONObject u = users.get(in.getString("api_key"));
        if (u == null || !u.getString("secret").equals(in.getString("api_secret"))) throw new Fail("117", "授权失败");
        return new JSONObject();
    }

    private JSONObject accountExist(JSONObject in) {
        String account = in.getString("account") != null ? in.getString("account") : need(in, "mobile", "账号不能为空");
        if (userByMobile(account) != null) throw new Fail("116", "账号已存在");
        return new JSONObject();
    }

    private JSONObject newUser(String mobile, String nickname) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String usercode = String.valueOf(nextCode++);
        JSONObject u = obj("uuid", uuid, "usercode", usercode, "account", mobile, "mobile", mobile,
                "nickname", nickname != null ? nickname : "喵友" + usercode, "gender", 0, "signature", "",
                "secret", token(), "IM_token", ImServer.getToken(uuid), "coin_count", 0, "food_count", 0, "rmb_count", 0);
        users.put(uuid, u);
        return u;
    }

    /** Signs a user in: a new access token (valid accessTtlMillis) and refresh token, with the profile. */
    private JSONObject login(String uuid) {
        JSONObject u = user(uuid);
        long now = System.currentTimeMillis();
        String access = token(), refresh = token();
        tokens.put(access, new Object[]{uuid, now + accessTtlMillis, "access"});
        tokens.put(refresh, new Object[]{uuid, now + REFRESH_TTL, "refresh"});
        JSONObject out = profile(u);
        out.put("secret", u.getString("secret"));
        out.put("IM_token", u.getString("IM_token"));
        out.put("access_token", access);
        out.put("refresh_token", refresh);
        out.put("expiry_time", (now + accessTtlMillis) / 1000);
        return out;
    }

    /** The uuid a valid token of that kind belongs to. */
    private String owner(String token, String kind) {
        Object[] t = tokens.get(token);
        if (t == null || !kind.equals(t[2])) throw new Fail("102", "登录信息无效，请重新登录");
        if ((Long) t[1] < System.currentTimeMillis()) throw new Fail("103", "登录已过期，请重新登录");
        return (String) t[0];
    }

    /** The signed-in caller's uuid, from the access_token. */
    private String me(JSONObject in) {
        return owner(need(in, "access_token", "请先登录"), "access");
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- profiles

    private JSONObject setProfile(JSONObject in, String key, Object value) {
        JSONObject u = user(me(in));
        u.put(key, value);
        return profile(u);
    }

    private int gender(JSONObject in) {
        int gender = in.getIntValue("gender");
        if (gender < 0 || gender > 2) throw new Fail("118", "性别无效");
        return gender;
    }

    private JSONObject birthday(JSONObject in) {
        JSONObject u = user(me(in));
        try {
            if (LocalDate.of(in.getIntValue("birth_year"), in.getIntValue("birth_month"), in.getIntValue("birth_day"))
                    .isAfter(LocalDate.now())) throw new Fail("119", "生日无效");
        } catch (java.time.DateTimeException e) {
            throw new Fail("119", "生日无效");
        }
        for (String key : new String[]{"birth_year", "birth_month", "birth_day"}) u.put(key, in.getIntValue(key));
        return profile(u);
    }

    private JSONObject avatar(JSONObject in, Map<String, byte[]> files) {
        JSONObject u = user(me(in));
        String url = saveMedia(files, u.getString("uuid"), "请选择头像");
        u.put("avatar", url);
        u.put("thumb_avatar", url);
        return profile(u);
    }

    private String saveMedia(Map<String, byte[]> files, String owner, String missing) {
        if (files.isEmpty()) throw new Fail("100", missing);
        String name = owner + "-" + media.size() + ".png";
        media.put(name, files.values().iterator().next());
        return baseUrl + "media/" + name;
    }

    private JSONObject feedback(JSONObject in) {
        feedback.add(obj("uuid", me(in), "feedback_type_id", in.getIntValue("feedback_type_id"),
                "content", need(in, "content", "反馈内容不能为空"), "contact", in.getString("contact"),
                "device", in.getString("device"), "time", System.currentTimeMillis()));
        return new JSONObject();
    }

    private JSONObject profile(JSONObject u) {
        JSONObject out = new JSONObject();
        for (String key : PROFILE) if (u.get(key) != null) out.put(key, u.get(key));
        return out;
    }

    private List<JSONObject> profiles(Iterable<String> uuids) {
        List<JSONObject> out = new ArrayList<>();
        for (String uuid : uuids) if (users.containsKey(uuid)) out.add(profile(users.get(uuid)));
        return out;
    }

    // ---- friends, follows, blacklist

    private String other(JSONObject in) {
        return user(need(in, "uuid", "缺少用户")).getString("uuid");
    }

    private List<JSONObject> friendProfiles(String me) {
        List<JSONObject> out = profiles(ends(friends, me));
        for (JSONObject f : out) {
            String remark = remarks.get(me + "|" + f.getString("uuid"));
            if (remark != null) f.put("nickname", remark);
        }
        return out;
    }

    private JSONObject requestFriend(JSONObject in) {
        String me = me(in), other = other(in);
        if (me.equals(other)) throw new Fail("127", "不能添加自己为好友");
        if (friends.contains(pair(me, other))) throw new Fail("128", "你们已经是好友了");
        if (blocks.contains(pair(other, me))) throw new Fail("126", "对方已将你加入黑名单");
        requests.put(pair(me, other), in.getString("remark"));
        push(other, 1, me, in.getString("remark"), starts(requests.keySet(), other).size());
        return new JSONObject();
    }

    /** Pushes a pass-through payload to a user's device: type 1 friend request, 2 request accepted, 3 live started. */
    private void push(String to, int type, String from, String remark, int count) {
        if (user(to).getBooleanValue("no_push")) return;  // turned off in the message settings
        JSONObject u = user(from);
        pushes.add(obj("to", to, "payload", obj("type", type, "uuid", from, "nickname", u.getString("nickname"),
                "remark", remark, "note", u.getString("thumb_avatar"), "count", count).toJSONString()));
    }

    /** The blacklist is also the IM server's: a blocked user's private messages are refused there too. */
    private JSONObject block(JSONObject in, JSONObject out, boolean blocked) {
        ImServer.setBlocked(me(in), other(in), blocked);
        return out;
    }

    private JSONObject respondFriend(JSONObject in) {
        String me = me(in), other = other(in);
        if (!requests.containsKey(pair(other, me))) throw new Fail("129", "没有该好友请求");
        requests.remove(pair(other, me));
        if (in.getBooleanValue("agree")) {
            friends.add(pair(me, other));
            friends.add(pair(other, me));
            push(other, 2, me, in.getString("remark"), 1);
        }
        return new JSONObject();
    }

    private JSONObject renameFriend(JSONObject in) {
        String me = me(in), other = other(in);
        if (!friends.contains(pair(me, other))) throw new Fail("120", "对方不是你的好友");
        remarks.put(pair(me, other), need(in, "nickname", "昵称不能为空"));
        return new JSONObject();
    }

    private JSONObject deleteFriend(JSONObject in) {
        String me = me(in), other = other(in);
        if (!friends.remove(pair(me, other))) throw new Fail("120", "对方不是你的好友");
        friends.remove(pair(other, me));
        remarks.remove(pair(me, other));
        return new JSONObject();
    }

    /** Adds "caller|other" to a relation (blacklist, follows), never the caller to their own. */
    private JSONObject link(JSONObject in, Set<String> relation, String self, String already) {
        String me = me(in), other = other(in);
        if (me.equals(other)) throw new Fail("123", self);
        return addTo(relation, pair(me, other), already);
    }

    private JSONObject detail(JSONObject in) {
        String me = me(in), other = other(in);
        JSONObject out = profile(users.get(other));
        String remark = remarks.get(pair(me, other));
        if (remark != null) out.put("nickname", remark);
        out.put("is_focus", follows.contains(pair(me, other)) ? 1 : 0);
        out.put("is_friend", friends.contains(pair(me, other)) ? 1 : 0);
        out.put("is_black", blocks.contains(pair(me, other)) ? 1 : 0);
        out.put("focuses", ends(follows, other).size());
        out.put("followers", starts(follows, other).size());
        return out;
    }

    private JSONObject contacts(JSONObject in) {
        String me = me(in);
        JSONArray contacts = in.getJSONArray("friend_contacts");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            JSONObject u = c.getString("mobile") == null ? null : userByMobile(c.getString("mobile"));
            if (u == null) {
                out.add(obj("mobile", c.getString("mobile"), "nickname", c.getString("nickname"), "relation_status", 5));
            } else if (!u.getString("uuid").equals(me)) {
                JSONObject p = profile(u);
                p.put("relation_status", friends.contains(pair(me, u.getString("uuid"))) ? 2 : 1);
                out.add(p);
            }
        }
        return list("friend_items", out, in);
    }

    private JSONObject invite(JSONObject in) {
        String mobile = mobile(in);
        if (userByMobile(mobile) != null) throw new Fail("113", "该手机号已注册");
        texts.add(mobile + ": 你的朋友邀请你加入，下载地址 " + release.getString("downLoadUrl"));
        return new JSONObject();
    }

    private JSONObject report(JSONObject in, String key, String id) {
        reports.add(obj("uuid", me(in), key, id, "time", System.currentTimeMillis()));
        return obj("reports", reports.stream().filter(r -> id.equals(r.getString(key))).count());
    }

    private JSONObject search(JSONObject in) {
        String me = me(in), keyword = need(in, "keyword", "请输入搜索内容");
        List<JSONObject> found = users.values().stream().filter(u -> !u.getString("uuid").equals(me)
                && (has(u, "nickname", keyword) || keyword.equals(u.getString("usercode")) || keyword.equals(u.getString("mobile"))))
                .map(this::profile).collect(Collectors.toList());
        if (found.isEmpty()) throw new Fail("188", "没有找到该用户");
        return obj("friend_items", found);
    }

    private JSONObject message(JSONObject in) {
        String me = me(in), other = other(in);
        if (blocks.contains(pair(other, me))) throw new Fail("126", "对方已将你加入黑名单");
        messages.add(obj("from", me, "to", other, "content", need(in, "content", "内容不能为空"), "time", System.currentTimeMillis()));
        return new JSONObject();
    }

    // ---- lives

    private JSONObject postLive(JSONObject in) {
        JSONObject u = user(me(in));
        String id = "live" + (lives.size() + 1);
        JSONObject live = obj("live_id", id, "liveid", id, "uuid", u.getString("uuid"),
                "title", in.getString("title") != null ? in.getString("title") : u.getString("nickname") + "的直播",
                "cover", u.getString("live_cover") != null ? u.getString("live_cover") : u.getString("thumb_avatar"),
                "live_url", baseUrl + "live/" + id, "isrecord", 0, "views", 0, "time", System.currentTimeMillis(),
                "chats", new JSONArray());
        lives.add(live);
        for (String fan : starts(follows, u.getString("uuid"))) push(fan, 3, u.getString("uuid"), live.getString("title"), 1);
        return liveOut(live);
    }

    private JSONObject live(JSONObject in) {
        return liveById(need(in, "live_id", "缺少直播"));
    }

    private JSONObject liveById(String id) {
        return byId(lives, "live_id", id, "直播不存在");
    }

    private JSONObject liveOut(JSONObject live) {
        JSONObject out = (JSONObject) live.clone();
        out.remove("chats");
        out.put("nickname", user(live.getString("uuid")).getString("nickname"));
        return out;
    }

    private JSONObject liveList(JSONObject in, Predicate<JSONObject> which, String... sortKey) {
        List<JSONObject> found = newestFirst(lives, which);
        if (sortKey.length > 0) found = sorted(found, sortKey[0]);
        return list("live_items", found.stream().map(this::liveOut).collect(Collectors.toList()), in);
    }

    private JSONObject chat(JSONObject in) {
        JSONObject u = user(me(in));
        JSONObject live = live(in);
        live.getJSONArray("chats").add(obj("uuid", u.getString("uuid"), "nickname", u.getString("nickname"),
                "content", need(in, "content", "内容不能为空"), "time", System.currentTimeMillis()));
        return new JSONObject();
    }

    private JSONObject liveDetail(JSONObject in) {
        String me = me(in);
        JSONObject live = live(in);
        live.put("views", live.getIntValue("views") + 1);
        liveViews.remove(pair(me, live.getString("live_id")));
        liveViews.add(pair(me, live.getString("live_id")));
        return liveOut(live);
    }

    private List<String> liveHistory(String me) {
        List<String> ids = new ArrayList<>(ends(new LinkedHashSet<>(liveViews), me));
        java.util.Collections.reverse(ids);
        return ids;
    }

    private JSONObject liveCover(JSONObject in, Map<String, byte[]> files) {
        JSONObject u = user(me(in));
        String url = saveMedia(files, u.getString("uuid"), "请选择封面");
        u.put("live_cover", url);
        return obj("cover", url);
    }

    // ---- videos, comments, history, forum, news

    private JSONObject vod(JSONObject in) {
        return vodById(need(in, "fileid", "缺少视频"));
    }

    private JSONObject vodById(String fileid) {
        return byId(vods, "fileid", fileid, "视频不存在");
    }

    private JSONObject vodComment(JSONObject in) {
        String fileId = vodById(need(in, "fileId", "缺少视频")).getString("fileid");
        String to = in.getString("to_commentId");
        if (to != null) byId(vodComments, "commentId", to, "评论不存在");
        JSONObject comment = obj("commentId", "c" + (vodComments.size() + 1), "fileId", fileId,
                "comment", need(in, "comment", "评论不能为空"), "from_uuid", user(need(in, "from_uuid", "请先登录")).getString("uuid"),
                "to_commentId", to, "time", System.currentTimeMillis());
        vodComments.add(comment);
        return obj("result", comment);
    }

    private JSONObject addHistory(JSONObject in) {
        String me = me(in);
        JSONObject vod = vod(in);
        history.removeIf(h -> h.getString("uuid").equals(me) && h.getString("fileid").equals(vod.getString("fileid")));
        JSONObject entry = obj("uuid", me, "fileid", vod.getString("fileid"), "timeLine", in.getIntValue("timeLine"),
                "time", System.currentTimeMillis(), "bfVod", vod);
        history.add(entry);
        return obj("result", entry);
    }

    private JSONObject removeHistory(JSONObject in) {
        String me = me(in), fileid = need(in, "fileid", "缺少视频");
        if (!history.removeIf(h -> h.getString("uuid").equals(me) && h.getString("fileid").equals(fileid))) {
            throw new Fail("133", "没有该观看记录");
        }
        return new JSONObject();
    }

    private JSONObject forum(JSONObject in) {
        return byId(forums, "forumId", need(in, "forumId", "缺少帖子"), "帖子不存在");
    }

    private JSONObject saveForum(JSONObject in) {
        JSONObject u = user(need(in, "uuid", "请先登录"));
        long now = System.currentTimeMillis();
        JSONObject forum = obj("forumId", "f" + (forums.size() + 1), "title", need(in, "title", "标题不能为空"),
                "forum_details", need(in, "forum_details", "内容不能为空"), "uuid", u.getString("uuid"), "user", author(u),
                "views", "0", "commentNums", 0, "publish_time", String.valueOf(now), "list_time", now);
        forums.add(forum);
        return obj("result", forum);
    }

    private JSONObject saveForumComment(JSONObject in) {
        JSONObject forum = forum(in);
        JSONObject u = user(need(in, "from_uuid", "请先登录"));
        long now = System.currentTimeMillis();
        JSONObject comment = obj("forumId", forum.getString("forumId"), "from_uuid", u.getString("uuid"), "user", author(u),
                "comment", need(in, "comment", "评论不能为空"), "time", now);
        forumComments.add(comment);
        forum.put("commentNums", forum.getIntValue("commentNums") + 1);
        forum.put("last_uuid", u.getString("uuid"));
        forum.put("list_time", now);
        return obj("result", comment);
    }

    /** The profile as the Java API names it: the small avatar is thumbAvatar there. */
    private JSONObject author(JSONObject u) {
        JSONObject out = profile(u);
        out.put("thumbAvatar", u.getString("thumb_avatar"));
        return out;
    }

    private JSONObject uploadToken(JSONObject in) {
        JSONObject u = user(need(in, "fromUuid", "请先登录"));
        String id = "news" + (news.size() + 1);
        JSONObject item = obj("newsId", id, "fromUuid", u.getString("uuid"), "description", in.getString("description"),
                "time", System.currentTimeMillis(), "favor", 0, "newstatus", 0, "qiNiukey", id, "uploadToken", token(),
                "news_url", baseUrl + "media/" + id + ".mp4");
        news.add(item);
        return obj("result", item);
    }

    // ---- balances

    private int count(JSONObject in, String key) {
        int n = in.getIntValue(key);
        if (n <= 0) throw new Fail("140", "数量无效");
        return n;
    }

    private void take(JSONObject u, String key, int n, String msg) {
        if (u.getIntValue(key) < n) throw new Fail("141", msg);
        u.put(key, u.getIntValue(key) - n);
    }

    private void give(JSONObject u, String key, int n) {
        u.put(key, u.getIntValue(key) + n);
    }

    private JSONObject feed(JSONObject in) {
        JSONObject me = user(me(in)), other = user(other(in));
        int n = count(in, "food_count");
        take(me, "food_count", n, "猫粮不足");
        give(other, "food_count", n);
        contributions.add(obj("from", me.getString("uuid"), "to", other.getString("uuid"), "food_count", n));
        return obj("food_count", me.getIntValue("food_count"));
    }

    private JSONObject gift(JSONObject in) {
        JSONObject me = user(me(in)), other = user(other(in));
        Integer price = PRESENT_PRICES.get(in.getIntValue("present_id"));
        if (price == null) throw new Fail("142", "礼物不存在");
        int cost = price * count(in, "present_count");
        take(me, "coin_count", cost, "猫币不足");
        give(other, "food_count", cost);
        contributions.add(obj("from", me.getString("uuid"), "to", other.getString("uuid"), "food_count", cost));
        return obj("coin_count", me.getIntValue("coin_count"));
    }

    private JSONObject exchangeFood(JSONObject in, String into) {
        JSONObject me = user(me(in));
        int n = count(in, "food_count");
        take(me, "food_count", n, "猫粮不足");
        give(me, into, n);
        return obj("food_count", me.getIntValue("food_count"), into, me.getIntValue(into));
    }

    private JSONObject foodContributions(JSONObject in) {
        me(in);
        String to = other(in);
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JSONObject c : contributions) {
            if (c.getString("to").equals(to)) sums.merge(c.getString("from"), c.getIntValue("food_count"), Integer::sum);
        }
        List<JSONObject> out = profiles(sums.keySet());
        for (JSONObject p : out) p.put("food_count", sums.get(p.getString("uuid")));
        return obj("member_items", sorted(out, "food_count"));
    }

    // ---- helpers

    private JSONObject addTo(Set<String> set, String key, String already) {
        if (!set.add(key)) throw new Fail("150", already);
        return new JSONObject();
    }

    private JSONObject removeFrom(Set<String> set, String key, String missing) {
        if (!set.remove(key)) throw new Fail("151", missing);
        return new JSONObject();
    }

    private static String pair(String a, String b) {
        return a + "|" + b;
    }

    /** The second halves of the pairs that start with uuid. */
    private static Set<String> ends(Set<String> pairs, String uuid) {
        return pairs.stream().filter(p -> p.startsWith(uuid + "|")).map(p -> p.substring(uuid.length() + 1))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** The first halves of the pairs that end with uuid. */
    private static Set<String> starts(Set<String> pairs, String uuid) {
        return pairs.stream().filter(p -> p.endsWith("|" + uuid)).map(p -> p.substring(0, p.length() - uuid.length() - 1))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private static List<JSONObject> mapIds(Iterable<String> ids, java.util.function.Function<String, JSONObject> lookup) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) out.add(lookup.apply(id));
        return out;
    }

    private static JSONObject list(String key, List<?> items, JSONObject in) {
        return obj(key, page(items, in.getIntValue("offset"), in.getIntValue("limit")));
    }

    /** One page: offset is the 1-based page number (0 reads as 1), limit its size (0: all). */
    private static <T> List<T> page(List<T> items, int offset, int limit) {
        if (limit <= 0) return items;
        int from = Math.min(items.size(), (Math.max(offset, 1) - 1) * limit);
        return items.subList(from, Math.min(items.size(), from + limit));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items, Predicate<JSONObject> which) {
        List<JSONObject> out = items.stream().filter(which).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> items, String key) {
        return items.stream().sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue(key)).reversed())
                .collect(Collectors.toList());
    }

    private static JSONObject byId(List<JSONObject> items, String key, String id, String missing) {
        JSONObject found = find(items, o -> id.equals(o.getString(key)));
        if (found == null) throw new Fail("130", missing);
        return found;
    }

    private static <T> T find(Iterable<T> items, Predicate<T> which) {
        for (T item : items) if (which.test(item)) return item;
        return null;
    }

    private static boolean has(JSONObject o, String key, String part) {
        return o != null && part != null && o.getString(key) != null && o.getString(key).contains(part);
    }

    private static String need(JSONObject in, String key, String msg) {
        String value = in.getString(key);
        if (value == null || value.trim().isEmpty()) throw new Fail("100", msg);
        return value;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
