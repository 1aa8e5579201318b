// Stand-in for Realm Java (io.realm): the served library's engine is a native library built for
// Android (librealm-jni.so) and its model proxies come from a Gradle bytecode transformer, so it
// cannot run on the JVM. Marks the model classes a Realm file holds.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};
}
