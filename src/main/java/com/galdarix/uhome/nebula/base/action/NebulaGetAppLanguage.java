package com.galdarix.uhome.nebula.base.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.system.action.GetAppLanguage;

/**
 * desc   : 获取app 指定语言
 */
public class NebulaGetAppLanguage extends GetAppLanguage<H5Event, H5Event> {

}
