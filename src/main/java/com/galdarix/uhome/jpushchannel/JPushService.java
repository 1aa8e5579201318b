/*
 * Exposes the JPush SDK's common service under this package, adding no behaviour.
 */
package com.galdarix.uhome.jpushchannel;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
