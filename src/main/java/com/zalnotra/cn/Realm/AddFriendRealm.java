package com.zalnotra.cn.Realm;

import io.realm.AddFriendRealmRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class AddFriendRealm extends RealmObject implements AddFriendRealmRealmProxyInterface{
    private String uuid;
    private String name;
    private String nickname;
    private String remark;
    private String message;
    private String note;
    private Integer status;
    private String source;
    private Integer type;
    private Integer count;
    private Date time;

    public Date getTime() {
        return this.v();
    }

    public void setTime(Date time) {
        this.b(time);
    }

    public Integer getCount() {
        return this.u();
    }

    public void setCount(Integer count) {
        this.f(count);
    }

    public String getUuid() {
        return this.l();
    }

    public void setUuid(String uuid) {
        this.h(uuid);
    }

    public String getName2() {
        return this.m();
    }

    public void setName2(String name) {
        this.i(name);
    }

    public String getNickname2() {
        return this.n();
    }

    public void setNickname2(String nickname) {
        this.j(nickname);
    }

    public String getRemark2() {
        return this.o();
    }

    public void setRemark2(String remark) {
        this.k(remark);
    }

    public String getMessage() {
        return this.p();
    }

    public void setMessage(String message) {
        this.l(message);
    }

    public String getNote() {
        return this.q();
    }

    public void setNote(String note) {
        this.m(note);
    }

    public Integer getStatus() {
        return this.r();
    }

    public void setStatus(Integer status) {
        this.d(status);
    }

    public String getSource() {
        return this.s();
    }

    public void setSource(String source) {
        this.n(source);
    }

    public Integer getType() {
        return this.t();
    }

    public void setType(Integer type) {
        this.e(type);
    }

    @Override
    public void b(Date time) {
        this.time = time;
    }

    @Override
    public void d(Integer status) {
        this.status = status;
    }

    @Override
    public void e(Integer type) {
        this.type = type;
    }

    @Override
    public void f(Integer count) {
        this.count = count;
    }

    @Override
    public void h(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void i(String name) {
        this.name = name;
    }

    @Override
    public void j(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void k(String remark) {
        this.remark = remark;
    }

    @Override
    public String l() {
        return uuid;
    }

    @Override
    public void l(String message) {
        this.message = message;
    }

    @Override
    public String m() {
        return name;
    }

    @Override
    public void m(String note) {
        this.note = note;
    }

    @Override
    public String n() {
        return nickname;
    }

    @Override
    public void n(String source) {
        this.source = source;
    }

    @Override
    public String o() {
        return remark;
    }

    @Override
    public String p() {
        return message;
    }

    @Override
    public String q() {
        return note;
    }

    @Override
    public Integer r() {
        return status;
    }

    @Override
    public String s() {
        return source;
    }

    @Override
    public Integer t() {
        return type;
    }

    @Override
    public Integer u() {
        return count;
    }

    @Override
    public Date v() {
        return time;
    }
}
