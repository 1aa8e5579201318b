/*
 * Callback that receives one runtime permission request's outcome, with refusals split by kind.
 */
package com.zalteno.library.common.util.permissions;

public interface IPermissionGrantCallback {

    void onPermissionResult(boolean allGranted, String[] deniedPermissions, String[] permanentlyDeniedPermissions);
}
