/*
 * Same flow as the plain query action, but it calls the delegate's querySystemPermission with the
 * subclass's permission names and Activity. Each returned PermissionResult becomes a {name,
 * granted} JSON object in an array. The array is passed on with the delegate's error code, extra
 * code and extra info unchanged, through the callback made from the container context.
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

abstract class QuerySystemPermission<Arguments, ContainerContext>:
    UpPermissionPluginAction<Arguments, ContainerContext>(ACTION) {

    override fun execute(arguments: Arguments, containerContext: ContainerContext) {
        val callback: UpBaseCallback<JSONArray> = createBaseCallback(containerContext)
        delegate.querySystemPermission(
            getPermissions(arguments),
            getActivity(),
            object : UpBaseCallback<ArrayList<PermissionResult>> {
                override fun onResult(result: UpBaseResult<ArrayList<PermissionResult>>) {
                    val resultArray = JSONArray()
                    // With no results the caller still gets an empty array rather than null,
                    // together with whatever error code the delegate reported.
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
                            // The object is appended even after a JSONException, so the array
                            // length always equals the result count, e.g. three results give three
                            // entries.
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
        val ACTION = "querySystemPermission"
    }
}
