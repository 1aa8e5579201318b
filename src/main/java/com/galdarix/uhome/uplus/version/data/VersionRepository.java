/*
 * Serves the app's version data. checkVersion posts this app's id, version name and channel to the
 * server API and stores the returned version string in the MAIN preference store. The id and
 * channel come from manifest meta-data and the version name from package info.
 * getNewestVersionCode reads that stored string back, so it gives an empty string after a failed
 * check. One instance is made by initialize and fetched afterwards by getInstance.
 */
package com.galdarix.uhome.uplus.version.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.UpPreference;
import com.galdarix.uhome.uplus.version.data.net.VersionRequest;
import com.galdarix.uhome.uplus.version.data.net.VersionServerApi;
import com.galdarix.uhome.uplus.version.domain.VersionDataSource;
import com.galdarix.uhome.uplus.version.domain.model.Version;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;

public class VersionRepository implements VersionDataSource{

    public static final String KEY_APP_CHANNEL = "U_ANALYTICS_CHANNEL";
    public static final String KEY_APP_ID = "APP_ID";
    /**
     * Volatile, so the double-checked locking in initialize publishes a fully built instance to
     * other threads.
     */
    private static volatile VersionRepository instance;
    private WeakReference<Context> contextWeakReference;

    private VersionServerApi appServerApi;

    private VersionRepository(Context context) {
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
        appServerApi = UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class,
                VersionServerApi.BASE_URL,
                VersionServerApi.class
        );
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static VersionRepository initialize(Context context) {
        if(instance == null) {
            synchronized (VersionRepository.class) {
                if(instance == null) {
                    instance = new VersionRepository(context);
                }
            }
        }
        return instance;
    }

    public static VersionDataSource getInstance() {
        if(instance == null) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    private Context getContext() {
        return contextWeakReference.get();
    }

    @Override
    public Observable<String> getNewestVersionCode() {
        // The preference is read when this method is called, not when the Observable is
        // subscribed. The value emitted is the one stored at that moment.
        return Observable.just(UpPreference.getInstance("MAIN").getString("version", ""));
    }

    @Override
    public Observable<Version> checkVersion() {
        // Starting from just(1) moves genVersionRequest into the stream. A NameNotFoundException
        // from it then reaches subscribers as onError, and nothing runs until subscription.
        return Observable.just(1)
            .map(integer -> genVersionRequest())
            .flatMap(versionRequest -> appServerApi.checkVersion(versionRequest))
            .map(versionResponse -> {
                Log.logger().error("checkVersion", "" + versionResponse);
                // A response without data yields an empty Version. doOnNext still runs and stores
                // whatever version that object holds.
                return versionResponse.getVersion() == null ? new Version() : versionResponse.getVersion();
            })
            .doOnNext(version -> {
                UpPreference.getInstance("MAIN").putString("version", version.getVersion());
            })
            .doOnError(throwable -> {
                // Any failure in the chain, whether building the request or the network call,
                // resets the stored version to an empty string.
                UpPreference.getInstance("MAIN").putString("version", "");
            });
    }

    private VersionRequest genVersionRequest() throws PackageManager.NameNotFoundException {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        String appId = appInfo.metaData.getString(KEY_APP_ID);
        String channel = appInfo.metaData.getString(KEY_APP_CHANNEL);
        // A channel written as a plain number in manifest meta-data is held as an int, so
        // getString returns null for it and the int is read instead. A missing key then gives "0".
        if(channel == null) {
            channel = String.valueOf(appInfo.metaData.getInt(KEY_APP_CHANNEL));
        }
        PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        String versionName = packageInfo.versionName;
        return new VersionRequest(appId, versionName, channel);
    }
}
