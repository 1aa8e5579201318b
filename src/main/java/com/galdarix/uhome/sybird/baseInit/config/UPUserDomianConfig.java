/*
 * Initializes the user-domain component with app type SYN and a null environment; the environment
 * and init parameter passed in are not used.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;

public class UPUserDomianConfig extends UPBaseConfig{
	public static final String CONFIG_KEY = "config_user_domain";

	public UPUserDomianConfig(Application context, UPlusKit upLusKit) {
		super(context,upLusKit);
	}

	@Override
	public void configParamAndExecute(UPlusKitEnvironment environment,InitKitParam initKitParam) {
		UPlusKitUpUserDomainParam param = new UPlusKitUpUserDomainParam();
		// The environment is left null whatever kit environment was passed in.
		param.setEnv(null);

		param.setAppType(UpUserDomainAppType.SYN);
		uPlusKit.initUpUserDomain(param);
	}
}
