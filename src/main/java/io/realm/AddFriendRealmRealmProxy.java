/*
 * Stores AddFriendRealm objects in an 11-column Realm table named class_AddFriendRealm. Instance
 * getters and setters read and write the current row through proxyState, using the column indices
 * held in AddFriendRealmColumnInfo. Static methods cover the table's lifecycle: initTable creates
 * the columns, validateTable checks an existing table and builds the index holder, the JSON
 * readers fill a new managed object, copyOrUpdate and copy bring objects in, the insert family
 * writes rows through native setters, and createDetachedCopy builds an unmanaged copy. Getters and
 * setters pair up by column rather than by name: getName and setNickname both use uuid, getEmail
 * and setRemark both use account, and the same holds for the other nine pairs, which is how every
 * copy step pairs them.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zalnotra.cn.Realm.AddFriendRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every accessor on this class goes to the stored row rather than to fields inherited from
 * AddFriendRealm, so an instance only works once its proxyState is bound to a row.
 */
public class AddFriendRealmRealmProxy extends AddFriendRealm implements AddFriendRealmRealmProxyInterface, RealmObjectProxy {
    /**
     * Holds the native column index of each of the 11 fields, resolved once per table so accessors
     * can address cells by index instead of looking up names on every call.
     */
    static final class AddFriendRealmColumnInfo extends ColumnInfo {

        /**
         * Each index is final and set only in the constructor; the getters, setters and insert
         * methods all read these, so a column added to the table also needs a field here and an
         * assignment below.
         */
        public final long uuidIndex;
        public final long accountIndex;
        public final long nicknameIndex;
        public final long signatureIndex;
        public final long avatarIndex;
        public final long thumbAvatarIndex;
        public final long statusIndex;
        public final long remarkIndex;
        public final long typeIdIndex;
        public final long genderIndex;
        public final long timeIndex;

        /**
         * Resolves every field through a(path, table, "AddFriendRealm", fieldName) and records
         * each result under its column name, in the same order as FIELD_NAMES and initTable.
         */
        AddFriendRealmColumnInfo(String path, Table table) {
            // The initial capacity of 11 equals the number of columns put into the map below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.uuidIndex = a(path, table, "AddFriendRealm", "uuid");
            indicesMap.put("uuid", this.uuidIndex);
            this.accountIndex = a(path, table, "AddFriendRealm", "account");
            indicesMap.put("account", this.accountIndex);
            this.nicknameIndex = a(path, table, "AddFriendRealm", "nickname");
            indicesMap.put("nickname", this.nicknameIndex);
            this.signatureIndex = a(path, table, "AddFriendRealm", "signature");
            indicesMap.put("signature", this.signatureIndex);
            this.avatarIndex = a(path, table, "AddFriendRealm", "avatar");
            indicesMap.put("avatar", this.avatarIndex);
            this.thumbAvatarIndex = a(path, table, "AddFriendRealm", "thumb_avatar");
            indicesMap.put("thumb_avatar", this.thumbAvatarIndex);
            this.statusIndex = a(path, table, "AddFriendRealm", "status");
            indicesMap.put("status", this.statusIndex);
            this.remarkIndex = a(path, table, "AddFriendRealm", "remark");
            indicesMap.put("remark", this.remarkIndex);
            this.typeIdIndex = a(path, table, "AddFriendRealm", "type_id");
            indicesMap.put("type_id", this.typeIdIndex);
            this.genderIndex = a(path, table, "AddFriendRealm", "gender");
            indicesMap.put("gender", this.genderIndex);
            this.timeIndex = a(path, table, "AddFriendRealm", "time");
            indicesMap.put("time", this.timeIndex);

            // The map handed to a holds all 11 name-to-index pairs, so it must be passed only
            // after the last put.
            a(indicesMap);
        }
    }

    /**
     * Set from the constructor argument and shared by every accessor; a wrong index here would
     * read or write a different column silently.
     */
    private final AddFriendRealmColumnInfo columnInfo;
    /**
     * The same object is returned by y() and used by hashCode and equals, so object identity in
     * those methods follows the row this state points at.
     */
    private final ProxyState proxyState;
    /**
     * Lists the 11 column names in table order, matching the column order in initTable and in the
     * column-info constructor.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built in a static block so the list is filled once, before any caller of getFieldNames
        // can see it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uuid");
        fieldNames.add("account");
        fieldNames.add("nickname");
        fieldNames.add("signature");
        fieldNames.add("avatar");
        fieldNames.add("thumb_avatar");
        fieldNames.add("status");
        fieldNames.add("remark");
        fieldNames.add("type_id");
        fieldNames.add("gender");
        fieldNames.add("time");
        // Wrapping the list makes any add or remove by a caller throw
        // UnsupportedOperationException instead of changing the shared field list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast below throws ClassCastException if the framework passes any ColumnInfo other than
     * AddFriendRealmColumnInfo.
     */
    AddFriendRealmRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (AddFriendRealmColumnInfo) columnInfo;
        // The proxy registers itself with its own ProxyState, which later carries the realm and
        // row that every accessor reads through.
        this.proxyState = new ProxyState<AddFriendRealm>(AddFriendRealm.class, this);
    }

    /**
     * Reads the uuid column of the bound row; the value is returned as stored, so a null cell
     * gives null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getName() {
        // Every accessor calls k() on proxyState.a() before touching the row, so adding a new
        // accessor should keep the same first step.
        proxyState.a().k();
        // The cast is a no-op on a String and only matches the generated pattern; getString
        // already returns the cell value.
        return (java.lang.String) proxyState.b().getString(columnInfo.uuidIndex);
    }

    /**
     * Writes the uuid column, the same column getName reads; null is stored as an explicit null
     * cell rather than an empty string.
     */
    @Override
    public void setNickname(String value) {
        proxyState.a().k();
        // Null goes through setNull because setString is only called with non-null text here; both
        // branches target uuidIndex.
        if (value == null) {
            proxyState.b().setNull(columnInfo.uuidIndex);
        } else {
            proxyState.b().setString(columnInfo.uuidIndex, (String) value);
        }
    }

    /**
     * Reads the account column; setRemark is the writer for this same column.
     */
    @Override
    @SuppressWarnings("cast")
    public String getEmail() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.accountIndex);
    }

    /**
     * Writes the account column, the one getEmail reads; a null value clears the cell with
     * setNull.
     */
    @Override
    public void setRemark(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.accountIndex);
        } else {
            proxyState.b().setString(columnInfo.accountIndex, (String) value);
        }
    }

    /**
     * Reads the nickname column, which setAvatar writes.
     */
    @Override
    @SuppressWarnings("cast")
    public String getAddress() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.nicknameIndex);
    }

    /**
     * Writes the nickname column, the one getAddress reads, storing null as a null cell.
     */
    @Override
    public void setAvatar(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.nicknameIndex);
        } else {
            proxyState.b().setString(columnInfo.nicknameIndex, (String) value);
        }
    }

    /**
     * Reads the signature column, which setPhone writes.
     */
    @Override
    @SuppressWarnings("cast")
    public String getNickname() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.signatureIndex);
    }

    /**
     * Writes the signature column, the one getNickname reads; null becomes a null cell.
     */
    @Override
    public void setPhone(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.signatureIndex);
        } else {
            proxyState.b().setString(columnInfo.signatureIndex, (String) value);
        }
    }

    /**
     * Reads the avatar column, which setName writes.
     */
    @Override
    @SuppressWarnings("cast")
    public String getRemark() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.avatarIndex);
    }

    /**
     * Writes the avatar column, the one getRemark reads; null becomes a null cell.
     */
    @Override
    public void setName(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.avatarIndex);
        } else {
            proxyState.b().setString(columnInfo.avatarIndex, (String) value);
        }
    }

    /**
     * Reads the thumb_avatar column, which setEmail writes.
     */
    @Override
    @SuppressWarnings("cast")
    public String getAvatar() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.thumbAvatarIndex);
    }

    /**
     * Writes the thumb_avatar column, the one getAvatar reads; null becomes a null cell.
     */
    @Override
    public void setEmail(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.thumbAvatarIndex);
        } else {
            proxyState.b().setString(columnInfo.thumbAvatarIndex, (String) value);
        }
    }

    /**
     * Reads the status column as a boxed Integer, returning null for a null cell so the integer
     * path never runs on an empty value.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer getUserId() {
        proxyState.a().k();
        // The null test must come before getLong, since the getter promises null rather than a
        // number for an empty cell.
        if (proxyState.b().isNull(columnInfo.statusIndex)) {
            return null;
        }
        // The stored value is a long and is narrowed to int here, so values outside the int range
        // wrap; a stored 4294967297 (2^32 + 1) comes back as 1.
        return (int) proxyState.b().getLong(columnInfo.statusIndex);
    }

    /**
     * Writes the status column; the int is widened to long, so every Integer is stored exactly,
     * and null clears the cell.
     */
    @Override
    public void setUserId(Integer value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.statusIndex);
        } else {
            // The cast unboxes the Integer and widens it, for example 42 is written as 42L.
            proxyState.b().setLong(columnInfo.statusIndex, (long) value);
        }
    }

    /**
     * Reads the remark column, which setAddress writes.
     */
    @Override
    @SuppressWarnings("cast")
    public String getPhone() {
        proxyState.a().k();
        return (java.lang.String) proxyState.b().getString(columnInfo.remarkIndex);
    }

    /**
     * Writes the remark column, the one getPhone reads; null becomes a null cell.
     */
    @Override
    public void setAddress(String value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.remarkIndex);
        } else {
            proxyState.b().setString(columnInfo.remarkIndex, (String) value);
        }
    }

    /**
     * Reads the type_id column, null for a null cell and otherwise the long narrowed to int, with
     * the same wrap as getUserId for values past the int range.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer getFriendId() {
        proxyState.a().k();
        if (proxyState.b().isNull(columnInfo.typeIdIndex)) {
            return null;
        }
        return (int) proxyState.b().getLong(columnInfo.typeIdIndex);
    }

    /**
     * Writes the type_id column, widening the int to long or clearing the cell on null.
     */
    @Override
    public void setFriendId(Integer value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.typeIdIndex);
        } else {
            proxyState.b().setLong(columnInfo.typeIdIndex, (long) value);
        }
    }

    /**
     * Reads the gender column with the same null check and int narrowing as the other Integer
     * getters.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer getGroupId() {
        proxyState.a().k();
        if (proxyState.b().isNull(columnInfo.genderIndex)) {
            return null;
        }
        return (int) proxyState.b().getLong(columnInfo.genderIndex);
    }

    /**
     * Writes the gender column, widening the int to long or clearing the cell on null.
     */
    @Override
    public void setGroupId(Integer value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.genderIndex);
        } else {
            proxyState.b().setLong(columnInfo.genderIndex, (long) value);
        }
    }

    /**
     * Reads the time column as a Date, giving null for a null cell; the isNull check has to run
     * before getDate.
     */
    @Override
    @SuppressWarnings("cast")
    public Date getCreateTime() {
        proxyState.a().k();
        if (proxyState.b().isNull(columnInfo.timeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.b().getDate(columnInfo.timeIndex);
    }

    /**
     * Writes the time column; a null Date clears the cell, otherwise the Date is passed on
     * unchanged.
     */
    @Override
    public void setCreateTime(Date value) {
        proxyState.a().k();
        if (value == null) {
            proxyState.b().setNull(columnInfo.timeIndex);
        } else {
            proxyState.b().setDate(columnInfo.timeIndex, (java.util.Date) value);
        }
    }

    /**
     * Returns the class_AddFriendRealm table, creating it and its 11 columns first when
     * transaction.a reports it absent; an existing table is returned as is, without checking its
     * columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // The column setup only runs on the branch where transaction.a returns false for this
        // name, so calling initTable twice adds no columns the second time.
        if (!transaction.a("class_AddFriendRealm")) {
            Table table = transaction.c("class_AddFriendRealm");
            // Columns are added in the same order as FIELD_NAMES; each call passes true as its
            // third argument, the same for all 11 columns.
            table.a(RealmFieldType.STRING, "uuid", true);
            table.a(RealmFieldType.STRING, "account", true);
            table.a(RealmFieldType.STRING, "nickname", true);
            table.a(RealmFieldType.STRING, "signature", true);
            table.a(RealmFieldType.STRING, "avatar", true);
            table.a(RealmFieldType.STRING, "thumb_avatar", true);
            // status, type_id and gender are created as INTEGER columns, matching the Integer
            // accessors, which store them as long and read them back as int.
            table.a(RealmFieldType.INTEGER, "status", true);
            table.a(RealmFieldType.STRING, "remark", true);
            table.a(RealmFieldType.INTEGER, "type_id", true);
            table.a(RealmFieldType.INTEGER, "gender", true);
            table.a(RealmFieldType.DATE, "time", true);
            // Called with an empty string on the newly built table, after all 11 columns exist and
            // before the table is returned.
            table.b("");
            return table;
        }
        // On the existing-table path the same c call is made with the same name, so both branches
        // return a table for class_AddFriendRealm.
        return transaction.c("class_AddFriendRealm");
    }

    /**
     * Checks that an existing table has exactly the expected 11 columns, each with the right type,
     * and returns the column index holder that the accessors will use; any mismatch throws
     * RealmMigrationNeededException carrying transaction.m() and a message naming the field.
     */
    public static AddFriendRealmColumnInfo validateTable(ImplicitTransaction transaction) {
        // Unlike initTable, this never creates the table; a missing table is reported as a
        // migration error.
        if (!transaction.a("class_AddFriendRealm")) {
            throw new RealmMigrationNeededException(transaction.m(), "The 'AddFriendRealm' class is missing from the schema for this Realm.");
        }
        Table table = transaction.c("class_AddFriendRealm");
        // A column count other than 11 fails before any per-field check, so a table with one extra
        // column is rejected even if all expected fields are present.
        if (table.g() != 11) {
            throw new RealmMigrationNeededException(transaction.m(), "Field count does not match - expected 11 but was " + table.g());
        }
        // Built from positions 0 to 10 using table.e(i) as the key and table.f(i) as the value;
        // the checks below look it up by field name and compare the value with RealmFieldType
        // constants.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 11; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // The index holder is built before the per-field checks, so the table.b calls below can
        // use its column indices.
        final AddFriendRealmColumnInfo columnInfo = new AddFriendRealmColumnInfo(transaction.m(), table);

        // Check each column's presence, type and nullability
        if (!columnTypes.containsKey("uuid")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'uuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Each field is checked in three steps in the same order: present in the map, of the
        // expected RealmFieldType, then table.b on its column index must return true.
        if (columnTypes.get("uuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'uuid' in existing Realm file.");
        }
        // A false result from table.b on the uuid column stops validation here, before any later
        // field is checked.
        if (!table.b(columnInfo.uuidIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'uuid' is required. Either set @Required to field 'uuid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("account")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'account' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("account") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'account' in existing Realm file.");
        }
        if (!table.b(columnInfo.accountIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'account' is required. Either set @Required to field 'account' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nickname")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'nickname' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nickname") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'nickname' in existing Realm file.");
        }
        if (!table.b(columnInfo.nicknameIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'nickname' is required. Either set @Required to field 'nickname' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("signature")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'signature' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("signature") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'signature' in existing Realm file.");
        }
        if (!table.b(columnInfo.signatureIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'signature' is required. Either set @Required to field 'signature' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'avatar' in existing Realm file.");
        }
        if (!table.b(columnInfo.avatarIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'avatar' is required. Either set @Required to field 'avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("thumb_avatar")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'thumb_avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumb_avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'thumb_avatar' in existing Realm file.");
        }
        if (!table.b(columnInfo.thumbAvatarIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'thumb_avatar' is required. Either set @Required to field 'thumb_avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        // status is the first field expected to be INTEGER; a STRING or DATE column with this name
        // fails the type step.
        if (!columnTypes.containsKey("status")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("status") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'Integer' for field 'status' in existing Realm file.");
        }
        // For the Integer fields the table.b failure uses a different message than for the String
        // and Date fields, but the check itself is the same call.
        if (!table.b(columnInfo.statusIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'status' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'status' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("remark")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'remark' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("remark") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'remark' in existing Realm file.");
        }
        if (!table.b(columnInfo.remarkIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'remark' is required. Either set @Required to field 'remark' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type_id")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'type_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type_id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'Integer' for field 'type_id' in existing Realm file.");
        }
        if (!table.b(columnInfo.typeIdIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'type_id' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'type_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("gender")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'gender' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gender") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'Integer' for field 'gender' in existing Realm file.");
        }
        if (!table.b(columnInfo.genderIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'gender' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'gender' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // time is the only DATE column; its failure messages follow the same three-step pattern as
        // the String fields.
        if (columnTypes.get("time") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'Date' for field 'time' in existing Realm file.");
        }
        if (!table.b(columnInfo.timeIndex)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'time' is required. Either set @Required to field 'time' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all 11 fields passed, so a returned holder always has an index for
        // every column.
        return columnInfo;
    }

    /**
     * Returns the same table name literal used by initTable and validateTable; changing one
     * without the others would point them at different tables.
     */
    public static String getTableName() {
        return "class_AddFriendRealm";
    }

    /**
     * Returns the shared unmodifiable list, so callers all see the same 11 names in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new object through realm.a and copies each JSON key that is present onto it; the
     * update flag does not change what this body does.
     */
    public static AddFriendRealm createOrUpdateFromJson(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new object is made first, so even an empty JSON object yields a new object with no
        // fields set from the input.
        AddFriendRealm obj = realm.a(AddFriendRealm.class);
        // A missing key leaves the field as created, while a key present with JSON null calls the
        // setter with null; for uuid that is setNickname, the writer of the uuid column.
        if (json.has("uuid")) {
            if (json.isNull("uuid")) {
                ((AddFriendRealmRealmProxyInterface) obj).setNickname(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setNickname((String) json.getString("uuid"));
            }
        }
        if (json.has("account")) {
            if (json.isNull("account")) {
                ((AddFriendRealmRealmProxyInterface) obj).setRemark(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setRemark((String) json.getString("account"));
            }
        }
        if (json.has("nickname")) {
            if (json.isNull("nickname")) {
                ((AddFriendRealmRealmProxyInterface) obj).setAvatar(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setAvatar((String) json.getString("nickname"));
            }
        }
        if (json.has("signature")) {
            if (json.isNull("signature")) {
                ((AddFriendRealmRealmProxyInterface) obj).setPhone(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setPhone((String) json.getString("signature"));
            }
        }
        if (json.has("avatar")) {
            if (json.isNull("avatar")) {
                ((AddFriendRealmRealmProxyInterface) obj).setName(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setName((String) json.getString("avatar"));
            }
        }
        if (json.has("thumb_avatar")) {
            if (json.isNull("thumb_avatar")) {
                ((AddFriendRealmRealmProxyInterface) obj).setEmail(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setEmail((String) json.getString("thumb_avatar"));
            }
        }
        // status is read with getInt, so a JSON string such as "7" is accepted only if getInt can
        // convert it; otherwise getInt throws JSONException and the remaining keys are not read.
        if (json.has("status")) {
            if (json.isNull("status")) {
                ((AddFriendRealmRealmProxyInterface) obj).setUserId(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setUserId((int) json.getInt("status"));
            }
        }
        if (json.has("remark")) {
            if (json.isNull("remark")) {
                ((AddFriendRealmRealmProxyInterface) obj).setAddress(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setAddress((String) json.getString("remark"));
            }
        }
        if (json.has("type_id")) {
            if (json.isNull("type_id")) {
                ((AddFriendRealmRealmProxyInterface) obj).setFriendId(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setFriendId((int) json.getInt("type_id"));
            }
        }
        if (json.has("gender")) {
            if (json.isNull("gender")) {
                ((AddFriendRealmRealmProxyInterface) obj).setGroupId(null);
            } else {
                ((AddFriendRealmRealmProxyInterface) obj).setGroupId((int) json.getInt("gender"));
            }
        }
        // time accepts two forms: a string, which is passed to JsonUtils.a, or any other value,
        // which is read with getLong and used as milliseconds since the epoch.
        if (json.has("time")) {
            if (json.isNull("time")) {
                ((AddFriendRealmRealmProxyInterface) obj).setCreateTime(null);
            } else {
                // The raw value is fetched with get so its runtime type decides between the string
                // and numeric paths.
                Object timestamp = json.get("time");
                // For a numeric value such as 1000, the else branch stores new Date(1000), one
                // second after the epoch.
                if (timestamp instanceof String) {
                    ((AddFriendRealmRealmProxyInterface) obj).setCreateTime(JsonUtils.a((String) timestamp));
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setCreateTime(new Date(json.getLong("time")));
                }
            }
        }
        // Keys other than the 11 field names are never looked at, so extra JSON data is ignored.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader and sets fields as their names arrive, so the
     * last occurrence of a repeated key wins.
     */
    public static AddFriendRealm createFromJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before the stream is read; if reading fails partway, the fields
        // seen so far have already been set on it.
        AddFriendRealm obj = realm.a(AddFriendRealm.class);
        // Expects the reader to be positioned at the start of an object; anything else makes
        // beginObject throw IOException.
        reader.beginObject();
        // Loops over name-value pairs until the object ends; each branch must consume exactly one
        // value so the next nextName call lines up.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setNickname((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setNickname((String) reader.nextString());
                }
            } else if (name.equals("account")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setRemark((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setRemark((String) reader.nextString());
                }
            } else if (name.equals("nickname")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setAvatar((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setAvatar((String) reader.nextString());
                }
            } else if (name.equals("signature")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setPhone((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setPhone((String) reader.nextString());
                }
            } else if (name.equals("avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setName((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setName((String) reader.nextString());
                }
            } else if (name.equals("thumb_avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setEmail((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setEmail((String) reader.nextString());
                }
            } else if (name.equals("status")) {
                // Integer fields use nextInt, so a value that does not fit an int, or a
                // non-numeric string, throws from the reader rather than wrapping.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setUserId((Integer) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setUserId((int) reader.nextInt());
                }
            } else if (name.equals("remark")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setAddress((String) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setAddress((String) reader.nextString());
                }
            } else if (name.equals("type_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setFriendId((Integer) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setFriendId((int) reader.nextInt());
                }
            } else if (name.equals("gender")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setGroupId((Integer) null);
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setGroupId((int) reader.nextInt());
                }
            } else if (name.equals("time")) {
                // time accepts null, a number or a string; the token is peeked so the right reader
                // call consumes it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AddFriendRealmRealmProxyInterface) obj).setCreateTime((Date) null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are stored; a value such as -5 is consumed but
                    // leaves the field as it was.
                    if (timestamp > -1) {
                        ((AddFriendRealmRealmProxyInterface) obj).setCreateTime((Date) new Date(timestamp));
                    }
                } else {
                    ((AddFriendRealmRealmProxyInterface) obj).setCreateTime(JsonUtils.a(reader.nextString()));
                }
            } else {
                // Unknown names have their value skipped, including nested objects or arrays, so
                // the loop stays aligned with the stream.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader is left just after this object for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to this realm, a cached copy when one
     * exists, and otherwise a new copy made by copy; objects bound to a realm whose d differs from
     * this realm's d are refused.
     */
    public static AddFriendRealm copyOrUpdate(Realm realm, AddFriendRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This check runs first, so a mismatch in d throws IllegalArgumentException even when the
        // object would otherwise be returned unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).y().a() != null && ((RealmObjectProxy)object).y().a().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // When the object's realm gives the same m() string as this realm, it is returned as is
        // and no copy is made.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).y().a() != null && ((RealmObjectProxy)object).y().a().m().equals(realm.m())) {
            return object;
        }
        // The cache maps source objects to their copies, so the same source passed twice in one
        // operation yields the same copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AddFriendRealm) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new object through realm.a and copies all 11 columns from the source by pairing
     * each getter with the setter for the same column.
     */
    public static AddFriendRealm copy(Realm realm, AddFriendRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The cache is consulted again here because copy can also be called directly without
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AddFriendRealm) cachedRealmObject;
        }
        // A new object is created for every uncached source; no existing row is looked up or
        // reused.
        AddFriendRealm realmObject = realm.a(AddFriendRealm.class);
        // The source is cached before its fields are copied, so any repeated encounter during this
        // copy finds the new object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((AddFriendRealmRealmProxyInterface) realmObject).setNickname(((AddFriendRealmRealmProxyInterface) newObject).getName());
        ((AddFriendRealmRealmProxyInterface) realmObject).setRemark(((AddFriendRealmRealmProxyInterface) newObject).getEmail());
        ((AddFriendRealmRealmProxyInterface) realmObject).setAvatar(((AddFriendRealmRealmProxyInterface) newObject).getAddress());
        ((AddFriendRealmRealmProxyInterface) realmObject).setPhone(((AddFriendRealmRealmProxyInterface) newObject).getNickname());
        ((AddFriendRealmRealmProxyInterface) realmObject).setName(((AddFriendRealmRealmProxyInterface) newObject).getRemark());
        ((AddFriendRealmRealmProxyInterface) realmObject).setEmail(((AddFriendRealmRealmProxyInterface) newObject).getAvatar());
        ((AddFriendRealmRealmProxyInterface) realmObject).setUserId(((AddFriendRealmRealmProxyInterface) newObject).getUserId());
        ((AddFriendRealmRealmProxyInterface) realmObject).setAddress(((AddFriendRealmRealmProxyInterface) newObject).getPhone());
        ((AddFriendRealmRealmProxyInterface) realmObject).setFriendId(((AddFriendRealmRealmProxyInterface) newObject).getFriendId());
        ((AddFriendRealmRealmProxyInterface) realmObject).setGroupId(((AddFriendRealmRealmProxyInterface) newObject).getGroupId());
        ((AddFriendRealmRealmProxyInterface) realmObject).setCreateTime(((AddFriendRealmRealmProxyInterface) newObject).getCreateTime());
        // The returned object is the one stored in the cache, so later lookups for newObject give
        // the same instance.
        return realmObject;
    }

    /**
     * Adds one row straight through the native table pointer and writes each non-null field into
     * it, returning the new row index; null fields are not written, so their cells keep whatever
     * value the new row holds.
     */
    public static long insert(Realm realm, AddFriendRealm object, Map<RealmModel, Long> cache) {
        // The native pointer and column indices are fetched once per call and reused for all 11
        // writes.
        long tableNativePtr = realm.d(AddFriendRealm.class).b();
        AddFriendRealmColumnInfo columnInfo = (AddFriendRealmColumnInfo) realm.g.a(AddFriendRealm.class);
        // The row is added before any value is written; each native setter below targets this row
        // index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Records the source object with its row index, which insertAll uses to skip objects
        // already written; this method itself does not check the cache first, so calling it twice
        // adds two rows.
        cache.put(object, rowIndex);
        String realmGet$name = ((AddFriendRealmRealmProxyInterface) object).getName();
        // Only non-null values are written; for example a null getName leaves the uuid cell
        // untouched rather than calling nativeSetNull.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uuidIndex, rowIndex, realmGet$name);
        }
        String realmGet$email = ((AddFriendRealmRealmProxyInterface) object).getEmail();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountIndex, rowIndex, realmGet$email);
        }
        String realmGet$address = ((AddFriendRealmRealmProxyInterface) object).getAddress();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nicknameIndex, rowIndex, realmGet$address);
        }
        String realmGet$nickname = ((AddFriendRealmRealmProxyInterface) object).getNickname();
        if (realmGet$nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$nickname);
        }
        String realmGet$remark = ((AddFriendRealmRealmProxyInterface) object).getRemark();
        if (realmGet$remark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$remark);
        }
        String realmGet$avatar = ((AddFriendRealmRealmProxyInterface) object).getAvatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex, realmGet$avatar);
        }
        // Integer fields are read as Number and written with longValue, so an Integer 42 becomes
        // 42L.
        Number realmGet$userId = ((AddFriendRealmRealmProxyInterface) object).getUserId();
        if (realmGet$userId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$userId.longValue());
        }
        String realmGet$phone = ((AddFriendRealmRealmProxyInterface) object).getPhone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$phone);
        }
        Number realmGet$friendId = ((AddFriendRealmRealmProxyInterface) object).getFriendId();
        if (realmGet$friendId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIdIndex, rowIndex, realmGet$friendId.longValue());
        }
        Number realmGet$groupId = ((AddFriendRealmRealmProxyInterface) object).getGroupId();
        if (realmGet$groupId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$groupId.longValue());
        }
        Date realmGet$createTime = ((AddFriendRealmRealmProxyInterface) object).getCreateTime();
        if (realmGet$createTime != null) {
            // The Date is stored through getTime, its millisecond count, as a timestamp.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$createTime.getTime());
        }
        // The returned index is the row just added, the same value stored in the cache.
        return rowIndex;
    }

    /**
     * Writes each object from the iterator into its own new row, with the same per-field rules as
     * insert.
     */
    public static void insertAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.d(AddFriendRealm.class).b();
        AddFriendRealmColumnInfo columnInfo = (AddFriendRealmColumnInfo) realm.g.a(AddFriendRealm.class);
        AddFriendRealm object = null;
        // The objects variable is advanced one element per loop; a non-AddFriendRealm element
        // makes the cast throw ClassCastException.
        while (objects.hasNext()) {
            object = (AddFriendRealm) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator, or was inserted earlier with the same cache, gets only one row.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                String realmGet$name = ((AddFriendRealmRealmProxyInterface) object).getName();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uuidIndex, rowIndex, realmGet$name);
                }
                String realmGet$email = ((AddFriendRealmRealmProxyInterface) object).getEmail();
                if (realmGet$email != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountIndex, rowIndex, realmGet$email);
                }
                String realmGet$address = ((AddFriendRealmRealmProxyInterface) object).getAddress();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nicknameIndex, rowIndex, realmGet$address);
                }
                String realmGet$nickname = ((AddFriendRealmRealmProxyInterface) object).getNickname();
                if (realmGet$nickname != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$nickname);
                }
                String realmGet$remark = ((AddFriendRealmRealmProxyInterface) object).getRemark();
                if (realmGet$remark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$remark);
                }
                String realmGet$avatar = ((AddFriendRealmRealmProxyInterface) object).getAvatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex, realmGet$avatar);
                }
                Number realmGet$userId = ((AddFriendRealmRealmProxyInterface) object).getUserId();
                if (realmGet$userId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$userId.longValue());
                }
                String realmGet$phone = ((AddFriendRealmRealmProxyInterface) object).getPhone();
                if (realmGet$phone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$phone);
                }
                Number realmGet$friendId = ((AddFriendRealmRealmProxyInterface) object).getFriendId();
                if (realmGet$friendId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.typeIdIndex, rowIndex, realmGet$friendId.longValue());
                }
                Number realmGet$groupId = ((AddFriendRealmRealmProxyInterface) object).getGroupId();
                if (realmGet$groupId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$groupId.longValue());
                }
                Date realmGet$createTime = ((AddFriendRealmRealmProxyInterface) object).getCreateTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$createTime.getTime());
                }
            }
        }
    }

    /**
     * Same as insert except that every null field is written as an explicit null with
     * nativeSetNull, so all 11 cells of the new row are set by this call.
     */
    public static long insertWithNulls(Realm realm, AddFriendRealm object, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.d(AddFriendRealm.class).b();
        AddFriendRealmColumnInfo columnInfo = (AddFriendRealmColumnInfo) realm.g.a(AddFriendRealm.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$name = ((AddFriendRealmRealmProxyInterface) object).getName();
        // Each field has two branches: write the value when non-null, otherwise set the cell to
        // null.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uuidIndex, rowIndex, realmGet$name);
        } else {
            // This else branch is the difference from insert: a null getName clears the uuid cell
            // instead of leaving it as the row was created.
            Table.nativeSetNull(tableNativePtr, columnInfo.uuidIndex, rowIndex);
        }
        String realmGet$email = ((AddFriendRealmRealmProxyInterface) object).getEmail();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.accountIndex, rowIndex, realmGet$email);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accountIndex, rowIndex);
        }
        String realmGet$address = ((AddFriendRealmRealmProxyInterface) object).getAddress();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nicknameIndex, rowIndex, realmGet$address);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nicknameIndex, rowIndex);
        }
        String realmGet$nickname = ((AddFriendRealmRealmProxyInterface) object).getNickname();
        if (realmGet$nickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$nickname);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.signatureIndex, rowIndex);
        }
        String realmGet$remark = ((AddFriendRealmRealmProxyInterface) object).getRemark();
        if (realmGet$remark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$remark);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex);
        }
        String realmGet$avatar = ((AddFriendRealmRealmProxyInterface) object).getAvatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex, realmGet$avatar);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex);
        }
        Number realmGet$userId = ((AddFriendRealmRealmProxyInterface) object).getUserId();
        if (realmGet$userId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$userId.longValue());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex);
        }
        String realmGet$phone = ((AddFriendRealmRealmProxyInterface) object).getPhone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$phone);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex);
        }
        Number realmGet$friendId = ((AddFriendRealmRealmProxyInterface) object).getFriendId();
        if (realmGet$friendId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIdIndex, rowIndex, realmGet$friendId.longValue());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeIdIndex, rowIndex);
        }
        Number realmGet$groupId = ((AddFriendRealmRealmProxyInterface) object).getGroupId();
        if (realmGet$groupId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$groupId.longValue());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genderIndex, rowIndex);
        }
        Date realmGet$createTime = ((AddFriendRealmRealmProxyInterface) object).getCreateTime();
        if (realmGet$createTime != null) {
            // A non-null Date is stored by its millisecond count, as in insert; a null one becomes
            // a null timestamp cell.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$createTime.getTime());
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertWithNulls: each new object gets a row in which all 11 cells are written,
     * null values included.
     */
    public static void insertAllWithNulls(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.d(AddFriendRealm.class).b();
        AddFriendRealmColumnInfo columnInfo = (AddFriendRealmColumnInfo) realm.g.a(AddFriendRealm.class);
        AddFriendRealm object = null;
        while (objects.hasNext()) {
            object = (AddFriendRealm) objects.next();
            // As in insertAll, objects already present in the cache are skipped, so duplicates in
            // the iterator are written once.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                String realmGet$name = ((AddFriendRealmRealmProxyInterface) object).getName();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uuidIndex, rowIndex, realmGet$name);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.uuidIndex, rowIndex);
                }
                String realmGet$email = ((AddFriendRealmRealmProxyInterface) object).getEmail();
                if (realmGet$email != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.accountIndex, rowIndex, realmGet$email);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accountIndex, rowIndex);
                }
                String realmGet$address = ((AddFriendRealmRealmProxyInterface) object).getAddress();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nicknameIndex, rowIndex, realmGet$address);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nicknameIndex, rowIndex);
                }
                String realmGet$nickname = ((AddFriendRealmRealmProxyInterface) object).getNickname();
                if (realmGet$nickname != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$nickname);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.signatureIndex, rowIndex);
                }
                String realmGet$remark = ((AddFriendRealmRealmProxyInterface) object).getRemark();
                if (realmGet$remark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$remark);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex);
                }
                String realmGet$avatar = ((AddFriendRealmRealmProxyInterface) object).getAvatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex, realmGet$avatar);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbAvatarIndex, rowIndex);
                }
                Number realmGet$userId = ((AddFriendRealmRealmProxyInterface) object).getUserId();
                if (realmGet$userId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, realmGet$userId.longValue());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.statusIndex, rowIndex);
                }
                String realmGet$phone = ((AddFriendRealmRealmProxyInterface) object).getPhone();
                if (realmGet$phone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$phone);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex);
                }
                Number realmGet$friendId = ((AddFriendRealmRealmProxyInterface) object).getFriendId();
                if (realmGet$friendId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.typeIdIndex, rowIndex, realmGet$friendId.longValue());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.typeIdIndex, rowIndex);
                }
                Number realmGet$groupId = ((AddFriendRealmRealmProxyInterface) object).getGroupId();
                if (realmGet$groupId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$groupId.longValue());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.genderIndex, rowIndex);
                }
                Date realmGet$createTime = ((AddFriendRealmRealmProxyInterface) object).getCreateTime();
                if (realmGet$createTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$createTime.getTime());
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged AddFriendRealm holding the same 11 values, tracking depth so repeated
     * objects are shared; returns null when the depth limit is passed or the input is null.
     */
    public static AddFriendRealm createDetachedCopy(AddFriendRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // With currentDepth 3 and maxDepth 2 the method returns null at once; equal depths, such
        // as 2 and 2, still produce a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache stores the copy together with the depth at which it was made, which decides
        // whether an earlier copy can be reused.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AddFriendRealm unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // A copy made at depth 2 is reused unchanged when the object is met again at depth
                // 2 or deeper, say 4.
                return (AddFriendRealm) cachedObject.b;
            } else {
                // When the object is met at a shallower depth, say 1 after being copied at 2, the
                // existing copy is kept but refilled below.
                unmanagedObject = (AddFriendRealm) cachedObject.b;
                // Recording the shallower depth means later encounters at depth 1 or more reuse
                // this copy without refilling it.
                cachedObject.a = currentDepth;
            }
        } else {
            // A fresh unmanaged object is created with the no-argument constructor and cached with
            // the current depth before its fields are filled.
            unmanagedObject = new AddFriendRealm();
            // Caching before the field copies means the same instance is found if the object is
            // reached again while this copy is in progress.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setNickname(((AddFriendRealmRealmProxyInterface) realmObject).getName());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setRemark(((AddFriendRealmRealmProxyInterface) realmObject).getEmail());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setAvatar(((AddFriendRealmRealmProxyInterface) realmObject).getAddress());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setPhone(((AddFriendRealmRealmProxyInterface) realmObject).getNickname());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setName(((AddFriendRealmRealmProxyInterface) realmObject).getRemark());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setEmail(((AddFriendRealmRealmProxyInterface) realmObject).getAvatar());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setUserId(((AddFriendRealmRealmProxyInterface) realmObject).getUserId());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setAddress(((AddFriendRealmRealmProxyInterface) realmObject).getPhone());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setFriendId(((AddFriendRealmRealmProxyInterface) realmObject).getFriendId());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setGroupId(((AddFriendRealmRealmProxyInterface) realmObject).getGroupId());
        ((AddFriendRealmRealmProxyInterface) unmanagedObject).setCreateTime(((AddFriendRealmRealmProxyInterface) realmObject).getCreateTime());
        // Returns either a new copy or the refilled cached one; in both cases its fields now match
        // realmObject column by column.
        return unmanagedObject;
    }

    /**
     * Lists all 11 columns as {column:value} pairs inside AddFriendRealm = [ ], printing null for
     * empty cells; for example a row with only uuid set begins AddFriendRealm =
     * [{uuid:...},{account:null}.
     */
    @Override
    public String toString() {
        // Returns a fixed text without touching any column when RealmObject.b(this) is false.
        if (!RealmObject.b(this)) {
            return "Invalid object";
        }
        // The labels used below are the column names, while the values come from the getter that
        // reads each column, such as getName for uuid.
        StringBuilder stringBuilder = new StringBuilder("AddFriendRealm = [");
        stringBuilder.append("{uuid:");
        // Each getter is called twice, once for the null test and once for the value, so each
        // printed field reads its cell twice.
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{account:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nickname:");
        stringBuilder.append(getAddress() != null ? getAddress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{signature:");
        stringBuilder.append(getNickname() != null ? getNickname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar:");
        stringBuilder.append(getRemark() != null ? getRemark() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumb_avatar:");
        stringBuilder.append(getAvatar() != null ? getAvatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        // Integer and Date values are appended through their own string forms, and null cells as
        // the literal null.
        stringBuilder.append(getUserId() != null ? getUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{remark:");
        stringBuilder.append(getPhone() != null ? getPhone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type_id:");
        stringBuilder.append(getFriendId() != null ? getFriendId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gender:");
        stringBuilder.append(getGroupId() != null ? getGroupId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(getCreateTime() != null ? getCreateTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        // The last pair is followed by the closing bracket with no trailing comma.
        return stringBuilder.toString();
    }

    /**
     * Exposes the same ProxyState used by every accessor; copyOrUpdate calls y() on other objects
     * to reach their realm.
     */
    @Override
    public ProxyState y() {
        return proxyState;
    }

    /**
     * Combines the string from proxyState.a().m(), the table's q() string and the row index, so
     * two proxies on the same row hash alike, consistent with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().m();
        String tableName = proxyState.b().getTable().q();
        long rowIndex = proxyState.b().getIndex();

        // Starts at 17 and folds in each part with a factor of 31; with both strings null and row
        // 5 the result is 17·31 = 527, then 527·31 = 16337, then 16337·31 + 5 = 506452.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XORs the high 32 bits into the low ones before the int cast, so rows far apart such as 1
        // and 2^32 + 1 still hash differently.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, the same m() string from their realm,
     * the same table q() string and the same row index; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an unmanaged AddFriendRealm is never equal to
        // a proxy even if its values match.
        if (o == null || getClass() != o.getClass()) return false;

        AddFriendRealmRealmProxy aAddFriendRealm = (AddFriendRealmRealmProxy)o;
        
        String realmName = proxyState.a().m();
        String otherRealmName = aAddFriendRealm.proxyState.a().m();
        // Two null strings count as equal here, while null against a non-null string does not.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = proxyState.b().getTable().q();
        String otherTableName = aAddFriendRealm.proxyState.b().getTable().q();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // The row index is compared last, only after both string parts have matched.
        if (proxyState.b().getIndex() != aAddFriendRealm.proxyState.b().getIndex()) return false;

        return true;
    }

}
