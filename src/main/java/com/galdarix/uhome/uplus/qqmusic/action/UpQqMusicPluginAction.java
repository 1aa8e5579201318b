/*
 * Ties the shared plugin action base to UpQqMusicPluginDelegate. Its package-private constructor
 * limits subclasses to this package.
 */
package com.galdarix.uhome.uplus.qqmusic.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.qqmusic.UpQqMusicPluginDelegate;

public abstract class UpQqMusicPluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpQqMusicPluginDelegate, Arguments, ContainerContext> {

    UpQqMusicPluginAction(String actionName) {
        super(actionName);
    }

}
