/*
 * Singleton, created on first getInstance through the holder class, that stores launch interval
 * times in a map the caller supplies. Until setLaunchTimeCacheMap is given a map,
 * putIntervalTimeCount drops values.
 */
package com.galdarix.uhome.componentinit;

import java.util.Map;

public class LaunchTimeReportHelper {
	public static LaunchTimeReportHelper getInstance() {
		return Singleton.INSTANCE;
	}

	private Map<String, Long> launchTimeMap;

	public void setLaunchTimeCacheMap(Map<String, Long> map) {
		this.launchTimeMap = map;
	}

	public void putIntervalTimeCount(String key, long value) {
		if (launchTimeMap == null) return;
		launchTimeMap.put(key, value);
	}

	private static class Singleton {
		private static final LaunchTimeReportHelper INSTANCE = new LaunchTimeReportHelper();
	}
}
