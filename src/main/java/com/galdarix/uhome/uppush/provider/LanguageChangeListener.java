/*
 * A single-method callback, so a lambda can implement it.
 */
package com.galdarix.uhome.uppush.provider;

/**
 * Told when the app's language changes (Settings.setLanguage).
 */
public interface LanguageChangeListener {
    void onLanguageChanged(String language);
}
