/*
 * Callback contract through which an Activity is handed in from outside.
 */
package com.galdarix.uhome.nebula.base.action;

import android.app.Activity;

/**
 * 客户可以注入一个NebulaSystemPluginSetter的实现来接收nebula里调用的方法
 */
public interface NebulaSystemPluginSetter {

    void setActivity(Activity activity);

}
