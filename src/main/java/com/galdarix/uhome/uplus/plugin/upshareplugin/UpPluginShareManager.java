/*
 * Sets up the share plugin as a lazily created singleton that registers itself with
 * PluginActionManager as its ManagerInitInterface. On init it forwards activity results to
 * UMShareAPI and adds the two share actions under their names. It also holds five provider fields
 * that are set from outside and exposed through getters, and each stays null until its setter is
 * called.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareContentAction;
import com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareMimiProgramAction;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ShareGrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginShareManager implements ManagerInitInterface {

    /**
     * Guards init so that its registrations happen at most once, even with repeated or concurrent
     * calls.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private AndroidSystemProvider systemProvider;
    private PermissionProvider permissionProvider;
    private UmengApiProvider umengApiProvider;
    private ImageTransform imageTransform;
    private ShareGrowingIOInterface growingIOInterface;

    private UpPluginShareManager(){
        // Registration happens during construction, so the first getInstance call is enough for
        // PluginActionManager to hold this manager. The listener and actions themselves are only
        // added when init runs.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    private static final class Singleton{
        private static final UpPluginShareManager INSTANCE = new UpPluginShareManager();
    }

    public static UpPluginShareManager getInstance(){
        return Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // getAndSet returns the previous value, so only the first call sees false and continues.
        // Every later call returns without adding a second listener or duplicate actions.
        if(hasInit.getAndSet(true)){
            return;
        }
        //监听系统的ActivityResult
        ActivityResultManager.getInstance().put(new OnActivityResult() {

            @Override
            public void onGetResult(Context context,int requestCode, int resultCode, Intent data) {
                UMShareAPI umShareAPI = UMShareAPI.get(context);
                umShareAPI.onActivityResult(requestCode, resultCode, data);
            }
        });
        // Each action is registered as a constructor reference under its name, not as a single
        // ready-made instance.
        PluginActionManager.getInstance().appendAction("shareContentForSharePlugin", ShareContentAction::new);
        PluginActionManager.getInstance().appendAction("shareMimiProgramForSharePlugin", ShareMimiProgramAction::new);
    }



    /**
     * Like the other getters, this returns null until the matching setter has run, because nothing
     * here supplies a default.
     */
    public AndroidSystemProvider getSystemProvider() {
        return systemProvider;
    }

    public void setSystemProvider(AndroidSystemProvider systemProvider) {
        this.systemProvider = systemProvider;
    }

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public void setPermissionProvider(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public UmengApiProvider getUmengApiProvider() {
        return umengApiProvider;
    }

    public void setUmengApiProvider(UmengApiProvider umengApiProvider) {
        this.umengApiProvider = umengApiProvider;
    }

    public ImageTransform getImageTransform() {
        return imageTransform;
    }

    public void setImageTransform(ImageTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    public ShareGrowingIOInterface getGrowingIOInterface() {
        return growingIOInterface;
    }

    public void setGrowingIOInterface(ShareGrowingIOInterface growingIOInterface) {
        this.growingIOInterface = growingIOInterface;
    }
}
