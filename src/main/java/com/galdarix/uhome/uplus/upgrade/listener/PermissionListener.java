/*
 * Callback reporting which requested permissions were granted and which were denied.
 */
package com.galdarix.uhome.uplus.upgrade.listener;

public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);

}
