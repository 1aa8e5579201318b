/*
 * Static table from component class simple names to startup settings, read by UpInitHelper.doInit;
 * components whose simple name has no key here get no task. Each key equals its entry's name
 * field. Priorities fall in bands: 10 to 50 with no group, then groups GC2, GC3 and GB in the
 * 1000s, 2000s and 3000s, and delayed entries at -1.
 */
package com.galdarix.uhome.componentinit;

import java.util.HashMap;

public class ComponentPropertyCollections {
	public final static HashMap<String, ComponentProperty> COLLECTIONS = new HashMap<String, ComponentProperty>() {
		{
			// Ungrouped core entries; all have mainThread true except RxjavaPoolHookInit.
			put("UpBaseInit", new ComponentProperty(10, "UpBaseInit", "", true, false, 0));
			put("AMapInit", new ComponentProperty(20, "AMapInit", "", true, false, 0));
			put("UpKitInit", new ComponentProperty(30, "UpKitInit", "", true, false, 0));
			put("FlutterBoostInit", new ComponentProperty(40, "FlutterBoostInit", "", true, false, 0));
			put("RxjavaPoolHookInit", new ComponentProperty(50, "RxjavaPoolHookInit", "", false, false, 0));

			// GC2 entries, priorities 1010 to 1050; only UpShadowInit has mainThread true.
			put("UpComponentInit", new ComponentProperty(1010, "UpComponentInit", "GC2", false, false, 0));
			put("VrSdkInit", new ComponentProperty(1020, "VrSdkInit", "GC2", false, false, 0));
			put("PluginApiInit", new ComponentProperty(1030, "PluginApiInit", "GC2", false, false, 0));
			put("PermissionManagerInit", new ComponentProperty(1040, "PermissionManagerInit", "GC2", false, false, 0));
			put("UpShadowInit", new ComponentProperty(1050, "UpShadowInit", "GC2", true, false, 0));

			// GC3 entries, priorities 2010 to 2050; only UpStepInit has mainThread true.
			put("MessageModuleInit", new ComponentProperty(2010, "MessageModuleInit", "GC3", false, false, 0));
			put("DeviceVideoInit", new ComponentProperty(2020, "DeviceVideoInit", "GC3", false, false, 0));
			put("UpScanInit", new ComponentProperty(2030, "UpScanInit", "GC3", false, false, 0));
			put("UpStepInit", new ComponentProperty(2040, "UpStepInit", "GC3", true, false, 0));
			put("UpPluginsInit", new ComponentProperty(2050, "UpPluginsInit", "GC3", false, false, 0));

			// GB entries, priorities 3010 to 3090; VhsaleInit and SecurityModuleBeforeInit are the
			// only ones with mainThread false.
			put("BindModuleInit", new ComponentProperty(3010, "BindModuleInit", "GB", true, false, 0));
			put("NebulaModuleInit", new ComponentProperty(3020, "NebulaModuleInit", "GB", true, false, 0));
			put("HainerModuleInit", new ComponentProperty(3030, "HainerModuleInit", "GB", true, false, 0));
			put("SceneModuleInit", new ComponentProperty(3040, "SceneModuleInit", "GB", true, false, 0));
			put("MainModuleInit", new ComponentProperty(3050, "MainModuleInit", "GB", true, false, 0));
			put("UpVerificationInit", new ComponentProperty(3060, "UpVerificationInit", "GB", true, false, 0));
			put("VhsaleInit", new ComponentProperty(3070, "VhsaleInit", "GB", false, false, 0));
			put("SecurityModuleBeforeInit", new ComponentProperty(3080, "SecurityModuleBeforeInit", "GB", false, false, 0));
			put("BuglyInit", new ComponentProperty(3090, "BuglyInit", "GB", true, false, 0));


			// Delayed entries: delayInit true, priority -1, empty group and delayMillis from 1000
			// to 10000. ImInit, at 10000, is the only one with mainThread true.
			put("SecurityModuleInit", new ComponentProperty(-1, "SecurityModuleInit", "", false, true, 4000));
			put("ImInit", new ComponentProperty(-1, "ImInit", "", true, true, 10000));
			put("VideoRecordModuleInit", new ComponentProperty(-1, "VideoRecordModuleInit", "", false, true, 4500));
			put("UmengInit", new ComponentProperty(-1, "UmengInit", "", false, true, 1000));
			put("LinkageInit", new ComponentProperty(-1, "LinkageInit", "", false, true, 1000));
		}
	};
}
