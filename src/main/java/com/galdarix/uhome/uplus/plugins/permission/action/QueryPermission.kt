/*
 * Base action that asks the delegate to query a set of permissions, using the names and Activity
 * supplied by the subclass. The delegate answers with a list of PermissionResult objects. The
 * anonymous callback turns that list into a JSONArray and forwards it to the callback built from
 * the container context, along with the original error and extra codes. Subclasses decide how
 * arguments become names and which Activity is used.
 */
package com.galdarix.uhome.uplus.plugins.permission.action

import android.app.Activity
import com.galdarix.uhome.upbase.callback.UpBaseCallback
import com.galdarix.uhome.upbase.callback.UpBaseResult
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog
import com.galdarix.uhome.uplus.plugins.permission.PermissionResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class QueryPermission<Arguments, ContainerContext>:
    UpPermissionPluginAction<Arguments, ContainerContext>(ACTION) {

    override fun execute(arguments: Arguments, containerContext: ContainerContext) {
        val callback: UpBaseCallback<JSONArray> = createBaseCallback(containerContext)
        delegate.queryPermission(
            getPermissions(arguments),
            getActivity(),
            object : UpBaseCallback<ArrayList<PermissionResult>> {
                override fun onResult(result: UpBaseResult<ArrayList<PermissionResult>>) {
                    val resultArray = JSONArray()
                    // A null or empty list yields an empty array, and the error and extra codes
                    // are still forwarded.
                    if (!result.extraData.isNullOrEmpty()) {
                        for (permissionResult in result.extraData) {
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put("name", permissionResult.name)
                                jsonObject.put("granted", permissionResult.isGranted)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                UpPluginLog.logger().info("QueryPermission exception={}", e)
                            }
                            // The object is added even if a put threw, so an entry may lack its
                            // granted field; two results give
                            // [{"name":..,"granted":..},{"name":..,"granted":..}].
                            resultArray.put(jsonObject)
                        }
                    }
                    val results = UpBaseResult(
                        result.errorCode,
                        resultArray,
                        result.extraCode,
                        result.extraInfo
                    )
                    callback.onResult(results)
                }
            }
        )
    }

    abstract fun getActivity(): Activity
    abstract fun getPermissions(arguments: Arguments): Array<String>

    companion object {
        val ACTION = "queryPermission"
    }
}
