package io.realm;

import java.util.Date;

/*
 * Accessor interface of the AddFriendRealm model, as Realm's annotation processor makes it: brought
 * in line with the model (the first copy described other fields: createTime, userId, friendId, ...),
 * with the accessors under the names AddFriendRealm implements.
 */
@SuppressWarnings("all")
public interface AddFriendRealmRealmProxyInterface {
    void b(Date time);
    void d(Integer status);
    void e(Integer type);
    void f(Integer count);
    void h(String uuid);
    void i(String name);
    void j(String nickname);
    void k(String remark);
    String l();
    void l(String message);
    String m();
    void m(String note);
    String n();
    void n(String source);
    String o();
    String p();
    String q();
    Integer r();
    String s();
    Integer t();
    Integer u();
    Date v();
}
