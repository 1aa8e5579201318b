/*
 * Base action that passes one permission name, taken from the subclass's arguments, to the
 * delegate's openSystemPermission. A Boolean callback built from the container context receives
 * the outcome.
 */
package com.galdarix.uhome.uplus.plugins.permission.action

import android.app.Activity
import com.galdarix.uhome.upbase.callback.UpBaseCallback

abstract class OpenSystemPermission<Arguments, ContainerContext>:
    UpPermissionPluginAction<Arguments, ContainerContext>(ACTION) {

    override fun execute(arguments: Arguments, containerContext: ContainerContext) {
        val callback: UpBaseCallback<Boolean> = createBaseCallback(containerContext)
        delegate.openSystemPermission(getPermission(arguments), callback)
    }

    abstract fun getActivity(): Activity
    abstract fun getPermission(arguments: Arguments): String

    companion object {
        /**
         * Action name handed to the parent constructor; the query actions use their own names.
         */
        val ACTION = "openSystemPermission"
    }
}
