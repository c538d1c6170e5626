/*
 * Backs the SQLDownLoadInfo download record with one Realm table row per object. The proxy's
 * overridden accessors read and write ten columns: six strings, three longs and one boolean. They
 * do this through a column-info object of per-field keys and a ProxyState that supplies the row.
 * Static helpers build or validate the table schema and create or update rows from a JSONObject or
 * a streaming JsonReader. Others copy plain objects in, keyed on taskID and reusing a matching row
 * when update is requested, write rows directly through native Table calls, and copy managed rows
 * back out into unmanaged objects. The copy and insert helpers record each source object's result
 * in a caller-supplied cache map, which the copy paths and the iterator-based inserts consult
 * before doing the work again.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one row. The overridden getters and setters route the model's accessor
 * methods to the row held in b. equals and hashCode identify the row by Realm path, table name and
 * row index, not by field values.
 */
public class SQLDownLoadInfoRealmProxy extends SQLDownLoadInfo
    implements RealmObjectProxy, SQLDownLoadInfoRealmProxyInterface {

    /**
     * Holds one column key per model field, filled by name lookup when the column info is built
     * for a Realm path and table. Every accessor and every native write in this file takes its
     * column number from an instance of this class.
     */
    static final class SQLDownLoadInfoColumnInfo extends ColumnInfo {
        /**
         * Column key for userID. Fields b through j follow the same field order as the list c:
         * taskID, url, filePath, fileName, fileSize, downloadSize, isSuccess, avatar, speed.
         */
        public final long a;
        public final long b;
        public final long c;
        public final long d;
        public final long e;
        public final long f;
        public final long g;
        public final long h;
        public final long i;
        public final long j;

        /**
         * Looks up each of the ten column names in turn through a(path, table, "SQLDownLoadInfo",
         * name). Each result goes into the matching final field and is also added to columnRefs as
         * a name-to-key pair.
         */
        SQLDownLoadInfoColumnInfo(String path, Table table) {
            // Initial capacity of ten, one for each column name put below.
            Map<String, Long> columnRefs = new HashMap<String, Long>(10);
            this.a = a(path, table, "SQLDownLoadInfo", "userID");
            columnRefs.put("userID", this.a);
            this.b = a(path, table, "SQLDownLoadInfo", "taskID");
            columnRefs.put("taskID", this.b);
            this.c = a(path, table, "SQLDownLoadInfo", "url");
            columnRefs.put("url", this.c);
            this.d = a(path, table, "SQLDownLoadInfo", "filePath");
            columnRefs.put("filePath", this.d);
            this.e = a(path, table, "SQLDownLoadInfo", "fileName");
            columnRefs.put("fileName", this.e);
            this.f = a(path, table, "SQLDownLoadInfo", "fileSize");
            columnRefs.put("fileSize", this.f);
            this.g = a(path, table, "SQLDownLoadInfo", "downloadSize");
            columnRefs.put("downloadSize", this.g);
            this.h = a(path, table, "SQLDownLoadInfo", "isSuccess");
            columnRefs.put("isSuccess", this.h);
            this.i = a(path, table, "SQLDownLoadInfo", "avatar");
            columnRefs.put("avatar", this.i);
            this.j = a(path, table, "SQLDownLoadInfo", "speed");
            columnRefs.put("speed", this.j);
            // The collected map is handed to a(...) only after all ten keys are assigned.
            a(columnRefs);
        }
    }

    /**
     * Column keys this proxy's accessors use. The static helpers construct proxies with the object
     * returned by realm.g.a(SQLDownLoadInfo.class).
     */
    private final SQLDownLoadInfoColumnInfo a;
    /**
     * Per-instance state: b.b() supplies the row every accessor reads or writes, and b.a()
     * supplies the object whose m() names the Realm in equals and hashCode.
     */
    private final ProxyState<SQLDownLoadInfo> b;
    /**
     * Model field names in the same order as the schema columns, exposed read-only through v().
     */
    private static final List<String> c;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("userID");
        fieldNames.add("taskID");
        fieldNames.add("url");
        fieldNames.add("filePath");
        fieldNames.add("fileName");
        fieldNames.add("fileSize");
        fieldNames.add("downloadSize");
        fieldNames.add("isSuccess");
        fieldNames.add("avatar");
        fieldNames.add("speed");
        // Wrapped so that callers of v() get an unmodifiable view; add or set on it throws
        // UnsupportedOperationException.
        c = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast throws ClassCastException unless the column info was built as a
     * SQLDownLoadInfoColumnInfo. The Realm and row are not set here; callers attach them through
     * y() right after construction, as the JSON and copyOrUpdate update paths do.
     */
    SQLDownLoadInfoRealmProxy(ColumnInfo columnInfo) {
        this.a = (SQLDownLoadInfoColumnInfo) columnInfo;
        // The state object is given both the model class and this proxy.
        this.b = new ProxyState<SQLDownLoadInfo>(SQLDownLoadInfo.class, this);
    }

    /**
     * Getter for userID. Every accessor first calls b.a().k(), then reads or writes its own column
     * on the row from b.b(), using the key held in a.
     */
    @Override
    public String k() {
        b.a().k();
        return b.b().getString(a.a);
    }

    /**
     * Setter for userID: null is routed to setNull, so setString only ever receives a non-null
     * string. The other String setters follow the same pattern.
     */
    @Override
    public void g(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.a);
        } else {
            b.b().setString(a.a, value);
        }
    }

    /**
     * Getter for taskID, the column the copy and insert helpers search when matching an existing
     * row.
     */
    @Override
    public String l() {
        b.a().k();
        return b.b().getString(a.b);
    }

    /**
     * Setter for taskID. The update helper that overwrites a matched row never calls it. The JSON
     * and JsonReader imports and the create path call it even after the row was obtained with the
     * same key value.
     */
    @Override
    public void h(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.b);
        } else {
            b.b().setString(a.b, value);
        }
    }

    /**
     * Getter for url.
     */
    @Override
    public String m() {
        b.a().k();
        return b.b().getString(a.c);
    }

    /**
     * Setter for url; null clears the column through setNull.
     */
    @Override
    public void i(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.c);
        } else {
            b.b().setString(a.c, value);
        }
    }

    /**
     * Getter for filePath.
     */
    @Override
    public String n() {
        b.a().k();
        return b.b().getString(a.d);
    }

    /**
     * Setter for filePath; null clears the column through setNull.
     */
    @Override
    public void j(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.d);
        } else {
            b.b().setString(a.d, value);
        }
    }

    /**
     * Getter for fileName.
     */
    @Override
    public String o() {
        b.a().k();
        return b.b().getString(a.e);
    }

    /**
     * Setter for fileName; null clears the column through setNull.
     */
    @Override
    public void k(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.e);
        } else {
            b.b().setString(a.e, value);
        }
    }

    /**
     * Getter for fileSize. The long and boolean accessors have no null branch because their values
     * are primitives. The schema builder also passes false for these columns where it passes true
     * for the String ones.
     */
    @Override
    public long p() {
        b.a().k();
        return b.b().getLong(a.f);
    }

    /**
     * Setter for fileSize; writes the long directly.
     */
    @Override
    public void d(long value) {
        b.a().k();
        b.b().setLong(a.f, value);
    }

    /**
     * Getter for downloadSize, read as a long.
     */
    @Override
    public long q() {
        b.a().k();
        return b.b().getLong(a.g);
    }

    /**
     * Setter for downloadSize; writes the long directly.
     */
    @Override
    public void e(long value) {
        b.a().k();
        b.b().setLong(a.g, value);
    }

    /**
     * Getter for isSuccess, read as a boolean.
     */
    @Override
    public boolean r() {
        b.a().k();
        return b.b().getBoolean(a.h);
    }

    /**
     * Setter for isSuccess; writes the boolean directly.
     */
    @Override
    public void b(boolean value) {
        b.a().k();
        b.b().setBoolean(a.h, value);
    }

    /**
     * Getter for avatar.
     */
    @Override
    public String s() {
        b.a().k();
        return b.b().getString(a.i);
    }

    /**
     * Setter for avatar; null clears the column through setNull.
     */
    @Override
    public void l(String value) {
        b.a().k();
        if (value == null) {
            b.b().setNull(a.i);
        } else {
            b.b().setString(a.i, value);
        }
    }

    /**
     * Getter for speed, read as a long.
     */
    @Override
    public long t() {
        b.a().k();
        return b.b().getLong(a.j);
    }

    /**
     * Setter for speed; writes the long directly.
     */
    @Override
    public void f(long value) {
        b.a().k();
        b.b().setLong(a.j, value);
    }

    /**
     * Returns the table for this class, building it first when transaction.a reports nothing for
     * "class_SQLDownLoadInfo". The build adds the ten columns by type and name, passing true as
     * the last argument for the six String columns and false for fileSize, downloadSize, isSuccess
     * and speed. It then applies table.p and table.b to the taskID column before returning the
     * table.
     */
    public static Table a(ImplicitTransaction transaction) {
        if (!transaction.a("class_SQLDownLoadInfo")) {
            Table table = transaction.c("class_SQLDownLoadInfo");
            table.a(RealmFieldType.STRING, "userID", true);
            table.a(RealmFieldType.STRING, "taskID", true);
            table.a(RealmFieldType.STRING, "url", true);
            table.a(RealmFieldType.STRING, "filePath", true);
            table.a(RealmFieldType.STRING, "fileName", true);
            table.a(RealmFieldType.INTEGER, "fileSize", false);
            table.a(RealmFieldType.INTEGER, "downloadSize", false);
            table.a(RealmFieldType.BOOLEAN, "isSuccess", false);
            table.a(RealmFieldType.STRING, "avatar", true);
            table.a(RealmFieldType.INTEGER, "speed", false);
            // The validator below checks taskID with table.k() and table.s(...), so these two
            // taskID calls and those checks go together when the schema changes.
            table.p(table.a("taskID"));
            table.b("taskID");
            return table;
        }
        // An existing table is returned as is, without checking its columns;
        // b(ImplicitTransaction) is where the columns get checked.
        return transaction.c("class_SQLDownLoadInfo");
    }

    /**
     * Validates an existing table against the model and returns its column keys, throwing
     * RealmMigrationNeededException with transaction.m() at the first mismatch. Checks run in a
     * fixed order: the table exists, it has exactly ten columns, then for each field from userID
     * through speed come name presence, type and nullability. Only the first failing check is
     * reported.
     */
    public static SQLDownLoadInfoColumnInfo b(ImplicitTransaction transaction) {
        if (!transaction.a("class_SQLDownLoadInfo")) {
            throw new RealmMigrationNeededException(transaction.m(), "The 'SQLDownLoadInfo' class is missing from the schema for this Realm.");
        }
        Table table = transaction.c("class_SQLDownLoadInfo");
        // A table with eleven or nine columns fails here before any name is checked, so an extra
        // or missing column surfaces as a count mismatch rather than by name.
        if (table.g() != 10) {
            throw new RealmMigrationNeededException(transaction.m(), "Field count does not match - expected 10 but was " + table.g());
        }
        // Collects ten name/type pairs through table.e(i) and table.f(i). If two columns shared a
        // name, HashMap.put would keep only the later type.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // The column info is built before the name checks, so its constructor's lookups run even
        // for a table that fails a later check.
        final SQLDownLoadInfoColumnInfo columnInfo = new SQLDownLoadInfoColumnInfo(transaction.m(), table);

        if (!columnTypes.containsKey("userID")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'userID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Types are compared by identity against RealmFieldType constants. A name missing from the
        // map has already failed containsKey, so get does not yield null here.
        if (columnTypes.get("userID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'userID' in existing Realm file.");
        }
        // For every String field table.b(column) must return true. For the long and boolean fields
        // further down it must return false, mirroring the true/false flags a(ImplicitTransaction)
        // passes when building the table.
        if (!table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'userID' is required. Either set @Required to field 'userID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("taskID")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'taskID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("taskID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'taskID' in existing Realm file.");
        }
        if (!table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(transaction.m(), "@PrimaryKey field 'taskID' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // taskID gets two extra checks: table.k() must equal its column number from table.a, and
        // table.s on that column must return true.
        if (table.k() != table.a("taskID")) {
            throw new RealmMigrationNeededException(transaction.m(), "Primary key not defined for field 'taskID' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.s(table.a("taskID"))) {
            throw new RealmMigrationNeededException(transaction.m(), "Index not defined for field 'taskID' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("filePath")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'filePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("filePath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'filePath' in existing Realm file.");
        }
        if (!table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'filePath' is required. Either set @Required to field 'filePath' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileName")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'fileName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'fileName' in existing Realm file.");
        }
        if (!table.b(columnInfo.e)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'fileName' is required. Either set @Required to field 'fileName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileSize")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'fileSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'long' for field 'fileSize' in existing Realm file.");
        }
        // Inverted test compared with the String fields: a long column for which table.b returns
        // true is rejected.
        if (table.b(columnInfo.f)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'fileSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileSize' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("downloadSize")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'downloadSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("downloadSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'long' for field 'downloadSize' in existing Realm file.");
        }
        if (table.b(columnInfo.g)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'downloadSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'downloadSize' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isSuccess")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'isSuccess' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isSuccess") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'boolean' for field 'isSuccess' in existing Realm file.");
        }
        if (table.b(columnInfo.h)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'isSuccess' does support null values in the existing Realm file. Use corresponding boxed type for field 'isSuccess' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'String' for field 'avatar' in existing Realm file.");
        }
        if (!table.b(columnInfo.i)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'avatar' is required. Either set @Required to field 'avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("speed")) {
            throw new RealmMigrationNeededException(transaction.m(), "Missing field 'speed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("speed") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.m(), "Invalid type 'long' for field 'speed' in existing Realm file.");
        }
        if (table.b(columnInfo.j)) {
            throw new RealmMigrationNeededException(transaction.m(), "Field 'speed' does support null values in the existing Realm file. Use corresponding boxed type for field 'speed' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reaching this point means all ten fields passed, and this object is what the accessors
        // and native writers use as column keys.
        return columnInfo;
    }

    /**
     * The same literal that a(ImplicitTransaction) and b(ImplicitTransaction) pass to the
     * transaction when looking up the table.
     */
    public static String u() {
        return "class_SQLDownLoadInfo";
    }

    /**
     * Returns the shared unmodifiable list c itself rather than a copy.
     */
    public static List<String> v() {
        return c;
    }

    /**
     * Creates or updates one row from a JSONObject. With update set, an existing row whose primary
     * key matches the JSON taskID is wrapped in a new proxy. Otherwise, or when nothing matches, a
     * new object comes from realm.a. After that, each field is written only if its key is present
     * in the JSON.
     */
    @SuppressWarnings("cast")
    public static SQLDownLoadInfo a(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        SQLDownLoadInfo obj = null;
        if (update) {
            // Reuse the existing row that has the same primary key, if any.
            Table table = realm.d(SQLDownLoadInfo.class);
            long pkColumnIndex = table.k();
            long rowIndex;
            // JSONObject.isNull is true both for an explicit null and for a missing key. So JSON
            // without any taskID is searched with table.I, the same call used for a null key.
            if (json.isNull("taskID")) {
                rowIndex = table.I(pkColumnIndex);
            } else {
                rowIndex = table.c(pkColumnIndex, json.getString("taskID"));
            }
            // -1 means no matching row; obj then stays null and the creation branch below runs.
            if (rowIndex != -1L) {
                SQLDownLoadInfoRealmProxy objProxy = new SQLDownLoadInfoRealmProxy(realm.g.a(SQLDownLoadInfo.class));
                ((RealmObjectProxy)objProxy).y().a(realm);
                ((RealmObjectProxy)objProxy).y().a(table.m(rowIndex));

                obj = objProxy;
            }
        }
        if (obj == null) {
            // Unlike the search above, creation tells a missing key (the class-only realm.a) apart
            // from an explicit null (realm.a with a null key).
            if (json.has("taskID")) {
                if (json.isNull("taskID")) {
                    obj = (SQLDownLoadInfo) realm.a(SQLDownLoadInfo.class, (Object) null);
                } else {
                    obj = (SQLDownLoadInfo) realm.a(SQLDownLoadInfo.class, (Object) json.getString("taskID"));
                }
            } else {
                obj = (SQLDownLoadInfo) realm.a(SQLDownLoadInfo.class);
            }
        }
        // An absent key leaves the field untouched, while an explicit JSON null clears a String
        // field.
        if (!json.has("userID")) {
        } else if (json.isNull("userID")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).g(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).g((String) json.getString("userID"));
        }
        // taskID is written again even though the row was just found or created with that same
        // value.
        if (!json.has("taskID")) {
        } else if (json.isNull("taskID")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).h(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).h((String) json.getString("taskID"));
        }
        if (!json.has("url")) {
        } else if (json.isNull("url")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).i(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).i((String) json.getString("url"));
        }
        if (!json.has("filePath")) {
        } else if (json.isNull("filePath")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).j(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).j((String) json.getString("filePath"));
        }
        if (!json.has("fileName")) {
        } else if (json.isNull("fileName")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).k(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).k((String) json.getString("fileName"));
        }
        // For fileSize, downloadSize, isSuccess and speed, a JSON null throws
        // IllegalArgumentException. By then the object has been obtained and earlier fields
        // written. For {"taskID":"t1","url":"u","fileSize":null}, the row for t1 exists and url is
        // already set when the exception is thrown.
        if (!json.has("fileSize")) {
        } else if (json.isNull("fileSize")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).d((long) json.getLong("fileSize"));
        }
        if (!json.has("downloadSize")) {
        } else if (json.isNull("downloadSize")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'downloadSize' to null.");
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).e((long) json.getLong("downloadSize"));
        }
        if (!json.has("isSuccess")) {
        } else if (json.isNull("isSuccess")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'isSuccess' to null.");
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).b((boolean) json.getBoolean("isSuccess"));
        }
        if (!json.has("avatar")) {
        } else if (json.isNull("avatar")) {
            ((SQLDownLoadInfoRealmProxyInterface) obj).l(null);
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).l((String) json.getString("avatar"));
        }
        if (!json.has("speed")) {
        } else if (json.isNull("speed")) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'speed' to null.");
        } else {
            ((SQLDownLoadInfoRealmProxyInterface) obj).f((long) json.getLong("speed"));
        }
        return obj;
    }

    /**
     * Streams one JSON object into a new row. realm.a is called with the class only, before any
     * name is read, so this path does no primary-key lookup or update. taskID is then set through
     * its setter like any other field.
     */
    @SuppressWarnings("cast")
    public static SQLDownLoadInfo a(Realm realm, JsonReader reader)
        throws IOException {
        SQLDownLoadInfo obj = realm.a(SQLDownLoadInfo.class);
        reader.beginObject();
        // Keys may arrive in any order, and each value is consumed once per pass: by a next* call,
        // by skipValue on a null, or by the catch-all branch for unknown names.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userID")) {
                // peek inspects the value token without consuming it; a null token is skipped
                // before the setter receives null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).g(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).g((String) reader.nextString());
                }
            } else if (name.equals("taskID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).h(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).h((String) reader.nextString());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).i(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).i((String) reader.nextString());
                }
            } else if (name.equals("filePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).j(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).j((String) reader.nextString());
                }
            } else if (name.equals("fileName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).k(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).k((String) reader.nextString());
                }
            } else if (name.equals("fileSize")) {
                // The null token is consumed before the throw, so the reader already sits past
                // this value when IllegalArgumentException propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).d((long) reader.nextLong());
                }
            } else if (name.equals("downloadSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'downloadSize' to null.");
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).e((long) reader.nextLong());
                }
            } else if (name.equals("isSuccess")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isSuccess' to null.");
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).b((boolean) reader.nextBoolean());
                }
            } else if (name.equals("avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SQLDownLoadInfoRealmProxyInterface) obj).l(null);
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).l((String) reader.nextString());
                }
            } else if (name.equals("speed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'speed' to null.");
                } else {
                    ((SQLDownLoadInfoRealmProxyInterface) obj).f((long) reader.nextLong());
                }
            } else {
                // Unknown keys are skipped so the reader stays aligned on the next name;
                // JsonReader.skipValue skips a nested object or array whole.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the caller's reader just after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Copies a plain object into realm, or returns it unchanged if it already belongs to a Realm
     * whose m() path equals realm.m(). With update set, a row matching the object's taskID is
     * looked up. A match is wrapped, cached and overwritten through the four-argument a. When no
     * row matches, canUpdate is turned off and the object goes to b as a new row.
     */
    public static SQLDownLoadInfo a(Realm realm, SQLDownLoadInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Both checks are skipped when y().a() is null, so a proxy without a Realm is copied
            // like a plain object. A proxy whose Realm's d differs from realm.d is rejected before
            // the path comparison.
            if (proxy.y().a() != null && proxy.y().a().d != realm.d) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (proxy.y().a() != null && proxy.y().a().m().equals(realm.m())) {
                return object;
            }
        }
        // A source object already present in the cache returns its earlier result, so one source
        // maps to one row per cache.
        RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(object);
        if (cachedProxy != null) {
            return (SQLDownLoadInfo) cachedProxy;
        } else {
            SQLDownLoadInfo realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.d(SQLDownLoadInfo.class);
                long pkColumnIndex = table.k();
                String value = ((SQLDownLoadInfoRealmProxyInterface) object).l();
                long rowIndex;
                if (value == null) {
                    rowIndex = table.I(pkColumnIndex);
                } else {
                    rowIndex = table.c(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    SQLDownLoadInfoRealmProxy objProxy = new SQLDownLoadInfoRealmProxy(realm.g.a(SQLDownLoadInfo.class));
                    ((RealmObjectProxy)objProxy).y().a(realm);
                    ((RealmObjectProxy)objProxy).y().a(table.m(rowIndex));
                    // The matched row is cached before its fields are overwritten.
                    cache.put(object, (RealmObjectProxy) objProxy);
                    realmObject = objProxy;
                } else {
                    // The fallback to b still passes the caller's original update flag.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // The four-argument a overwrites every field except taskID on the matched row.
                return a(realm, realmObject, object, cache);
            } else {
                return b(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row through realm.a with newObject's taskID as the key, then copies all ten
     * values, including taskID. The update flag is not read here.
     */
    public static SQLDownLoadInfo b(Realm realm, SQLDownLoadInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedProxy = (RealmObjectProxy) cache.get(newObject);
        if (cachedProxy != null) {
            return (SQLDownLoadInfo) cachedProxy;
        } else {
            SQLDownLoadInfo realmObject = realm.a(SQLDownLoadInfo.class, (Object) ((SQLDownLoadInfoRealmProxyInterface) newObject).l());
            // Cached before the fields are copied, so a later lookup of newObject in the same
            // cache returns this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).g(((SQLDownLoadInfoRealmProxyInterface) newObject).k());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).h(((SQLDownLoadInfoRealmProxyInterface) newObject).l());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).i(((SQLDownLoadInfoRealmProxyInterface) newObject).m());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).j(((SQLDownLoadInfoRealmProxyInterface) newObject).n());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).k(((SQLDownLoadInfoRealmProxyInterface) newObject).o());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).d(((SQLDownLoadInfoRealmProxyInterface) newObject).p());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).e(((SQLDownLoadInfoRealmProxyInterface) newObject).q());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).b(((SQLDownLoadInfoRealmProxyInterface) newObject).r());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).l(((SQLDownLoadInfoRealmProxyInterface) newObject).s());
            ((SQLDownLoadInfoRealmProxyInterface) realmObject).f(((SQLDownLoadInfoRealmProxyInterface) newObject).t());
            return realmObject;
        }
    }

    /**
     * Writes one object straight to the table through native calls and returns its row index. The
     * row is found by taskID, with a null key searched through nativeFindFirstNull. When the
     * search gives -1, an empty row is added and a non-null key is written into it. String fields
     * are written only when non-null, so a null leaves the column's current content; the long and
     * boolean fields are always written.
     */
    public static long a(Realm realm, SQLDownLoadInfo object, Map<RealmModel,Long> cache) {
        Table table = realm.d(SQLDownLoadInfo.class);
        long tableNativePtr = table.b();
        SQLDownLoadInfoColumnInfo columnInfo = (SQLDownLoadInfoColumnInfo) realm.g.a(SQLDownLoadInfo.class);
        long pkColumnIndex = table.k();
        String primaryKeyValue = ((SQLDownLoadInfoRealmProxyInterface) object).l();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        } else {
            // Only the found-row branch calls Table.b with the key value; the insert-or-update
            // variant has no such call.
            Table.b((Object) primaryKeyValue);
        }
        // This single-object form writes the cache but never reads it; the iterator form below
        // reads it to skip repeats.
        cache.put(object, rowIndex);
        String realmGet$userId = ((SQLDownLoadInfoRealmProxyInterface)object).k();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$userId);
        }
        String realmGet$url = ((SQLDownLoadInfoRealmProxyInterface)object).m();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$url);
        }
        String realmGet$filePath = ((SQLDownLoadInfoRealmProxyInterface)object).n();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$filePath);
        }
        String realmGet$fileName = ((SQLDownLoadInfoRealmProxyInterface)object).o();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$fileName);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).p());
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).q());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.h, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).r());
        String realmGet$avatar = ((SQLDownLoadInfoRealmProxyInterface)object).s();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$avatar);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).t());
        return rowIndex;
    }

    /**
     * Same per-object steps as the single-object insert, with the table, native pointer, column
     * info and key column fetched once before the loop. Objects already in the cache are skipped,
     * so a source repeated in the iterator, or handled earlier with the same cache, is written
     * once.
     */
    public static void a(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.d(SQLDownLoadInfo.class);
        long tableNativePtr = table.b();
        SQLDownLoadInfoColumnInfo columnInfo = (SQLDownLoadInfoColumnInfo) realm.g.a(SQLDownLoadInfo.class);
        long pkColumnIndex = table.k();
        SQLDownLoadInfo object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields a different model type.
            object = (SQLDownLoadInfo) objects.next();
            if(!cache.containsKey(object)) {
                String primaryKeyValue = ((SQLDownLoadInfoRealmProxyInterface) object).l();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                } else {
                    Table.b((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$userId = ((SQLDownLoadInfoRealmProxyInterface)object).k();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$userId);
                }
                String realmGet$url = ((SQLDownLoadInfoRealmProxyInterface)object).m();
                if (realmGet$url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$url);
                }
                String realmGet$filePath = ((SQLDownLoadInfoRealmProxyInterface)object).n();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$filePath);
                }
                String realmGet$fileName = ((SQLDownLoadInfoRealmProxyInterface)object).o();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$fileName);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).p());
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).q());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.h, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).r());
                String realmGet$avatar = ((SQLDownLoadInfoRealmProxyInterface)object).s();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$avatar);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).t());
            }
        }
    }

    /**
     * Insert-or-update variant with the same key lookup and row creation. A found row gets no
     * Table.b call, and every String field is written, using nativeSetNull for nulls. For example,
     * an object with url null written over a row whose url is "x" clears url here, while the plain
     * insert would leave "x".
     */
    public static long b(Realm realm, SQLDownLoadInfo object, Map<RealmModel,Long> cache) {
        Table table = realm.d(SQLDownLoadInfo.class);
        long tableNativePtr = table.b();
        SQLDownLoadInfoColumnInfo columnInfo = (SQLDownLoadInfoColumnInfo) realm.g.a(SQLDownLoadInfo.class);
        long pkColumnIndex = table.k();
        String primaryKeyValue = ((SQLDownLoadInfoRealmProxyInterface) object).l();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        }
        cache.put(object, rowIndex);
        String realmGet$userId = ((SQLDownLoadInfoRealmProxyInterface)object).k();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$userId);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex);
        }
        String realmGet$url = ((SQLDownLoadInfoRealmProxyInterface)object).m();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$url);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex);
        }
        String realmGet$filePath = ((SQLDownLoadInfoRealmProxyInterface)object).n();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$filePath);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex);
        }
        String realmGet$fileName = ((SQLDownLoadInfoRealmProxyInterface)object).o();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$fileName);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).p());
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).q());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.h, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).r());
        String realmGet$avatar = ((SQLDownLoadInfoRealmProxyInterface)object).s();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$avatar);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).t());
        return rowIndex;
    }

    /**
     * Iterator form of insert-or-update: the table lookups are done once before the loop, and
     * objects already in the cache are skipped.
     */
    public static void b(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.d(SQLDownLoadInfo.class);
        long tableNativePtr = table.b();
        SQLDownLoadInfoColumnInfo columnInfo = (SQLDownLoadInfoColumnInfo) realm.g.a(SQLDownLoadInfo.class);
        long pkColumnIndex = table.k();
        SQLDownLoadInfo object = null;
        while (objects.hasNext()) {
            object = (SQLDownLoadInfo) objects.next();
            if(!cache.containsKey(object)) {
                String primaryKeyValue = ((SQLDownLoadInfoRealmProxyInterface) object).l();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                }
                cache.put(object, rowIndex);
                String realmGet$userId = ((SQLDownLoadInfoRealmProxyInterface)object).k();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$userId);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex);
                }
                String realmGet$url = ((SQLDownLoadInfoRealmProxyInterface)object).m();
                if (realmGet$url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$url);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex);
                }
                String realmGet$filePath = ((SQLDownLoadInfoRealmProxyInterface)object).n();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$filePath);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex);
                }
                String realmGet$fileName = ((SQLDownLoadInfoRealmProxyInterface)object).o();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$fileName);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).p());
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).q());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.h, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).r());
                String realmGet$avatar = ((SQLDownLoadInfoRealmProxyInterface)object).s();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$avatar);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((SQLDownLoadInfoRealmProxyInterface)object).t());
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, limited by depth. A currentDepth above
     * maxDepth or a null object yields null; with maxDepth 0, currentDepth 0 copies and
     * currentDepth 1 returns null. A cache entry's a is compared with and set to currentDepth, and
     * its b is the copy that is returned or refilled.
     */
    public static SQLDownLoadInfo a(SQLDownLoadInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SQLDownLoadInfo unmanagedObject;
        if (cachedObject != null) {
            // Return the cached copy unless this visit is shallower; then refill it and record the new depth.
            if (currentDepth >= cachedObject.a) {
                return (SQLDownLoadInfo) cachedObject.b;
            } else {
                unmanagedObject = (SQLDownLoadInfo) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // A new copy is registered in the cache before its fields are filled.
            unmanagedObject = new SQLDownLoadInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).g(((SQLDownLoadInfoRealmProxyInterface) realmObject).k());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).h(((SQLDownLoadInfoRealmProxyInterface) realmObject).l());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).i(((SQLDownLoadInfoRealmProxyInterface) realmObject).m());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).j(((SQLDownLoadInfoRealmProxyInterface) realmObject).n());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).k(((SQLDownLoadInfoRealmProxyInterface) realmObject).o());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).d(((SQLDownLoadInfoRealmProxyInterface) realmObject).p());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).e(((SQLDownLoadInfoRealmProxyInterface) realmObject).q());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).b(((SQLDownLoadInfoRealmProxyInterface) realmObject).r());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).l(((SQLDownLoadInfoRealmProxyInterface) realmObject).s());
        ((SQLDownLoadInfoRealmProxyInterface) unmanagedObject).f(((SQLDownLoadInfoRealmProxyInterface) realmObject).t());
        return unmanagedObject;
    }

    /**
     * Overwrites nine fields of realmObject with newObject's values, leaving taskID alone because
     * the row was matched by that key. realm and cache are not used, and realmObject itself is
     * returned.
     */
    static SQLDownLoadInfo a(Realm realm, SQLDownLoadInfo realmObject, SQLDownLoadInfo newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).g(((SQLDownLoadInfoRealmProxyInterface) newObject).k());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).i(((SQLDownLoadInfoRealmProxyInterface) newObject).m());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).j(((SQLDownLoadInfoRealmProxyInterface) newObject).n());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).k(((SQLDownLoadInfoRealmProxyInterface) newObject).o());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).d(((SQLDownLoadInfoRealmProxyInterface) newObject).p());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).e(((SQLDownLoadInfoRealmProxyInterface) newObject).q());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).b(((SQLDownLoadInfoRealmProxyInterface) newObject).r());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).l(((SQLDownLoadInfoRealmProxyInterface) newObject).s());
        ((SQLDownLoadInfoRealmProxyInterface) realmObject).f(((SQLDownLoadInfoRealmProxyInterface) newObject).t());
        return realmObject;
    }

    /**
     * Exposes the proxy state. The update paths call y() on a fresh proxy to attach the Realm and
     * row, and copyOrUpdate reads it to find which Realm an object belongs to.
     */
    @Override
    public ProxyState y() {
        return b;
    }

    /**
     * Hash built from the same three values equals compares: the Realm path from b.a().m(), the
     * table name from q(), and the row index.
     */
    @Override
    public int hashCode() {
        String realmName = b.a().m();
        String tableName = b.b().getTable().q();
        long rowIndex = b.b().getIndex();

        // Starting at 17 and multiplying by 31 before each term makes the order of path, table and
        // row matter.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index to an int: rowIndex 5 contributes 5. 4294967299 (2^32 + 3) XOR 1
        // gives 4294967298, which the cast turns into 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row index of the
     * same-named table, in a Realm with the same path. Field values are not compared, so two rows
     * with identical content are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is used rather than instanceof, so a plain SQLDownLoadInfo never equals a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SQLDownLoadInfoRealmProxy aSQLDownLoadInfo = (SQLDownLoadInfoRealmProxy)o;

        String path = b.a().m();
        String otherPath = aSQLDownLoadInfo.b.a().m();
        // Null-safe comparison: two null paths count as equal, while one null and one non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = b.b().getTable().q();
        String otherTableName = aSQLDownLoadInfo.b.b().getTable().q();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (b.b().getIndex() != aSQLDownLoadInfo.b.b().getIndex()) return false;

        return true;
    }

}
