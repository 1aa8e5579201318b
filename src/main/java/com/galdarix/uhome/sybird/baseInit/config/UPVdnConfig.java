/*
 * Initializes the VDN component through the kit with the default launcher kept; neither the
 * environment nor the init parameter is used.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

public class UPVdnConfig extends UPBaseConfig{
	public static final String CONFIG_KEY = "config_vdn";

	public UPVdnConfig(Application context, UPlusKit upLusKit) {
		super(context, upLusKit);
	}

	@Override
	public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
		UPlusKitUpVdnParam param = new UPlusKitUpVdnParam();
		// false keeps the default launcher rather than removing it.
		param.setRemoveDefaultLauncher(false);
		uPlusKit.initUpVdn(param);
	}
}
