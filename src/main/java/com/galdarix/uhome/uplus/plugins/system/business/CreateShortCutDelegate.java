/*
 * One-method contract that takes a Context and a ShortCutBean and returns a String.
 */
package com.galdarix.uhome.uplus.plugins.system.business;

import android.content.Context;

public interface CreateShortCutDelegate {
    String createShortCut(Context context, ShortCutBean shortCut);
}
