/*
 * Sets up the scan module: it adds the common-scan and Zcode page launchers to the VirtualDomain
 * settings, then initializes PermissionManager with the given context.
 */
package com.galdarix.uhome.uplus.upscan

import android.content.Context
import com.galdarix.uhome.uplus.upscan.launcher.CommonScanPageLauncher
import com.galdarix.uhome.uplus.upscan.launcher.UpZcodePageLauncher
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 扫码模块外部依赖注入
 */
fun initialize(context: Context) {
    appendPageLauncher()
    PermissionManager.getInstance().initialize(context)
}

private fun appendPageLauncher() {
    VirtualDomain.getInstance().settings.appendPageLauncher(CommonScanPageLauncher())
    VirtualDomain.getInstance().settings.appendPageLauncher(UpZcodePageLauncher())
}
