/*
 * Builds the startup plan by reflection. Each BirdInitSource field marked with @InitAnnotation is
 * instantiated and wrapped in an AbsTask that copies the annotation's group, thread, priority and
 * delay settings. All of them go to one AppInitiator, whose run method executes and schedules
 * them.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.sybird.application.init.task.AbsTask;
import com.galdarix.uhome.sybird.application.init.task.AppInitiator;
import com.galdarix.uhome.sybird.application.init.task.InitAnnotation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * 获取注解中声明的类，并执行其初始化方法
 */
public class BirdInitHelper {
    private final static String TAG = "Init-Helper";

    public static void initialize(final Application application) {
        long initStartMills = System.currentTimeMillis();
        Log.d(TAG, "init time start = " + initStartMills);
        // The initiator is created before the null check, so a null application returns with
        // nothing added and no task run.
        AppInitiator appInitiator = new AppInitiator();
        if (application == null) {
            return;
        }
        for (final Field field : BirdInitSource.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(InitAnnotation.class)) {
                try {
                    InitAnnotation init = field.getAnnotation(InitAnnotation.class);
                    Class<?> fieldType = field.getType();
                    // Each field's type needs a public no-arg constructor and must implement
                    // BirdInit; the four caught reflection failures are printed and that field is
                    // skipped while the others still load.
                    Constructor<?> constructor = fieldType.getConstructor();
                    final BirdInit birdInit = (BirdInit) constructor.newInstance();
                    AbsTask task = new AbsTask() {
                        @Override
                        public void start() {
                            birdInit.initialize(application);
                        }
                    };
                    // The simple class name becomes the task name, which also names the
                    // single-task groups that AppInitiator builds.
                    task.setName(birdInit.getClass().getSimpleName());
                    task.setGroupName(init.groupName());
                    task.setPriority(init.priority());
                    task.setMainThread(init.mainThread());
                    task.setDelayInit(init.delayInit());
                    task.setDelayMillis(init.delayMillis());

                    appInitiator.addTask(task);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
        appInitiator.run();
        // The total covers only the work done on this thread; pool tasks of single-task groups and
        // all delayed groups may still be running or pending.
        Log.d(TAG, "init time end = " + System.currentTimeMillis() + ", total time = " + (System.currentTimeMillis() - initStartMills) + "ms");
    }
}
