package io.realm;

import java.util.Date;

/*
 * Accessor interface of the AddFriendRealm model, as Realm's annotation processor makes it: brought
 * in line with the model (the first copy described other fields: createTime, userId, friendId, ...),
 * with the accessors under the names AddFriendRealm implements.
 */
@SuppressWarnings("all")
public interface AddFriendRealmRealmProxyInterface {
    void realmSet$time(Date time);
    void realmSet$status(Integer status);
    void realmSet$type(Integer type);
    void realmSet$count(Integer count);
    void realmSet$uuid(String uuid);
    void realmSet$name(String name);
    void realmSet$nickname(String nickname);
    void realmSet$remark(String remark);
    String realmGet$uuid();
    void realmSet$message(String message);
    String realmGet$name();
    void realmSet$note(String note);
    String realmGet$nickname();
    void realmSet$source(String source);
    String realmGet$remark();
    String realmGet$message();
    String realmGet$note();
    Integer realmGet$status();
    String realmGet$source();
    Integer realmGet$type();
    Integer realmGet$count();
    Date realmGet$time();
}
