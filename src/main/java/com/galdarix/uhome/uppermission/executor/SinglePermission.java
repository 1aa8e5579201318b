/*
 * Shows a dialog for a request's missing permission groups, then runs one combined runtime request
 * for the first missing group only. Cancel reports failure. Agreeing asks for every string of that
 * group together. On a grant the strings move to the allowed list. On a refusal the code either
 * reports failure or, when a refused string is in the no-ask list and cannot be prompted again,
 * opens the settings screen. Below 6.0 settings is opened directly. After a settings jump,
 * dealNoAskSituation reports the re-read state once the activity resumes, guarded by the
 * isNeedQuery flag set just before registration.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;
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

public class SinglePermission {

    private Activity curActivity;
    /**
     * Set right before the lifecycle listener is registered and cleared by the listener when it
     * reports, so only one report follows a settings jump.
     */
    private boolean isNeedQuery;

    public SinglePermission(Activity curActivity) {
        this.curActivity = curActivity;
    }


    public void execute(PermissionRequest request, PermissionCallBack callBack) {

        UpPermissionLog.logger().debug("single permission execute");
        showRequestDialog(request, callBack);

    }

    private void showRequestDialog(PermissionRequest request, PermissionCallBack callBack) {

        SinglePermissionDialog dialog = new SinglePermissionDialog(curActivity);
        dialog.show();
        // Fills the already shown dialog from the request. Its two buttons drive every outcome
        // below.
        dialog.update(request);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {

                // Runs on the missing names before the no-need entries are appended to the same
                // list.
                PermissionUtil.updateLocationRequestTime(request.getDisAllowed());
                //将不需要申请的加入缺少权限
                request.getDisAllowed().addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("single request onCancelClick, getAllowed {}, getDisAllowed {}", request.getAllowed(), request.getDisAllowed());
                // Cancel always reports failure, whatever the lists hold.
                callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
            }

            @Override
            public void onAgreeClick() {

                if (PermissionUtil.isSystemUnderSix()) {
                    //低于6.0直接跳转权限管理
                    UpPermissionLog.logger().debug("single request system under six jump permission manager");
                    // Without runtime prompts below 6.0, the result comes from re-reading
                    // requestSet after the user returns.
                    PermissionUtil.jumpPermissionManager(curActivity);
                    isNeedQuery = true;
                    UpPermissionLog.logger().debug("single request system under six dealNoAskSituation");
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                } else {
                    requestPermission(callBack, request);
                }
            }
        });

    }

    private void requestPermission(PermissionCallBack callBack, PermissionRequest request) {

        // These are the request's own lists, and every branch below edits them in place before
        // reporting.
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        List<String> noAskList = request.getNoAskList();
        List<String> noNeedRequestList = request.getNoNeedRequestList();
        List<Permission> requestList = request.getDisAllowGroup();

        // An empty group list leaves nothing to prompt for. It is reported as a failed operation
        // rather than as a result.
        if (requestList == null || requestList.isEmpty()) {
            //请求为空，发生错误
            UpPermissionLog.logger().error("single permission request disallowed group error {}", requestList);
            callBack.onError(new PermissionError(PermissionError.ErrorCode.OPERATE_FAIL, PermissionError.ErrorInfo.OPERATE_FAIL));
            return;
        }

        // 取第一个缺少权限组的权限字符串
        String[] requestStr = request.getDisAllowGroup().get(0).getPermissionStr();


        UpPermissionLog.logger().debug("single permission start request disallowed = {}, request = {}", disAllowed, requestStr);
        Observable.create(new ObservableOnSubscribe<RxPermissions>() {
            @Override
            public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                emitter.onNext(new RxPermissions(curActivity));
            }
        }).flatMap(new Function<RxPermissions, ObservableSource<com.tbruyelle.rxpermissions2.Permission>>() {
            @Override
            public ObservableSource<com.tbruyelle.rxpermissions2.Permission> apply(RxPermissions rxPermissions) throws Exception {
                // requestEachCombined folds every string of the group into one result, which is
                // granted only when all strings are granted. So one emission carries the outcome
                // for the whole group.
                return rxPermissions.requestEachCombined(requestStr);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(permission -> {

            UpPermissionLog.logger().debug("single permission request permission result is {}", permission);
            if (permission.granted) {

                //全部通过，移到allowed当中
                for (String str : requestStr) {
                    // Only strings actually removed from disAllowed are added, so a string absent
                    // from disAllowed never enters allowed.
                    if (disAllowed.remove(str)) {
                        allowed.add(str);
                    }
                }
                PermissionUtil.clearLocationRequestRecord(allowed);
                // Computed before the append, because appending makes disAllowed non-empty
                // whenever no-need entries exist. Example: the group is granted and disAllowed is
                // now empty, but noNeed holds one name; the result is false and that name is
                // reported as missing.
                boolean isAllAllowed = disAllowed.isEmpty() && noNeedRequestList.isEmpty();
                disAllowed.addAll(noNeedRequestList);
                // Success needs no remaining missing permission and an empty no-need list: any
                // entry in either makes the result false.
                callBack.onResult(isAllAllowed, allowed, disAllowed);

            } else {

                // The combined result's name joins the group's strings with commas, hence the
                // split and the trim below.
                String[] result = permission.name.split(",");
                UpPermissionLog.logger().debug("single permission request result str is {}", (Object[]) result);
                boolean isNoAsk = false;
                for (String str : result) {
                    // One no-ask string is enough to treat the whole group as blocked.
                    if (noAskList.contains(str.trim())) {
                        UpPermissionLog.logger().debug("single permission request {} in noAsk List", str);
                        isNoAsk = true;
                        break;
                    }
                }

                //不再询问，需要跳转到权限管理界面
                if (isNoAsk && (!permission.shouldShowRequestPermissionRationale)) {
                    UpPermissionLog.logger().debug("single request jump permission manager");
                    // Both conditions are needed: a string in the no-ask list and no rationale
                    // offered now. A string that can still be explained falls to the plain failure
                    // branch.
                    PermissionUtil.jumpPermissionManager(curActivity);
                    isNeedQuery = true;
                    UpPermissionLog.logger().debug("single dealNoAskSituation");
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                } else {
                    UpPermissionLog.logger().debug("single request onResult allowed = {} disallowed = {}", allowed, disAllowed);
                    PermissionUtil.clearLocationRequestRecord(allowed);
                    // Location records are cleared for granted names and stamped for still-missing
                    // ones before the no-need names join disAllowed.
                    PermissionUtil.updateLocationRequestTime(disAllowed);
                    disAllowed.addAll(noNeedRequestList);
                    // Reports failure even if other groups were already allowed, since the
                    // requested group was refused.
                    callBack.onResult(false, allowed, disAllowed);
                }
            }


        }, e -> {
            UpPermissionLog.logger().error("single request permission error", e);
            // On a stream error the no-need names are still appended before the failure is
            // reported.
            disAllowed.addAll(noNeedRequestList);
            callBack.onResult(false, allowed, disAllowed);
        });
    }


    /**
     * Same one-shot resume listener as in MultiPermission, scoped to curActivity; it re-reads the
     * whole requestSet, on resume or else when curActivity is destroyed.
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

                UpPermissionLog.logger().debug("single request onActivityResumed activity is {}", activity.getClass().getName());
                if (activity == curActivity && isNeedQuery) {
                    UpPermissionLog.logger().debug("single request onActivityResumed query permission result");
                    // Cleared and unregistered first, so a later resume or the destroy callback
                    // finds the flag false and reports nothing.
                    isNeedQuery = false;
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    ArrayList<String> allowed = new ArrayList<>();
                    List<String> disAllowed = new ArrayList<>();

                    //根据权限是否允许拆分
                    PermissionUtil.splitPermission(activity, requestSet, allowed, disAllowed);
                    UpPermissionLog.logger().debug("single request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                    PermissionUtil.clearLocationRequestRecord(allowed);
                    PermissionUtil.updateLocationRequestTime(disAllowed);
                    // Rebuilt from the whole requestSet, so groups beyond the one just requested
                    // are included, and no-need names are not appended.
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
                    // Needed when the flag was already false, because the resume branch then
                    // returned without unregistering.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

}
