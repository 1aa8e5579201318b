/*
 * Contract for the QQ Music authorization entry point that actions call. Implementers also take on
 * the members of UpPluginErrors.ExtraCode.
 */
package com.galdarix.uhome.uplus.qqmusic;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;

import org.json.JSONObject;

public interface UpQqMusicPluginDelegate extends UpPluginErrors.ExtraCode {

    void qqMusicAuth(Activity activity, UpBaseCallback<JSONObject> callback);

}
