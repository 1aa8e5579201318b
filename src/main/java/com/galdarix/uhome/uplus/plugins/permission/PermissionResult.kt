/*
 * Name starts null and granted starts false; isGranted always returns the current granted.
 */
package com.galdarix.uhome.uplus.plugins.permission

/**
 * The state of one permission or system switch, by the name the page uses ("camera", "location", ...).
 */
class PermissionResult {
    var name: String? = null
    var granted: Boolean = false
    val isGranted: Boolean
        get() = granted
}
