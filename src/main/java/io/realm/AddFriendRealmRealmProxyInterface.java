package io.realm;

import java.util.Date;

@SuppressWarnings("all")
public interface AddFriendRealmRealmProxyInterface {
    public Date realmGet$createTime();
    public void realmSet$createTime(Date value);

    public Integer realmGet$userId();
    public void realmSet$userId(Integer value);

    public Integer realmGet$friendId();
    public void realmSet$friendId(Integer value);
    public Integer realmGet$groupId();
    public void realmSet$groupId(Integer value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    public String realmGet$remark();
    public void realmSet$remark(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
}
