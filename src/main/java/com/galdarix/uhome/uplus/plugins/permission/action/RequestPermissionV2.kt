/*
 * Runs the requestPermissionV2 action in the same shape as RequestPermission, except that the
 * delegate's requestPermissionV2 is called. The subclass supplies the activity, names and now flag
 * through the hooks, and the reply is rebuilt as a JSON array before it reaches the container
 * callback.
 */
package com.galdarix.uhome.uplus.plugins.permission.action

import android.app.Activity
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.plugins.permission.PermissionResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Plugin action that asks the delegate's requestPermissionV2 and answers the states as a JSON
 * array of {"name", "granted"}.
 */
abstract class RequestPermissionV2<Arguments, ContainerContext> :
    UpPermissionPluginAction<Arguments, ContainerContext>(ACTION) {

    override fun execute(arguments: Arguments, containerContext: ContainerContext) {
        // Created first, so the delegate's callback, which may run later, has the container
        // callback to answer through.
        val callback: UpBaseCallback<JSONArray> = createBaseCallback(containerContext)
        delegate.requestPermissionV2(
            getPermissions(arguments),
            getActivity(),
            isNeedRequestNow(arguments),
            object : UpBaseCallback<ArrayList<PermissionResult>> {
                override fun onResult(result: UpBaseResult<ArrayList<PermissionResult>>) {
                    val resultArray = JSONArray()
                    // When extraData is null the loop does nothing and the page gets [] together
                    // with the delegate's error code.
                    result.extraData?.forEach {
                        // Each result becomes {"name": ..., "granted": ...}, where granted is read
                        // through isGranted; a null name leaves the key out.
                        resultArray.put(JSONObject().put("name", it.name).put("granted", it.isGranted))
                    }
                    // Only the payload changes; errorCode, extraCode and extraInfo are copied from
                    // the delegate's result as they are.
                    callback.onResult(UpBaseResult(result.errorCode, resultArray, result.extraCode, result.extraInfo))
                }
            }
        )
    }

    protected abstract fun getActivity(): Activity
    protected abstract fun getPermissions(arguments: Arguments): Array<String>?
    protected abstract fun isNeedRequestNow(arguments: Arguments): Boolean

    companion object {
        /**
         * Passed to the base constructor as the action name, differing from RequestPermission only
         * by the V2 suffix.
         */
        val ACTION = "requestPermissionV2"
    }
}
