/*
 * Keeps the user's privacy-policy acceptance in a process-wide singleton: an AtomicBoolean caches
 * the boolean stored under key_privacy_accept in the PrivacyPolicy preferences, and the accept
 * methods set it, persist it and notify the registered listener and callback. Agreement records
 * are uploaded through UploadUserAccept on an IO thread, with results handled on the main thread.
 * Failed uploads are cached, and uploadAgreePrivacyCache later resends them before running the
 * newest-policy check, which may open NewestPrivacyActivity over the current activity. Listeners,
 * callbacks and providers are plain fields replaced by their setters.
 */
package com.galdarix.uhome.upprivacy.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.NewestPrivacyListener;
import com.galdarix.uhome.upprivacy.PrivacyStateChangeListener;
import com.galdarix.uhome.upprivacy.UpPrivacyLoadingViewProvider;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivity;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyManager {

    /**
     * Told through notifyUserAgreePrivacy after either accept method; when it is null the
     * acceptance is still persisted and only an error is logged.
     */
    private PrivacyCallBack privacyCallBack;
    private InitCallBack initCallBack;

    private UpPrivacyLoadingViewProvider loadingViewProvider;
    /**
     * In-memory copy of the persisted acceptance; once true it is not re-read, and only
     * resetUserAcceptLaunchPrivacy sets it back to false.
     */
    private final AtomicBoolean isAccept = new AtomicBoolean(false);
    private NewestPrivacyListener newestPrivacyListener;

    private PrivacyStateChangeListener stateChangeListener;

    private UplusTraceProvider uplusTraceProvider;

    private PrivacyManager() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * creates exactly one instance even with concurrent first callers.
     */
    private static class SingleHolder {
        private static final PrivacyManager instance = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Reads preferences only while the cached flag is false, so a true result is kept for good
     * while a false result re-reads storage on every call.
     */
    public boolean isUserAcceptLaunchPrivacy(Context context) {
        if (!isAccept.get()) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
            boolean isAcceptTemp = sharedPreferences.getBoolean("key_privacy_accept", false);
            isAccept.set(isAcceptTemp);
        }
        return isAccept.get();
    }

    /**
     * Uses only the in-memory flag, so it reports guest mode until isUserAcceptLaunchPrivacy has
     * loaded a stored true or an accept method has run.
     */
    public boolean isGuestMode() {
        return !isAccept.get();
    }

    public void syncGuestState(Context context) {
        boolean isGuest = !isUserAcceptLaunchPrivacy(context);
        GuestManager.Companion.getInstance().updateGuestState(isGuest);
    }

    /**
     * Set by both accept methods and never cleared, so after an acceptance in this process
     * uploadAgreePrivacyCache returns early until the next launch.
     */
    private boolean shownLaunchDialog;

    /**
     * 同意启动弹窗政策
     *
     * @param context context
     */
    public void userAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "user accept launch privacy");
        // The flag and state listener are updated before the preference write is queued with
        // apply, and the agree callback runs last.
        shownLaunchDialog = true;
        isAccept.set(true);
        notifyPrivacyStateChange(true);
        saveAcceptPrivacyState(context);
        notifyUserAgreePrivacy();
    }

    /**
     * 仅用作测试
     *
     * @param context context
     */
    public void resetUserAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "reset user accept launch privacy");
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_privacy_accept", false);
        // The listener hears false before commit writes synchronously; shownLaunchDialog stays
        // set, so a cache upload skipped earlier in this process stays skipped.
        isAccept.set(false);
        notifyPrivacyStateChange(false);
        boolean success = editor.commit();
        Log.d("UpPrivacy", "reset user accept result is " + success);
    }

    private void notifyUserAgreePrivacy() {
        // Copies the field once so the null check and the call use the same reference.
        PrivacyCallBack callback = privacyCallBack;
        if (callback == null) {
            Log.e("UpPrivacy", "notifyUserAgreeLaunchPrivacy callback is null!");
        } else {
            callback.notifyUserAgreePrivacy();
        }

    }

    public void guestAcceptPrivacy(Context context) {
        Log.d("UpPrivacy", "guestAcceptPrivacy");
        shownLaunchDialog = true;
        // Unlike userAcceptLaunchPrivacy, this path skips the state-change listener and instead
        // tells GuestManager the user is no longer a guest.
        isAccept.set(true);
        saveAcceptPrivacyState(context);
        GuestManager.Companion.getInstance().updateGuestState(false);
        notifyUserAgreePrivacy();
    }

    private void saveAcceptPrivacyState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_privacy_accept", true);
        // apply updates the preference values in memory at once and writes them to disk
        // asynchronously, without reporting a result.
        editor.apply();
    }

    public void setPrivacyCallBack(PrivacyCallBack privacyCallBack) {
        Log.d("UpPrivacy", "setPrivacyCallBack");
        this.privacyCallBack = privacyCallBack;
    }

    public InitCallBack getInitCallBack() {
        // Only stored and returned here; removeInitCallBack clears it to null.
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        Log.d("UpPrivacy", "setInitCallBack");
        this.initCallBack = initCallBack;
    }

    public void removeInitCallBack() {
        Log.d("UpPrivacy", "removeInitCallBack");
        this.initCallBack = null;
    }

    public PrivacyData readConfigDataFromUpConfig() {
        return UpConfigManager.getInstance().optConfigData("PrivacyPolicy", PrivacyData.class);
    }

    @SuppressLint("CheckResult")
    public void uploadUserAgreePrivacy(Context context) {
        Log.d("UpPrivacy", "upload user agree privacy start");
        // The application context is captured so the asynchronous handlers do not hold the
        // caller's context, such as an activity.
        final Context applicationContext = context.getApplicationContext();
        final AgreePrivacyData agreePrivacyData = PrivacyUtil.createAgreePrivacyData();
        final List<AgreePrivacyData> agreePrivacyDataList = new ArrayList<>();
        agreePrivacyDataList.add(agreePrivacyData);
        // Sends a single freshly built record. The returned Disposable is not kept, so this upload
        // cannot be cancelled. Both an unsuccessful response and an error cache the record for
        // uploadAgreePrivacyCache to resend.
        PrivacyInjection.provideUploadUserAccept().executeUseCase(agreePrivacyDataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((useCaseResponse -> {
                    Log.d("UpPrivacy", "upload agree result is " + useCaseResponse.toString());
                    if (!useCaseResponse.isSuccess()) {
                        PrivacyCacheUtil.cacheAgreePrivacyData(applicationContext, agreePrivacyData);
                    }
                }), throwable -> {
                    Log.e("UpPrivacy", "uploadUserAgreePrivacy error", throwable);
                    PrivacyCacheUtil.cacheAgreePrivacyData(applicationContext, agreePrivacyData);
                });
    }

    @SuppressLint("CheckResult")
    public void uploadAgreePrivacyCache(Context context) {
        // Skips both the cache upload and the newest-policy check once the user has accepted in
        // this process.
        if (shownLaunchDialog) {
            Log.d("UpPrivacy", "launch dialog has shown wait for next launch");
            return;
        }

        Log.d("UpPrivacy", "upload user agree privacy cache start");
        final Context applicationContext = context.getApplicationContext();
        final List<AgreePrivacyData> saveList = PrivacyCacheUtil.getAgreePrivacyCache(applicationContext);
        if (saveList == null || saveList.isEmpty()) {
            Log.d("UpPrivacy", "cache is empty return");
            // With nothing cached the upload is skipped, but the newest-policy check still runs.
            checkPrivacyUpdate();
            return;
        }
        Log.d("UpPrivacy", "get saved agree data result is " + saveList.toString());
        List<AgreePrivacyData> upLoadList;
        // At most 11 records go per request. Larger caches are sorted by AgreePrivacyData's
        // natural order and the first 11 are copied; for example, 15 cached records send indices 0
        // to 10.
        if (saveList.size() > 11) {
            Collections.sort(saveList);
            upLoadList = new ArrayList<>(saveList.subList(0, 11));
        } else {
            upLoadList = saveList;
        }
        Log.d("UpPrivacy", "uploadAgreePrivacyCache upLoad list is " + upLoadList.toString());
        PrivacyInjection.provideUploadUserAccept().executeUseCase(upLoadList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(useCaseResponse -> {
            Log.d("UpPrivacy", "upload cache agree result is " + useCaseResponse.toString());
            if (useCaseResponse.isSuccess()) {
                // On success, a cache over 11 keeps only the unsent tail (indices 11 to 14 of 15),
                // otherwise it is cleared; an unsuccessful response leaves the cache unchanged for
                // a later call.
                if (saveList.size() > 11) {
                    PrivacyCacheUtil.cacheNonUploadAgreePrivacyData(applicationContext,
                            saveList.subList(11, saveList.size()));
                } else {
                    PrivacyCacheUtil.clearAgreePrivacyData(applicationContext);
                }
            }
            // The newest-policy check runs after the cache step whether the upload succeeded,
            // failed or errored.
            checkPrivacyUpdate();
        }, throwable -> {
            Log.e("UpPrivacy", "uploadAgreePrivacyCache error", throwable);
            checkPrivacyUpdate();
        });
    }

    /**
     * Subscription of the newest-policy request in flight, kept so a new check can cancel the
     * previous one.
     */
    private Disposable getNewestPrivacy;

    private void checkPrivacyUpdate() {
        Log.d("UpPrivacy", "check newest privacy start");
        // Disposing a pending request means only the latest check's result reaches the dialog or
        // listener.
        if (getNewestPrivacy != null && !getNewestPrivacy.isDisposed()) {
            getNewestPrivacy.dispose();
        }
        final GetNewestPrivacyRequest request = PrivacyUtil.createNewestPrivacyRequest();
        getNewestPrivacy = PrivacyInjection.provideGetNewestPrivacy().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getNewestPrivacyResponseUseCaseResponse -> {
                    Log.d("UpPrivacy", "check newest privacy result is "
                            + getNewestPrivacyResponseUseCaseResponse.toString());
                    // A successful response with data goes to the dialog path; a failure, missing
                    // data or an error reports noNewestPrivacy. The dialog path never calls the
                    // listener, even when it shows nothing.
                    if (getNewestPrivacyResponseUseCaseResponse.isSuccess() &&
                            getNewestPrivacyResponseUseCaseResponse.getData() != null) {
                        //显示最新政策内容
                        showNewestPrivacyDialog(getNewestPrivacyResponseUseCaseResponse.getData());
                    } else {
                        if (newestPrivacyListener != null) {
                            newestPrivacyListener.noNewestPrivacy();
                        }
                    }
                }, throwable -> {
                    Log.e("UpPrivacy", "checkPrivacyUpdate error", throwable);
                    if (newestPrivacyListener != null) {
                        newestPrivacyListener.noNewestPrivacy();
                    }
                });
    }

    private void showNewestPrivacyDialog(NewestPrivacyData newestPrivacyData) {
        // Only data whose pop-up mode equals POP_UP_MODE_SHOW opens the screen; other modes return
        // without showing anything or notifying.
        Log.d("UpPrivacy", "show newest privacy dialog");
        //只有弹窗的模式才弹出
        if (newestPrivacyData.getPopUpMode() != NewestPrivacyData.POP_UP_MODE_SHOW) {
            Log.d("UpPrivacy", "show newest privacy dialog pop mode is not show");
            return;
        }
        Activity currentActivity = ActivityLifecycle.getInstance().getCurrentActivity();
        // Without a tracked current activity no screen opens and no listener is told.
        if (currentActivity == null) {
            Log.d("UpPrivacy", "show newest privacy dialog current activity is null use main");
            return;
        }
        Log.d("UpPrivacy", "show newest privacy dialog " + currentActivity.getClass().getName());
        // Starts from the current activity and passes the policy data as the newPrivacyData extra
        // for NewestPrivacyActivity.
        Intent intent = new Intent(currentActivity, NewestPrivacyActivity.class);
        intent.putExtra("newPrivacyData", newestPrivacyData);
        currentActivity.startActivity(intent);
    }

    private void notifyPrivacyStateChange(boolean isAccept) {
        Log.d("UpPrivacy", "notifyPrivacyStateChange isAccept = " + isAccept);
        // A missing listener is only logged; persisting the state does not depend on it.
        if (stateChangeListener == null) {
            Log.d("UpPrivacy", "notifyPrivacyStateChange listener is null");
            return;
        }
        stateChangeListener.onPrivacyStateChange(isAccept);
    }

    public void setLoadingViewProvider(UpPrivacyLoadingViewProvider loadingViewProvider) {
        // Only stored here and returned by getLoadingViewProvider.
        this.loadingViewProvider = loadingViewProvider;
    }

    public UpPrivacyLoadingViewProvider getLoadingViewProvider() {
        return loadingViewProvider;
    }

    public void setStateChangeListener(PrivacyStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void notifyNewestPrivacyAgreeClick() {
        // Forwards the agree click from the newest-policy screen; with no listener the click is
        // only logged.
        if (newestPrivacyListener == null) {
            Log.d("UpPrivacy", "notifyNewestPrivacyAgreeClick listener is null");
            return;
        }
        newestPrivacyListener.onAgreeClick();
    }

    public void notifyNewestPrivacyDisAgreeClick() {
        // Same as the agree path, forwarding the disagree click.
        if (newestPrivacyListener == null) {
            Log.d("UpPrivacy", "notifyNewestPrivacyDisAgreeClick listener is null");
            return;
        }
        newestPrivacyListener.onDisAgreeClick();
    }

    public void setNewestPrivacyListener(NewestPrivacyListener newestPrivacyListener) {
        this.newestPrivacyListener = newestPrivacyListener;
    }

    public void setTraceProvider(UplusTraceProvider uplusTraceProvider){
        // The trace provider is only stored and returned here.
        this.uplusTraceProvider = uplusTraceProvider;
    }
    public UplusTraceProvider getTraceProvider() {
        return uplusTraceProvider;
    }
}
