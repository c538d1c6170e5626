/*
 * Realm model for one friend-request record: who it is (uuid, name, nickname, remark), the request
 * text (message, note), its state (status, type, count, source) and a timestamp. Each public
 * getter and setter goes through the matching realmGet$/realmSet$ method instead of the field. A
 * managed Realm proxy can override those methods to read and write the database. On an unmanaged
 * instance they just read and write the private fields.
 */
package com.zalnotra.cn.Realm;

import io.realm.AddFriendRealmRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class AddFriendRealm extends RealmObject implements AddFriendRealmRealmProxyInterface{
    /**
     * Key used by AddFriendRealmHelper.findByUuid. When a record with this uuid already exists,
     * saveFriend updates the first match instead of inserting another.
     */
    private String uuid;
    private String name;
    private String nickname;
    private String remark;
    private String message;
    private String note;
    /**
     * Boxed, so it can be null. AddFriendRealmHelper.saveFriend always writes 1 here, and
     * updateStatus overwrites it with the caller's value.
     */
    private Integer status;
    private String source;
    private Integer type;
    private Integer count;
    /**
     * Set to the current time on every save. AddFriendRealmMigration adds it as a required field
     * when upgrading a file from schema version 0.
     */
    private Date time;

    /**
     * Goes through realmGet$time so that a managed proxy can supply the stored value instead of
     * the field.
     */
    public Date getTime() {
        return this.realmGet$time();
    }

    public void setTime(Date time) {
        this.realmSet$time(time);
    }

    public Integer getCount() {
        return this.realmGet$count();
    }

    public void setCount(Integer count) {
        this.realmSet$count(count);
    }

    public String getUuid() {
        return this.realmGet$uuid();
    }

    public void setUuid(String uuid) {
        this.realmSet$uuid(uuid);
    }

    public String getName() {
        return this.realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getNickname() {
        return this.realmGet$nickname();
    }

    public void setNickname(String nickname) {
        this.realmSet$nickname(nickname);
    }

    public String getRemark() {
        return this.realmGet$remark();
    }

    public void setRemark(String remark) {
        this.realmSet$remark(remark);
    }

    public String getMessage() {
        return this.realmGet$message();
    }

    public void setMessage(String message) {
        this.realmSet$message(message);
    }

    public String getNote() {
        return this.realmGet$note();
    }

    public void setNote(String note) {
        this.realmSet$note(note);
    }

    public Integer getStatus() {
        return this.realmGet$status();
    }

    public void setStatus(Integer status) {
        this.realmSet$status(status);
    }

    public String getSource() {
        return this.realmGet$source();
    }

    public void setSource(String source) {
        this.realmSet$source(source);
    }

    public Integer getType() {
        return this.realmGet$type();
    }

    public void setType(Integer type) {
        this.realmSet$type(type);
    }

    /**
     * These realmSet$/realmGet$ bodies only touch the fields. They are the points a managed proxy
     * overrides to reach storage.
     */
    @Override
    public void realmSet$time(Date time) {
        this.time = time;
    }

    @Override
    public void realmSet$status(Integer status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(Integer type) {
        this.type = type;
    }

    @Override
    public void realmSet$count(Integer count) {
        this.count = count;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public Integer realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public Integer realmGet$type() {
        return type;
    }

    @Override
    public Integer realmGet$count() {
        return count;
    }

    @Override
    public Date realmGet$time() {
        return time;
    }
}
