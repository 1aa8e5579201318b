/*
 * The contract for creating a shortcut from a ShortcutBean in a Context, returning a String.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin

import android.content.Context

import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean

interface IShortCutProvider {
    fun createShortCut(context: Context, shortcutBean: ShortcutBean):String
}
