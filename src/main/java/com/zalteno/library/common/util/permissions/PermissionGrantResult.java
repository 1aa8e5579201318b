/*
 * Mutable holder into which a blocking permission request copies its callback's outcome.
 */
package com.zalteno.library.common.util.permissions;

public class PermissionGrantResult {
    public boolean allGranted;
    public String[] deniedPermissions,permanentlyDeniedPermissions;
}
