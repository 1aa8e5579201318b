/*
 * Base for audio recorder actions that binds the plugin action type to UpAudioPluginDelegate; its
 * package-private constructor limits subclasses to this package.
 */
package com.galdarix.uhome.uplus.plugins.audio.action;

import com.galdarix.uhome.uplus.plugins.audio.UpAudioPluginDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

public abstract class UpAudioRecorderAction<Arguments, ContainerContext>
        extends UpPluginAction<UpAudioPluginDelegate, Arguments, ContainerContext> {

    UpAudioRecorderAction(String action) {
        super(action);
    }
}
