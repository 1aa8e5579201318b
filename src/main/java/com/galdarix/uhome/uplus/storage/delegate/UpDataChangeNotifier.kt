/*
 * Declares two listener registries, one for data changes and one for node changes, each with
 * register, unregister and notify by key, plus a check for a listener on a node or its parents.
 */
package com.galdarix.uhome.uplus.storage.delegate

import com.galdarix.uhome.uplus.storage.OnDataChangeListener

interface UpDataChangeNotifier {
    fun registerDataChangeListener(key: String, listener: OnDataChangeListener)
    fun unregisterDataChangeListener(key: String, listener: OnDataChangeListener)
    fun notifyDataChange(action: String, key: String)
    fun registerNodeChangeListener(key: String, listener: OnDataChangeListener)
    fun unregisterNodeChangeListener(key: String, listener: OnDataChangeListener)
    fun notifyNodeChange(action: String, key: String)
    fun hasNodeOrParentNodeListener(key: String): Boolean
}
