/*
 * Lazily created singleton that sets up the album plugin. Its first init call starts the plugin
 * logger, registers four album actions under fixed names with the shared action manager, and
 * installs the default permission, VDN, file-util and native providers. An atomic flag makes every
 * later init call a no-op for that setup. The overloads first store the Flutter-album switch
 * and/or the tracking callback, then delegate to init(). The provider setters stay public, so a
 * caller can replace a default after init.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpFileToBase64;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpImagePicker;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpOpenCameraAction;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpSaveImagesAction;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumNativeProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumPermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumUtilProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumVdnProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumNativeProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumPermissionProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumVdnProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.FileUtilProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图库插件管理器
 */
public class UpAlbumPluginManager implements ManagerInitInterface {

    /**
     * This guards the registration and provider setup in init() so it runs once, even when init is
     * called repeatedly or from several threads.
     */
    private AtomicBoolean         isInit               = new AtomicBoolean(false) ;

    private AlbumNativeProvider albumNativeProvider;
    private AlbumPermissionProvider permissionProvider;
    private AlbumVdnProvider albumVdnProvider;
    private FileUtilProvider fileUtilProvider;
    /**
     * This stays true unless an init overload supplies a value. Because it is a boxed Boolean, a
     * null can also be stored here.
     */
    private Boolean useFlutterAlbum = true;
    /**
     * This stays null unless one of the init overloads that takes a callback was used.
     */
    private GrowingIOInterface growingIOInterface;

    /**
     * 懒汉单例模式
     */
    private static final class Singleton {
        /**
         * The holder class is loaded on the first getInstance() call, and the JVM's
         * class-initialisation rules create the instance exactly once without explicit locking.
         */
        private static final UpAlbumPluginManager instance = new UpAlbumPluginManager();
    }

    private UpAlbumPluginManager() {
        // do nothing
    }

    public static UpAlbumPluginManager getInstance() {
        return Singleton.instance;
    }

    public AlbumPermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public void setPermissionProvider(AlbumPermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public AlbumVdnProvider getVdnProvider() {
        return albumVdnProvider;
    }

    public void setVdnProvider(AlbumVdnProvider vdnProvider) {
        this.albumVdnProvider = vdnProvider;
    }

    public AlbumNativeProvider getAlbumNativeProvider() {
        return albumNativeProvider;
    }

    public void setAlbumNativeProvider(AlbumNativeProvider albumNativeProvider) {
        this.albumNativeProvider = albumNativeProvider;
    }

    public FileUtilProvider getFileUtilProvider() {
        return fileUtilProvider;
    }

    public void setFileUtilProvider(FileUtilProvider fileUtilProvider) {
        this.fileUtilProvider = fileUtilProvider;
    }

    @Override
    public void init() {
        // Only the call that flips the flag from false to true does the setup; every other call
        // returns at once.
        if (isInit.compareAndSet(false,true)) {

            UpAlbumPluginLog.initialize();
            // Each action name is bound to a constructor reference, not a ready object, so the
            // action manager decides when to create instances.
            PluginActionManager.getInstance().appendAction("imagePickerForAlbumPlugin", UpImagePicker::new);
            PluginActionManager.getInstance().appendAction("fileToBase64ForAlbumPlugin", UpFileToBase64::new);
            PluginActionManager.getInstance().appendAction("saveImagesForAlbumPlugin", UpSaveImagesAction::new);
            PluginActionManager.getInstance().appendAction("openCameraForAlbumPlugin", UpOpenCameraAction::new);

            // These defaults are installed during the first init, so any provider set through a
            // setter before that is overwritten. A setter called afterwards replaces the default.
            setPermissionProvider(new AlbumPermissionProviderImpl());
            setVdnProvider(new AlbumVdnProviderImpl());
            setFileUtilProvider(new AlbumUtilProviderImpl());
            setAlbumNativeProvider(new AlbumNativeProviderImpl());
        }
    }

    public Boolean getUseFlutterAlbum() {
        return useFlutterAlbum;
    }

    public GrowingIOInterface getGrowingIOInterface() {return growingIOInterface;}

    public void init (Boolean useFlutterAlbum) {
        // The value is stored even when setup has already run, so a later call still changes the
        // switch but registers nothing again.
        this.useFlutterAlbum = useFlutterAlbum;
        init();
    }

    public void init (GrowingIOInterface growingIOInterface) {
        // As with the Flutter switch, the callback is replaced on every call even if setup already
        // happened.
        this.growingIOInterface = growingIOInterface;
        init();
    }

    public void init (Boolean useFlutterAlbum, GrowingIOInterface growingIOInterface) {
        // Both values are stored before delegating, so they are already in place while the first
        // init registers the actions.
        this.useFlutterAlbum = useFlutterAlbum;
        this.growingIOInterface = growingIOInterface;
        init();
    }
}
