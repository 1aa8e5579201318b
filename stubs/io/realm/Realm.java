// Stand-in for Realm Java (io.realm). The served library (io.realm:realm-android-library) cannot
// run on the JVM: its engine is librealm-jni.so built for Android, and model proxies come from a
// Gradle bytecode transformer. This stand-in keeps the objects of each Realm file in memory, as
// the live ("managed") instances that queries return, and writes them to the file as JSON at each
// commit, so they survive a restart. Only the calls the app makes are here.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.exceptions.RealmFileException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Gson GSON = new Gson();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static volatile File sFilesDir;

    private final RealmConfiguration configuration;
    private final Store store;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        sFilesDir = context.getApplicationContext() != null
                ? context.getApplicationContext().getFilesDir() : context.getFilesDir();
    }

    static File filesDir() {
        if (sFilesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return sFilesDir;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.getPath());
            if (store == null) {
                store = Store.open(configuration);
                STORES.put(configuration.getPath(), store);
            }
            return new Realm(configuration, store);
        }
    }

    /**
     * Drops the store and the file even while instances of it are open, where Realm throws
     * IllegalStateException.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            STORES.remove(configuration.getPath());
            File file = configuration.getFile();
            return !file.exists() || file.delete();
        }
    }

    public void beginTransaction() {
        // The lock is reentrant, so a nested call on the same thread succeeds, where Realm throws
        // IllegalStateException.
        store.lock.lock();
    }

    public void commitTransaction() {
        try {
            store.save(configuration);
        } finally {
            store.lock.unlock();
        }
    }

    public void close() {
        while (store.lock.isHeldByCurrentThread()) {
            store.lock.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Stores a copy of an unmanaged object; an object read from this Realm is already stored. */
    public void insertOrUpdate(RealmObject object) {
        // No write transaction is required here, where Realm throws outside one; an unmanaged
        // object is always added as a new copy, even when its primary key matches a stored object
        // that Realm would update.
        synchronized (store) {
            List<Object> list = store.list(object.getClass());
            for (Object o : list) {
                if (o == object) {
                    return;
                }
            }
            list.add(GSON.fromJson(GSON.toJsonTree(object), object.getClass()));
        }
    }

    /** The objects of one Realm file, per model class. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();

        List<Object> list(Class<?> clazz) {
            return objects.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        static Store open(RealmConfiguration configuration) {
            Store store = new Store();
            File file = configuration.getFile();
            if (!file.exists()) {
                return store;
            }
            try {
                JsonObject root = JsonParser.parseString(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject classes = root.getAsJsonObject("classes");
                long version = root.get("version").getAsLong();
                if (version < configuration.getSchemaVersion() && configuration.getMigration() != null) {
                    Map<String, RealmObjectSchema> schemas = new HashMap<>();
                    for (String name : classes.keySet()) {
                        schemas.put(name.substring(name.lastIndexOf('.') + 1), new RealmObjectSchema());
                    }
                    // The migration sees only empty schemas keyed by simple class name, and its
                    // changes never reach the stored JSON, unlike Realm, where they alter the
                    // file.
                    configuration.getMigration().migrate(new DynamicRealm(new RealmSchema(schemas)),
                            version, configuration.getSchemaVersion());
                }
                for (Class<?> clazz : configuration.getClasses()) {
                    if (classes.has(clazz.getName())) {
                        for (JsonElement e : classes.getAsJsonArray(clazz.getName())) {
                            store.list(clazz).add(GSON.fromJson(e, clazz));
                        }
                    }
                }
                return store;
            } catch (IOException | RuntimeException e) {
                throw new RealmFileException("Unable to open a realm at path '" + file + "'", e);
            }
        }

        synchronized void save(RealmConfiguration configuration) {
            JsonObject classes = new JsonObject();
            for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
                classes.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
            JsonObject root = new JsonObject();
            root.addProperty("version", configuration.getSchemaVersion());
            root.add("classes", classes);
            try {
                configuration.getFile().getParentFile().mkdirs();
                Files.write(configuration.getFile().toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RealmFileException("Unable to write " + configuration.getFile(), e);
            }
        }
    }
}
