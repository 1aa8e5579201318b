/*
 * Mutable holder of one component's startup settings: ordering priority, name, group, whether it
 * runs on the main thread, and whether its start is delayed and by how much.
 */
package com.galdarix.uhome.componentinit;

public class ComponentProperty {
	public int priority = 1000;
	public String name = "";
	public String groupName = "";
	public boolean mainThread = true;          //是否在主线程初始化，默认true
	public boolean delayInit = false;          //是否是延迟初始化
	public long delayMillis = 0;               //延迟初始化时间

	public ComponentProperty(int priority, String name, String groupName, boolean mainThread, boolean delayInit, long delayMillis) {
		this.priority = priority;
		this.name = name;
		this.groupName = groupName;
		this.mainThread = mainThread;
		this.delayInit = delayInit;
		this.delayMillis = delayMillis;
	}
}
