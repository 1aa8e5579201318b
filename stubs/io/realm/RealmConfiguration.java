// Stand-in for Realm Java (native engine, see io.realm.Realm): where a Realm file lives and which
// model classes it holds.
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {
    private final File file;
    private final Set<Class<?>> classes;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.file = new File(Realm.filesDir(), builder.name);
        this.classes = builder.classes;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    File getFile() {
        return file;
    }

    Set<Class<?>> getClasses() {
        return classes;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private final Set<Class<?>> classes = new LinkedHashSet<>();
        private long schemaVersion;
        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder addModule(Object module) {
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass() + " is not a @RealmModule");
            }
            for (Class<?> c : annotation.classes()) {
                classes.add(c);
            }
            return this;
        }

        /**
         * Both UI-thread flags are ignored and this stub never checks threads, where Realm throws
         * for queries or writes on the UI thread that are not allowed.
         */
        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
