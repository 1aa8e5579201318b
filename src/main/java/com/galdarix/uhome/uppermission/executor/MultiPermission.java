/*
 * Shows a dialog listing the permission groups a request still lacks, then runs the runtime
 * request for the groups the user ticks. Cancel and an empty selection report failure at once.
 * Agreeing sends the selected strings through RxPermissions one at a time, and each grant moves
 * its name from the request's missing list to its allowed list. When a refused name is in the
 * request's no-ask list and can no longer be prompted, or on systems below 6.0, the user is sent
 * to the settings screen, and dealNoAskSituation reports the real state after the return. The
 * isNeedQuery flag links these steps: it is set just before the listener is registered and cleared
 * when the listener reports.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.MultiPermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiPermission {

    /**
     * Hosts the dialog and the RxPermissions request. It is also the activity whose resume or
     * destruction the lifecycle listener waits for.
     */
    private Activity curActivity;
    /**
     * Holds true from the settings jump until the lifecycle listener has reported. This stops a
     * second report, and stops a report on an unrelated resume.
     */
    private boolean isNeedQuery;

    public MultiPermission(Activity curActivity) {
        this.curActivity = curActivity;
    }


    public void execute(PermissionRequest request, PermissionCallBack callBack) {
        UpPermissionLog.logger().debug("MultiPermission execute");
        showRequestDialog(request, callBack);
    }


    private void showRequestDialog(PermissionRequest request, PermissionCallBack callBack) {
        MultiPermissionDialog dialog = new MultiPermissionDialog(curActivity);
        dialog.show();
        // Fills the already shown dialog from the request. The click listener attached next drives
        // every outcome below.
        dialog.update(request);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {
                // Runs before the no-need entries are appended, so it sees only the request's
                // missing names.
                PermissionUtil.updateLocationRequestTime(request.getDisAllowed());
                //将不需要申请的加入缺少权限
                request.getDisAllowed().addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("multi request onCancelClick, getAllowed {}, getDisAllowed {}", request.getAllowed(), request.getDisAllowed());
                callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
            }

            @Override
            public void onAgreeClick() {

                //如果是android 6.0以下，直接跳转权限管理
                if (PermissionUtil.isSystemUnderSix()) {
                    UpPermissionLog.logger().debug("multi request system under six jump permission manager");
                    // Below 6.0 there is no runtime prompt, so settings is opened and the result
                    // is later read from the whole requestSet instead of per name.
                    PermissionUtil.jumpPermissionManager(curActivity);
                    // Must be set before the listener is registered, because the listener reports
                    // only while this flag is true.
                    isNeedQuery = true;

                    UpPermissionLog.logger().debug("multi request system under six dealNoAskSituation");
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                    return;
                }

                // Only groups the user ticked in the dialog are requested. Unticked ones stay in
                // the missing list.
                List<Permission> selectList = dialog.getSelectGroupList();

                UpPermissionLog.logger().debug("MultiPermission selectGroupList = {}", selectList);
                // With nothing ticked, no request runs, and the outcome is failure with the
                // current lists plus the no-need names.
                if (selectList.size() <= 0) {
                    UpPermissionLog.logger().debug("MultiPermission user no selected onResult allowed = {}, disAllowed = {}", request.getAllowed(), request.getDisAllowed());
                    //将不需要申请的加入缺少权限

                    request.getDisAllowed().addAll(request.getNoNeedRequestList());
                    callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
                    return;
                }

                UpPermissionLog.logger().debug("MultiPermission request permission");
                requestPermission(selectList, request, callBack);

            }
        });

    }

    private void requestPermission(List<Permission> selectList, PermissionRequest request, PermissionCallBack callBack) {

        // These are the request's own lists, updated in place as results arrive.
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        // Counts outstanding results. Each emitted result removes its name, and the final report
        // fires when the list becomes empty. For example, with two names the first result leaves
        // one entry, and the second empties the list and triggers the report.
        List<String> requestList = PermissionUtil.getRequestPermissionStrList(selectList);
        // An atomic holder, so the subscriber lambda can set it. It records whether any refused
        // name is permanently blocked.
        AtomicBoolean isExistNoAsk = new AtomicBoolean(false);

        Observable.create(new ObservableOnSubscribe<RxPermissions>() {
            @Override
            public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                emitter.onNext(new RxPermissions(curActivity));
            }
        }).flatMap(new Function<RxPermissions, ObservableSource<com.tbruyelle.rxpermissions2.Permission>>() {
            @Override
            public ObservableSource<com.tbruyelle.rxpermissions2.Permission> apply(RxPermissions rxPermissions) throws Exception {
                // requestEach emits one result per name, which is why the subscriber tallies
                // results against requestList.
                return rxPermissions.requestEach(requestList.toArray(new String[]{}));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(permission -> {
            UpPermissionLog.logger().debug("multi request permission result is {}", permission);
            if (permission.granted) {
                if (disAllowed.remove(permission.name.trim())) {
                    //disallow里面存在再加入允许里，防止多次操作
                    allowed.add(permission.name.trim());
                }

            } else if (request.getNoAskList().contains(permission.name.trim())) {

                //申请的权限在不再询问列表里面
                if (!permission.shouldShowRequestPermissionRationale) {
                    UpPermissionLog.logger().debug("multi request permission permission = {} is noAsk", permission);
                    // A name counts as blocked only when it is in the no-ask list and the system
                    // no longer offers a rationale. A refused name outside that list just stays
                    // missing.
                    isExistNoAsk.set(true);
                }

            }

            //移除已经申请的权限
            requestList.remove(permission.name.trim());
            //全部请求完毕
            if (requestList.size() <= 0) {
                UpPermissionLog.logger().debug("multi request permission finish");
                // With no blocked name the per-name results are final. Location records are
                // cleared for granted names and stamped for missing ones, then the no-need names
                // are appended.
                if (!isExistNoAsk.get()) {
                    UpPermissionLog.logger().debug("multi request no exist onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                    PermissionUtil.clearLocationRequestRecord(allowed);
                    PermissionUtil.updateLocationRequestTime(disAllowed);
                    //将不需要申请的权限加入缺少权限
                    disAllowed.addAll(request.getNoNeedRequestList());
                    // The no-need names are appended first, so any no-need entry makes this false.
                    callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                } else {
                    //如果存在不再询问的情况下，需要跳转到权限管理界面
                    UpPermissionLog.logger().debug("multi request exist noAsk");
                    // Otherwise the per-name lists are set aside, and the whole requestSet is
                    // re-read after the user returns from settings.
                    PermissionUtil.jumpPermissionManager(curActivity);
                    isNeedQuery = true;
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());

                }

            }

        }, e -> {
            UpPermissionLog.logger().error("multi request error", e);
            // On a stream error the lists are reported as they stood, without the no-need names
            // appended.
            callBack.onResult(false, allowed, disAllowed);
        });

    }


    /**
     * Waits for curActivity to resume after the user returns from the settings screen (or to be
     * destroyed), then reports the state actually granted. The callback unregisters itself so the
     * result is delivered once.
     */
    private void dealNoAskSituation(PermissionCallBack callBack, Activity curActivity, EnumSet<Permission> requestSet) {

        curActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                UpPermissionLog.logger().debug("multi request onActivityResumed activity is {}", activity.getClass().getName());
                // Other activities resuming are ignored; the listener stays registered until this
                // activity comes back or is destroyed.
                if (activity == curActivity && isNeedQuery) {
                    UpPermissionLog.logger().debug("multi request onActivityResumed query permission result");
                    // Cleared and unregistered before the query, so a later resume or the destroy
                    // path cannot report again.
                    isNeedQuery = false;
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    ArrayList<String> allowed = new ArrayList<>();
                    List<String> disAllowed = new ArrayList<>();

                    //根据权限是否允许拆分
                    PermissionUtil.splitPermission(activity, requestSet, allowed, disAllowed);
                    UpPermissionLog.logger().debug("multi request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                    // The no-need list is not appended here; the result comes only from re-reading
                    // requestSet.
                    PermissionUtil.clearLocationRequestRecord(allowed);
                    PermissionUtil.updateLocationRequestTime(disAllowed);
                    callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == curActivity) {
                    // Report the current state once if it was not reported on resume.
                    onActivityResumed(activity);
                    // Needed when isNeedQuery was already false, because the resume branch then
                    // returns without unregistering.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
