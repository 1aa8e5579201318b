/*
 * Callback that takes a name and a JSON payload; the album plugin manager stores one of these.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import org.json.JSONObject;

public interface GrowingIOInterface {
    void track(String name, JSONObject jsons);
}
