/*
 * Marks BirdInitSource fields for startup; runtime retention lets BirdInitHelper read the
 * annotation by reflection. The defaults give an ungrouped main-thread task at priority 1000 with
 * no delay.
 */
package com.galdarix.uhome.sybird.application.init.task;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件或者类，需要初始化的，在声明成员变量的地方加上@InitAnnotation和签名，初始化代码写在BirdInit#void initialize(Application application);
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InitAnnotation {
    String name() default "";

    String groupName() default "";

    boolean mainThread() default true;

    boolean delayInit() default false;

    int priority() default 1000;
    /**
     * 延迟初始化的时间
     */
    long delayMillis() default 0;
}
