/*
 * UpInitHelper.preInitialize calls preInit; UpInitHelper.initialize calls initialize.
 */
package com.galdarix.uhome.componentinit;

import android.app.Application;

public interface IUpInit {
	void preInit(Application application);

	void initialize(Application application);
}
