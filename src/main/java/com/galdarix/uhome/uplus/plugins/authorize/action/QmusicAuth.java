/*
 * Plugin action registered as "qqMusicAuth" that starts QQ Music authorization. execute builds a
 * JSON callback from the container context and asks the subclass for the current activity. It then
 * passes both to the delegate, cast to UpAuthorizePluginDelegate, through qqMusicAuth.
 */
package com.galdarix.uhome.uplus.plugins.authorize.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.authorize.UpAuthorizePluginDelegate;

import org.json.JSONObject;

public abstract class QmusicAuth<Arguments, ContainerContext>
        extends UpAuthorizePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "qqMusicAuth";

    public QmusicAuth() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback<JSONObject> jsonObjectUpBaseCallback = createBaseCallback(containerContext);
        Activity activity = getActivity();
        ((UpAuthorizePluginDelegate) delegate).qqMusicAuth(activity,jsonObjectUpBaseCallback);
    }

    /**
     * Subclasses supply the activity that hosts the authorization flow.
     */
    protected abstract Activity getActivity();

}
