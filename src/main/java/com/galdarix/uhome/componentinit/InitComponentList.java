/*
 * Fixed registry of the component initializers that UpInitHelper turns into startup tasks. Each
 * call to list() builds fifteen new instances in alphabetical order. Each component's priority,
 * group and thread come from COLLECTIONS, matched by simple class name.
 */
package com.galdarix.uhome.componentinit;

import com.galdarix.uhome.sybird.application.init.AMapInit;
import com.galdarix.uhome.sybird.application.init.FlutterBoostInit;
import com.galdarix.uhome.sybird.application.init.MainModuleInit;
import com.galdarix.uhome.sybird.application.init.MessageModuleInit;
import com.galdarix.uhome.sybird.application.init.NebulaModuleInit;
import com.galdarix.uhome.sybird.application.init.PermissionManagerInit;
import com.galdarix.uhome.sybird.application.init.UmengInit;
import com.galdarix.uhome.sybird.application.init.UpBaseInit;
import com.galdarix.uhome.sybird.application.init.UpComponentInit;
import com.galdarix.uhome.sybird.application.init.UpKitInit;
import com.galdarix.uhome.sybird.application.init.UpPluginsInit;
import com.galdarix.uhome.sybird.application.init.UpScanInit;
import com.galdarix.uhome.sybird.application.init.UpVerificationInit;
import com.galdarix.uhome.sybird.application.init.VhsaleInit;
import com.galdarix.uhome.sybird.application.init.VideoRecordModuleInit;

import java.util.ArrayList;

public class InitComponentList {
	/**
	 * A component runs only if it is added here and its name is a key in COLLECTIONS. For example,
	 * UmengInit gets priority -1 and a delay of 1000. COLLECTIONS keys with no instance added
	 * here, such as BuglyInit, produce no task.
	 */
	public static ArrayList<IUpInit> list() {
		ArrayList<IUpInit> list = new ArrayList<>();
		list.add(new AMapInit());
		list.add(new FlutterBoostInit());
		list.add(new MainModuleInit());
		list.add(new MessageModuleInit());
		list.add(new NebulaModuleInit());
		list.add(new PermissionManagerInit());
		list.add(new UmengInit());
		list.add(new UpBaseInit());
		list.add(new UpComponentInit());
		list.add(new UpKitInit());
		list.add(new UpPluginsInit());
		list.add(new UpScanInit());
		list.add(new UpVerificationInit());
		list.add(new VhsaleInit());
		list.add(new VideoRecordModuleInit());
		return list;
	}
}
