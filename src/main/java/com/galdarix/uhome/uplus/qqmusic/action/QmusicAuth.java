/*
 * Runs the qqMusicAuth action. execute builds a result callback from the container context, asks
 * the subclass for the current activity, and passes both to the delegate's qqMusicAuth.
 */
package com.galdarix.uhome.uplus.qqmusic.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.qqmusic.UpQqMusicPluginDelegate;

public abstract class QmusicAuth <Arguments,ContainerContext> extends UpQqMusicPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "qqMusicAuth";

    public QmusicAuth() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = createBaseCallback(containerContext);
        Activity currentActivity = getActivity();
        delegate.qqMusicAuth(currentActivity, callback);

    }

    protected abstract Activity getActivity();
}
