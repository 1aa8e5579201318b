/*
 * Builds and runs one startup pass over the registered components. preInitialize and initialize
 * set a label prefix, then doInit wraps each component from InitComponentList whose simple class
 * name is a key in COLLECTIONS. It makes an AbsTask that calls either preInit or initialize,
 * copies the entry's settings onto it, and adds it to a new AppInitiator, which runs once all
 * tasks are added.
 */
package com.galdarix.uhome.componentinit;

import android.app.Application;

import com.galdarix.uhome.componentinit.task.AbsTask;
import com.galdarix.uhome.componentinit.task.AppInitiator;

public class UpInitHelper {
	/**
	 * Holds "pre-" or "init-", whichever pass ran last; it is null before either pass is called.
	 */
	private static String launchIntervalPrefix;
	 private UpInitHelper(){}
	 public static String getLaunchIntervalPrefix() {
	 	return launchIntervalPrefix;
	 }

	public static void preInitialize(Application application) {
		launchIntervalPrefix = "pre-";
		doInit(application, true);
	}

	public static void initialize(Application application) {
		launchIntervalPrefix = "init-";
		doInit(application, false);
	}

	private static void doInit(Application application, boolean isPreInit) {
		// list() builds new instances on every call, so the loop below works on a separate list
		// from the one counted here.
		if (InitComponentList.list() != null) {
			UpInitHelperLogHook.logInfo("UpInitHelper#doInit", "InitComponentList.list().size=" + InitComponentList.list().size());
		}

		AppInitiator appInitiator = new AppInitiator();
		for (IUpInit init : InitComponentList.list()) {
			String comptClassName = init.getClass().getSimpleName();

			// Lookup uses getSimpleName, so UpScanInit maps to priority 2030 in group GC3. A class
			// with no key is logged as comptClassName0 and skipped.
			if (!ComponentPropertyCollections.COLLECTIONS.containsKey(comptClassName)) {
				UpInitHelperLogHook.logInfo("UpInitHelper#doInit", "comptClassName0=" + comptClassName);
				continue;
			} else {
				UpInitHelperLogHook.logInfo("UpInitHelper#doInit", "comptClassName1=" + comptClassName);
			}

			ComponentProperty property = ComponentPropertyCollections.COLLECTIONS.get(comptClassName);
			AbsTask task;
			if (isPreInit) {
				task = createPreInitializeTask(application, init);
			} else {
				task = createInitializeTask(application, init);
			}
			task.setName(property.name);
			task.setGroupName(property.groupName);
			task.setPriority(property.priority);
			task.setMainThread(property.mainThread);
			task.setDelayInit(property.delayInit);
			task.setDelayMillis(property.delayMillis);

			appInitiator.addTask(task);
		}

		appInitiator.run();
	}

	private static AbsTask createInitializeTask(final Application application, final IUpInit init) {
		return new AbsTask() {
			@Override
			public void start() {
				InitializeTaskLogHook.logInfo("UpInitHelper#initial0", getName());
				init.initialize(application);
				InitializeTaskLogHook.logInfo("UpInitHelper#initial1", getName());
			}
		};
	}

	private static AbsTask createPreInitializeTask(final Application application, final IUpInit init) {
		return new AbsTask() {
			@Override
			public void start() {
				PreInitializeTaskLogHook.logInfo("UpInitHelper#preInit0", getName());
				init.preInit(application);
				PreInitializeTaskLogHook.logInfo("UpInitHelper#preInit1", getName());
			}
		};
	}

}
