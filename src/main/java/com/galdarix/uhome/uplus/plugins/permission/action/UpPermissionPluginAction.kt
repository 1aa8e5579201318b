package com.galdarix.uhome.uplus.plugins.permission.action

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction
import com.galdarix.uhome.uplus.plugins.permission.UpPermissionPluginDelegate

/**
 * Base of the permission actions, binding the delegate type to UpPermissionPluginDelegate.
 */
abstract class UpPermissionPluginAction<Arguments, ContainerContext>(name: String) :
    UpPluginAction<UpPermissionPluginDelegate, Arguments, ContainerContext>(name)
