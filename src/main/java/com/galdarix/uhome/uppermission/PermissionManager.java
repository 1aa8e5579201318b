/*
 * Process-wide singleton that loads the permission wording config and then routes checks and
 * requests. initialize must succeed first; until then the request entry points report
 * NO_INITIALIZED_CONFIG or return an erroring Observable. PermissionUtil.convertPermissionRequest
 * splits a request into already-allowed, still-to-ask and no-need lists. The request then either
 * finishes at once, goes to the system dialog through RxPermissions, or goes to the
 * SinglePermission or MultiPermission custom dialogs, depending on the config's showCustomAlert
 * flag. Context-based requests are parked in requestActionMap for PermissionActivity to take back
 * by the id passed in its intent.
 */
package com.galdarix.uhome.uppermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uppermission.activity.PermissionActivity;
import com.galdarix.uhome.uppermission.activity.RequestPermissionAction;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.config.MultiDocManager;
import com.galdarix.uhome.uppermission.config.PermissionDocConfig;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.executor.CheckPermission;
import com.galdarix.uhome.uppermission.executor.MultiPermission;
import com.galdarix.uhome.uppermission.executor.OpenSystemPermission;
import com.galdarix.uhome.uppermission.executor.QuerySystemPermission;
import com.galdarix.uhome.uppermission.executor.SinglePermission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.trace.TraceProvider;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionManager {
    private Context appContext;
    /**
     * volatile so that the unsynchronized request methods see the flag set inside the synchronized
     * initialize.
     */
    private volatile boolean isInit;
    /**
     * Pending context-based requests, keyed by the decimal string of the action's hashCode, the
     * same id placed in the PermissionActivity intent; entries stay until removeAction takes them
     * out.
     */
    private final Map<String, RequestPermissionAction> requestActionMap = new ConcurrentHashMap<>();

    //配置界面相关
    private static final String CONFIG_MODULE_NAME = "Permissions";
    public static final String CONFIG_DEFAULT_LANG = "zh";
    private PermissionDocConfig permissionDocConfig;

    //TraceProvider
    private TraceProvider traceProvider;

    public static final String REQUEST_ACTION_ID = "requestActionId";

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PermissionManager instance = new PermissionManager();
    }

    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return PermissionManager.SingletonHolder.instance;
    }

    /**
     * 初始化PermissionManager的Application上下文，以及SingleDocManager和MultiManager数据
     * @param context
     */
    public synchronized void initialize(Context context) {
        // If the config cannot be read, isInit stays false and a later call retries the whole
        // load; the application context is stored either way.
        if (!isInit) {
            this.appContext = context.getApplicationContext();
            UpPermissionLog.initialize();
            initConfigData();
            if (permissionDocConfig != null) {
                isInit = true;
                // Both doc managers are filled from the same config object that showCustomAlert is
                // later read from.
                initSinglePermissionDoc();
                initMultiPermissionDoc();
            } else {
                UpPermissionLog.logger().error("PermissionManager init permission doc config error");
            }
        } else {
            UpPermissionLog.logger().debug("PermissionManager already initialized");
        }

    }

    private void initConfigData() {
        UpConfigManager configManager =  UpConfigManager.getInstance();
        // A null result here leaves the manager uninitialized, which initialize checks right after
        // this call.
        permissionDocConfig =  configManager.optConfigData(CONFIG_MODULE_NAME, PermissionDocConfig.class);
    }

    private void initSinglePermissionDoc() {
        SingleDocManager.getInstance().initialize(permissionDocConfig);
    }

    private void initMultiPermissionDoc() {
        MultiDocManager.getInstance().initialize(permissionDocConfig);
    }

    /**
     * 判断是否已经初始化
     *
     * @return
     */
    public boolean isInitialized() {
        return isInit;
    }

    /**
     * 权限检测
     *
     * @param context       上下文
     * @param permissionSet 需要检测的权限
     * @param back          检测结果回调
     */
    public void checkPermission(Context context, EnumSet<Permission> permissionSet, PermissionCallBack back) {
        // Checking works even before initialize. The proxy keeps the caller's context, while
        // CheckPermission uses the application context once one has been stored.
        PermissionCallBackProxy proxy  = new PermissionCallBackProxy(context,permissionSet,back);
        Context realContext = appContext != null ? appContext : context;
        new CheckPermission(realContext).execute(permissionSet,proxy);
    }

    /**
     * 使用RxJava接口权限申请
     *
     * @param activity
     * @param permissionSet
     * @return
     */
    public Observable<Boolean> requestObserverPermission(final Activity activity, final EnumSet<Permission> permissionSet) {
        return requestObserverPermission(activity, permissionSet, true);
    }

    /**
     * 使用RxJava接口权限申请
     *
     * @param activity
     * @param permissionSet
     * @param needAsk       是否需要打开配置界面
     * @return
     */
    public Observable<Boolean> requestObserverPermission(final Activity activity, final EnumSet<Permission> permissionSet, boolean needAsk) {
        // Logging is initialized here because initialize may never have run, and the Observable
        // errors instead of emitting.
        if (!isInit) {
            UpPermissionLog.initialize();
            UpPermissionLog.logger().debug("requestPermission PermissionManager not initialized onError");
            return Observable.error(new Throwable("please initialize PermissionManager first"));
        }
        UpPermissionLog.logger().debug("requestObserverPermission start");
        // Without custom alerts, the request is converted with needAsk fixed to true, ignoring the
        // argument, and its result comes straight from RxPermissions without a
        // PermissionCallBackProxy.
        if (!permissionDocConfig.isShowCustomAlert()) {
            PermissionRequest request = PermissionUtil.convertPermissionRequest(activity, permissionSet, true);
            return noCustomDialogRequest(activity, request);
        } else {
            // With custom alerts, the callback request runs on subscription, on the main thread.
            // It emits isAllowed once and completes, or errors with the PermissionError's text.
            return Observable.<Boolean>create(emitter -> requestPermission(activity, permissionSet, new PermissionCallBack() {
                @Override
                public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
                    UpPermissionLog.logger().debug("requestObserverPermission isAllowed = {}, allowed = {}, disAllowed = {}",
                            isAllowed, allowed, disAllowed);
                    emitter.onNext(isAllowed);
                    emitter.onComplete();
                }

                @Override
                public void onError(PermissionError error) {
                    UpPermissionLog.logger().debug("requestObserverPermission error {}", error);
                    emitter.onError(new Throwable(error.toString()));
                }
            }, needAsk)).subscribeOn(AndroidSchedulers.mainThread());
        }
    }


    /**
     * Asks the system only for the still-to-ask strings; RxPermissions' request emits true only if
     * all of them are granted. A null or empty list means nothing is left to ask, so true is
     * emitted at once.
     */
    private Observable<Boolean> noCustomDialogRequest(Activity activity, PermissionRequest request) {
        UpPermissionLog.logger().debug("noCustomDialogRequest start");
        List<String> requestList = request.getDisAllowed();
        UpPermissionLog.logger().debug("noCustomDialogRequest requestList = {}", requestList);
        if (requestList != null && requestList.isEmpty() == false) {
            return new RxPermissions(activity).request(requestList.toArray(new String[]{}));
        } else {
            //列表为空表示没有需要申请的权限，因此这里返回true
            UpPermissionLog.logger().debug("noCustomDialogRequest requestList is empty, return true");
            return Observable.just(true);
        }
    }


    /**
     * Callback form of the system-dialog path, run on the main thread; it always ends in
     * proxy.onResult, including when the stream errors.
     */
    private void noCustomDialogRequest(Activity activity, PermissionRequest request, PermissionCallBack proxy) {

        Observable<Boolean> observable = noCustomDialogRequest(activity, request);
        observable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                //success
                (result) -> {
            UpPermissionLog.logger().debug("noCustomDialogRequest result is {}", result);
            List<String> noNeedRequestList = request.getNoNeedRequestList();
            // On a full grant, the already-allowed and asked strings all count as allowed, but
            // no-need strings are reported as denied. For example, allowed [CAMERA], asked
            // [RECORD_AUDIO] and no-need [] give onResult(true, [CAMERA, RECORD_AUDIO], []).
            if (result) {
                // A copy, so appending the asked strings leaves the request's own allowed list
                // unchanged.
                List<String> allowed = new ArrayList<>(request.getAllowed());
                allowed.addAll(request.getDisAllowed());
                //清除位置权限的记录
                PermissionUtil.clearLocationRequestRecord(allowed);
                UpPermissionLog.logger().debug("noCustomDialogRequest allowed is {}", allowed);
                //无需申请列表里面的权限算作不允许
                proxy.onResult(noNeedRequestList.isEmpty(), allowed, noNeedRequestList);
            } else {
                // On any denial, the whole request set is checked again against the system so the
                // split reflects what the user granted. Granted location strings have their record
                // cleared, and denied ones get a new request time.
                List<String> allowed = new ArrayList<>();
                List<String> dis = new ArrayList<>();
                PermissionUtil.splitPermission(activity, request.getRequestSet(), allowed, dis);
                //清除位置权限的记录
                PermissionUtil.clearLocationRequestRecord(allowed);
                //更新位置权限记录
                PermissionUtil.updateLocationRequestTime(dis);
                UpPermissionLog.logger().debug("noCustomDialogRequest allowed is {}, dis is {}", allowed, dis);
                proxy.onResult(false, allowed, dis);
            }
        },
                //error
                (error) -> {
                    UpPermissionLog.logger().error("noCustomDialogRequest error", error);
                    // On a stream error, no-need strings are appended to disAllowed and the result
                    // is false, with the allowed list from the initial split.
                    List<String> dis = request.getDisAllowed();
                    dis.addAll(request.getNoNeedRequestList());
                    proxy.onResult(false, request.getAllowed(), request.getDisAllowed());
                }
        );
    }

    /**
     * 使用回调方式申请权限
     *
     * @param activity
     * @param permissionSet
     * @param back
     */
    public void requestPermission(Activity activity, EnumSet<Permission> permissionSet, PermissionCallBack back) {
        requestPermission(activity, permissionSet, back, true);
    }

    /**
     * 使用回调方式申请权限
     *
     * @param activity
     * @param permissionSet
     * @param back
     * @param needAsk       当全部无需申请或者配置时是否需要打开配置页面
     */
    public void requestPermission(Activity activity, EnumSet<Permission> permissionSet, PermissionCallBack back, boolean needAsk) {
        // The proxy is built first so that even the early errors below reach the caller through
        // it.
        PermissionCallBackProxy proxy = new PermissionCallBackProxy(activity,permissionSet,back);
        if (!isInit) {
            UpPermissionLog.initialize();
            UpPermissionLog.logger().debug("requestPermission PermissionManager not initialized onError");
            proxy.onError(new PermissionError(PermissionError.ErrorCode.NO_INITIALIZED_CONFIG,
                    PermissionError.ErrorInfo.NO_INITIALIZED_CONFIG));
            return;
        }

        // The check looks only at the MEDIA group constant, against STORAGE and STORAGE_R.
        if (permissionSet.contains(Permission.MEDIA) && (permissionSet.contains(Permission.STORAGE) ||
                permissionSet.contains(Permission.STORAGE_R))) {
            UpPermissionLog.logger().debug("requestPermission can not request media and storage permission both");
            proxy.onError(new PermissionError(PermissionError.ErrorCode.NO_SUPPORT_MEDIA_STORAGE_BOTH,
                    PermissionError.ErrorInfo.NO_SUPPORT_MEDIA_STORAGE_BOTH));
            return;
        }
        UpPermissionLog.logger().debug("requestPermission start");

        // This split decides every branch below; needAsk is handed to the conversion.
        PermissionRequest request = PermissionUtil.convertPermissionRequest(activity, permissionSet, needAsk);
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        List<String> noAsk = request.getNoAskList();
        List<Permission> requestGroup = request.getRequestGroupList();
        List<Permission> disAllowGroup = request.getDisAllowGroup();
        List<String> noNeedAsk = request.getNoNeedRequestList();
        UpPermissionLog.logger().debug("requestPermission convert request allowed = {}, " +
                        "disAllowed = {}, " +
                        "noAsk = {}, " +
                        "group = {}, " +
                        "disAllowGroup = {}, " +
                        "noNeed = {}",
                allowed, disAllowed, noAsk, requestGroup, disAllowGroup, noNeedAsk
        );
        // Nothing is left to ask, so no-need strings are added to disAllowed, and isAllowed is
        // true only if both lists are empty. For example, allowed [CAMERA] and no-need
        // [READ_PHONE_STATE] give onResult(false, [CAMERA], [READ_PHONE_STATE]).
        if (disAllowed.isEmpty()) {
            //可以允许的直接返回
            UpPermissionLog.logger().debug("requestPermission no disAllowed onResult allowed = {}", allowed);
            disAllowed.addAll(noNeedAsk);
            proxy.onResult(disAllowed.isEmpty(), allowed, disAllowed);
            return;
        } else {
            // A false result has already sent NO_CONFIG to the proxy, so the method just stops.
            if (!checkConfigured(proxy, request)) {
                return;
            }
        }
        boolean showCustomDialog = permissionDocConfig.isShowCustomAlert();
        UpPermissionLog.logger().debug("requestPermission isShowCustomDialog={}", showCustomDialog);
        // showCustomAlert is read again here; checkConfigured reads the same flag.
        if (!showCustomDialog) {
            //使用系统弹框
            noCustomDialogRequest(activity, request, proxy);
        } else {
            //使用自定义弹窗
            if (request.isSingleRequest()) {
                //单个权限
                new SinglePermission(activity).execute(request, proxy);
            } else {
                //多个权限
                new MultiPermission(activity).execute(request, proxy);
            }

        }


    }

    /**
     * Returns true when custom alerts are off, since system dialogs need no configured wording. A
     * single request looks up its first group in SingleDocManager. A multi request needs every
     * group configured in MultiDocManager and stops at the first one missing.
     */
    private boolean checkConfigured(PermissionCallBack proxy, PermissionRequest request) {
        if (!permissionDocConfig.isShowCustomAlert()) {
            return true;
        }
        List<Permission> requestGroup = request.getRequestGroupList();
        boolean isConfigured = false;
        if (request.isSingleRequest()) {
            // Relies on a single request having at least one group in its list.
            Permission permission = requestGroup.get(0);
            isConfigured = SingleDocManager.getInstance().isPermissionConfigured(permission);
            UpPermissionLog.logger().debug("permission manager single checkConfigured permission = {}, isConfig = {}",
                    permission.name(), isConfigured);
        } else {
            //需要都配置了
            isConfigured = true;
            for (Permission permission : requestGroup) {
                isConfigured = MultiDocManager.getInstance().isPermissionConfigured(permission);
                if (!isConfigured) {
                    UpPermissionLog.logger().debug("permission manager multi checkConfigured permission = {}, isConfig = false",
                            permission.name());
                    break;
                }
            }
        }
        if (!isConfigured) {
            proxy.onError(new PermissionError(PermissionError.ErrorCode.NO_CONFIG,
                    PermissionError.ErrorInfo.NO_CONFIG));
            return false;
        }
        return true;
    }

    /**
     * Passes the raw option string straight to OpenSystemPermission. A null or empty string is
     * rejected with the same NO_INITIALIZED_CONFIG code as the uninitialized case.
     */
    public void openSystemPermission(Activity activity, String permissions, SinglePermissionCallBack back) {
        if (!isInit) {
            UpPermissionLog.initialize();
            UpPermissionLog.logger().debug("openSystemPermission PermissionManager not initialized onError");
            back.onError(new PermissionError(PermissionError.ErrorCode.NO_INITIALIZED_CONFIG,
                    PermissionError.ErrorInfo.NO_INITIALIZED_CONFIG));
            return;
        }
        if (permissions == null || permissions.isEmpty()) {
            UpPermissionLog.logger().debug("openSystemPermission PermissionManager permission not allow  null");
            back.onError(new PermissionError(PermissionError.ErrorCode.NO_INITIALIZED_CONFIG,
                    PermissionError.ErrorInfo.NO_INITIALIZED_CONFIG));
            return;
        }
        OpenSystemPermission.getInstance().execute(activity, permissions, back);
    }

    /**
     * The caller's callback is used directly, not wrapped in a PermissionCallBackProxy, so query
     * results skip handlePermissionCallBackResult.
     */
    public void querySystemPermission(Activity context, ArrayList<String> permissions, PermissionCallBack back) {

        if (!isInit) {
            UpPermissionLog.initialize();
            UpPermissionLog.logger().debug("openSystemPermission PermissionManager not initialized onError");
            back.onError(new PermissionError(PermissionError.ErrorCode.NO_INITIALIZED_CONFIG,
                    PermissionError.ErrorInfo.NO_INITIALIZED_CONFIG));
            return;
        }

        new QuerySystemPermission().execute(context, permissions, back);
    }

    /**
     * 使用回调方式申请权限，通过透明页 PermissionActivity 发起申请
     *
     * @param context
     * @param permissionSet
     * @param back
     */
    public void requestPermissionWithContext(Context context, EnumSet<Permission> permissionSet, PermissionCallBack back) {
        requestPermissionWithContext(context, permissionSet, back, true);
    }

    /**
     * 使用回调方式申请权限，通过透明页 PermissionActivity 发起申请
     *
     * @param context
     * @param permissionSet
     * @param back
     * @param needAsk       当全部无需申请或者配置时是否需要打开配置页面
     */
    public void requestPermissionWithContext(Context context, EnumSet<Permission> permissionSet, PermissionCallBack back, boolean needAsk) {
        PermissionCallBackProxy proxy = new PermissionCallBackProxy(context,permissionSet,back);

        if (!isInit) {
            UpPermissionLog.initialize();
            UpPermissionLog.logger().debug("requestPermissionWithContext PermissionManager not initialized onError");
            proxy.onError(new PermissionError(PermissionError.ErrorCode.NO_INITIALIZED_CONFIG,
                    PermissionError.ErrorInfo.NO_INITIALIZED_CONFIG));
            return;
        }
        UpPermissionLog.logger().debug("requestPermissionWithContext start");
        //提供一个上下文PermissionActivity用申请权限
        RequestPermissionAction action = new RequestPermissionAction(permissionSet, proxy, needAsk);
        requestActionMap.put(String.valueOf(action.hashCode()), action);
        jumpToPermissionActivity(context, action);
    }


    /**
     * 移除对应的请求
     *
     * @param requestActionId
     * @return
     */
    public RequestPermissionAction removeAction(String requestActionId) {
        // Returns null for an unknown or already-removed id, so each action can be taken out only
        // once.
        return requestActionMap.remove(requestActionId);
    }

    /**
     * 跳转到透明页 PermissionActivity 请求权限
     *
     * @param context
     * @param requestPermissionAction
     */
    private void jumpToPermissionActivity(Context context, RequestPermissionAction requestPermissionAction) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(REQUEST_ACTION_ID, String.valueOf(requestPermissionAction.hashCode()));
        // NEW_TASK is required for a non-Activity context, such as the application context, to
        // start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only stored and handed back by getTraceProvider; this class does not read it.
     */
    public void setTraceProvider(TraceProvider traceProvider) {
        this.traceProvider = traceProvider;
    }

    public TraceProvider getTraceProvider() {
        return this.traceProvider;
    }
}
