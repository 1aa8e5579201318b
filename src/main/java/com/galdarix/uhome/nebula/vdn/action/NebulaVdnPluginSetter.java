/*
 * Lets a caller give an action the activity or fragment hosting it; UpVdnModule sets only the
 * activity.
 */
package com.galdarix.uhome.nebula.vdn.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface NebulaVdnPluginSetter {
    void setActivity(Activity activity);

    void setFragment(Fragment fragment);
}
