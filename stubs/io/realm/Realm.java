/*
 * Stand-in for Realm's Realm (io.realm, a native object database that cannot load on a JVM): an
 * object store for the whole process, kept in the file "default.realm" in the app's files folder
 * (Java serialization of the objects, written at the end of each transaction) and read back by
 * init. The schema is not kept in the file: each start is at schema version
 * 0, and the first open with a higher schemaVersion runs the configured migration.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static final Map<Class<?>, List<Object>> store = new HashMap<>();
    static final RealmSchema schema = new RealmSchema();
    private static long version;
    private static File file;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Opens the store as a new process does: the objects kept in the app's files folder. */
    @SuppressWarnings("unchecked")
    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        store.clear();
        schema.classes.clear();
        version = 0;
        defaultConfiguration = null;
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            store.putAll((Map<Class<?>, List<Object>>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (file == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        RealmConfiguration config = defaultConfiguration;
        if (config.schemaVersion > version) {
            if (config.migration != null) {
                config.migration.migrate(new DynamicRealm(schema), version, config.schemaVersion);
            }
            version = config.schemaVersion;
        }
        return new Realm(config);
    }

    public String getPath() {
        return configuration.name;
    }

    public void close() {
    }

    /**
     * Runs the transaction and writes the store to its file; on failure, or when a required field
     * is null, it is rolled back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            Map<Class<?>, List<Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : store.entrySet()) {
                before.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            try {
                transaction.execute(this);
                checkRequired();
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeObject(store);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot write " + file, e);
                }
            } catch (RuntimeException e) {
                store.clear();
                store.putAll(before);
                throw e;
            }
        }
    }

    private static void checkRequired() {
        for (Map.Entry<Class<?>, List<Object>> e : store.entrySet()) {
            RealmObjectSchema objectSchema = schema.classes.get(e.getKey().getSimpleName());
            if (objectSchema == null) continue;
            for (String name : objectSchema.required) {
                for (Object o : e.getValue()) {
                    if (fieldValue(o, name) == null) {
                        throw new IllegalArgumentException("Field '" + name + "' is required");
                    }
                }
            }
        }
    }

    public <E> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            copyToRealm(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E> E copyToRealm(E object) {
        synchronized (Realm.class) {
            List<Object> objects = objectsOf(object.getClass());
            for (Object o : objects) {
                if (o == object) return object;
            }
            objects.add(object);
        }
        return object;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void deleteAll() {
        synchronized (Realm.class) {
            store.clear();
        }
    }

    static List<Object> objectsOf(Class<?> clazz) {
        List<Object> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    static synchronized void remove(Object object) {
        List<Object> objects = store.get(object.getClass());
        if (objects == null) return;
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                return;
            }
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "'");
    }
}
