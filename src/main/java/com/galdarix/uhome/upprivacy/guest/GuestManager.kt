/*
 * Decides once, from remote config, whether guest mode exists, and stores the guest flag only when
 * it does.
 */
package com.galdarix.uhome.upprivacy.guest

import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import java.util.concurrent.atomic.AtomicBoolean

class GuestManager private constructor() {

    private val isGuestModeOn = AtomicBoolean()
    private val isGuestConfigInit = AtomicBoolean()

    fun updateGuestState(newGuestState: Boolean) {
        // Writes are dropped when the config has no GuestMode entry.
        if (!isGuestModeOn()) {
            return
        }
        UpStorageInjection.storage.putBooleanValue("isGuestMode", newGuestState)
    }

    fun isGuestModeOn(): Boolean {
        // Only the first call fetches config; later calls return the cached result.
        if (isGuestConfigInit.compareAndSet(false, true)) {
            val optConfigData: GuestMode? = UpConfigManager.getInstance().optConfigData("GuestMode", GuestMode::class.java)
            // The presence of the entry, not its content, turns guest mode on.
            isGuestModeOn.set(optConfigData != null)
        }
        return isGuestModeOn.get()
    }

    companion object {
        val instance: GuestManager = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = GuestManager()
    }
}
