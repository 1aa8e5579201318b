/*
 * Runs the kit's common initialization with no parameters; the environment and init parameter
 * passed to configParamAndExecute are ignored.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;

public class UPlusKitCommonConfig extends UPBaseConfig{

	public static final String CONFIG_KEY = "upluskit_common_config";

	public UPlusKitCommonConfig(Application context, UPlusKit upLusKit) {
		super(context,upLusKit);
	}

	@Override
	public void configParamAndExecute(UPlusKitEnvironment environment,InitKitParam initKitParam) {
		uPlusKit.initCommon();
	}
}
