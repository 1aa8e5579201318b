/*
 * Platform queries the share plugin needs: an app install check, a not-installed notice and file
 * existence.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public interface AndroidSystemProvider {

    /**
     * 检查QQ 是否安装
     */
    boolean checkQQInstalled(Activity activity);

    /**
     * 以toast提示应用未安装
     */
    void showUninstall(Context context);

    /**
     * 判断文件是否存在
     */
    boolean exists(File file);

}
