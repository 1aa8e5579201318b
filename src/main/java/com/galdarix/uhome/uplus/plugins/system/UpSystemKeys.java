/*
 * Declares two shared string key constants, for app language and H5 test mode.
 */
package com.galdarix.uhome.uplus.plugins.system;

public interface UpSystemKeys {

    String APP_LANGUAGE = "uplus_plugin_app_language";
    String TEST_MODE = "h5-test-mode-enabled";
}
