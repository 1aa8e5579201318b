/*
 * Refreshes, after an app upgrade, the locally stored resources that are in active use by
 * re-issuing the queries that originally fetched them. execute loads the active resources that
 * AutoUpdateFilter accepts, looks up their stored queries, and splits them into device conditions
 * and per-type name lists. Each group is then requested one query at a time on the daemon
 * scheduler. When setFirstStartTryAgain has armed isFirstStartAfterUpgrade, each group's
 * completion sets its own finish flag. Once both flags are set, checkUpgradeAllFinish clears the
 * armed flag, switches isImmediate on and schedules execute again after 30 seconds, and that
 * second pass never schedules a third.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.request.UpRequestDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps no per-run results: each execute call rebuilds its condition lists, and only the four
 * atomic flags carry state between runs and across the scheduler threads that finish them.
 */
public class UpAutoUpgradeLocalResTask { //自动升级时，更新本地资源里面使用了的资源
    private UpResourceManager resourceManager;
    private UpResourceScheduler  scheduler;
    private UpResourceRepository repository;
    private UpRequestDelegate requestDelegate;
    /**
     * Sent as the app version on every normal-resource batch request; it stays null if
     * setAppVersion is not called before execute.
     */
    private String appVersion;

    /**
     * Armed only by setFirstStartTryAgain and cleared only by the compareAndSet in
     * checkUpgradeAllFinish; while it is false, the finish callbacks leave the finish flags
     * untouched.
     */
    private final AtomicBoolean isFirstStartAfterUpgrade = new AtomicBoolean(false);//当前是否为升级后第一次启动
    /**
     * Passed as the last argument of every request and read when each request is subscribed; it is
     * false on the first pass and is set true just before the delayed second pass is scheduled.
     */
    private final AtomicBoolean isImmediate = new AtomicBoolean(false);//是否立即更新本地资源

    /**
     * This flag and isNormalUpdateFinish are each set when their group completes, or has nothing
     * to do, during an armed run; checkUpgradeAllFinish needs both to be true and then resets both
     * to false.
     */
    private final AtomicBoolean isDeviceUpdateFinish = new AtomicBoolean(false);
    private final AtomicBoolean isNormalUpdateFinish = new AtomicBoolean(false);


    UpAutoUpgradeLocalResTask(UpResourceManager resourceManager, UpResourceScheduler  scheduler, UpResourceRepository repository, UpRequestDelegate requestDelegate) {
        this.resourceManager = resourceManager;
        this.scheduler = scheduler;
        this.repository = repository;
        this.requestDelegate = requestDelegate;
    }

    public void setAppVersion(String appVersion){
        this.appVersion = appVersion;
    }

    /**
     * Must be set to true before the first execute's requests finish, because each finish callback
     * reads the flag at the moment it runs.
     */
    public void setFirstStartTryAgain(boolean firstStartTryAgain) {
        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask setFirstStartTryAgain : {}", firstStartTryAgain);
        isFirstStartAfterUpgrade.set(firstStartTryAgain);
    }

    /**
     * Returns as soon as both pipelines are subscribed; neither group waits for the other, and
     * their completion is joined only through the finish flags.
     */
    void execute() {

        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask execute start");

        List<UpResourceCondition.DeviceCondition> deviceConditions = new ArrayList<>();
        Map<String, List<String>> resourceNames = new HashMap<>();

        List<UpResourceInfo> allResources = repository.getEntireList(new AutoUpdateFilter());
        // An empty list returns before either finish callback runs, so this call schedules no
        // delayed second pass.
        if (allResources.isEmpty()) {//第一次安装不需要更新
            return;//TDO 有可能当前没有资源使用或者还没有走下载资源流程
        }

        //区分设备资源和普通资源,并填充
        parseResourceConditions(deviceConditions, resourceNames, allResources);

        UpResourceLog.logger().info("UpAutoUpgradeLocalResTask parseResourceConditions " +
                "resourceNames={},deviceConditions={}", resourceNames, deviceConditions);

        updateDeviceResourceList(deviceConditions);//更新设备资源
        updateNormalResourceList(resourceNames);//更新普通资源

    }


    /**
     * Accepts an active resource only when it is not a theme resource and its type is none of the
     * excluded ones, so only queries for the remaining types are replayed.
     */
    class AutoUpdateFilter implements UpResourceFilter {

        @Override
        public boolean accept(UpResourceInfo source) {
            UpResourceType type = UpResourceType.fromText(source.getType());
            return source.isActive()
                    && type != UpResourceType.DEVICE_CONFIG//设备资源
                    && type != UpResourceType.CONFIG_APP //配置文件
                    && !source.isThemeRes()//皮肤的资源
                    && type != UpResourceType.VIDEO//视频库资源
                    && type != UpResourceType.APP_FUNC_MODEL
                    && type != UpResourceType.ROUTES//外站url
                    && type != UpResourceType.PICTURE//图片资源
                    && type != UpResourceType.AUDIO
                    && type != UpResourceType.OTHER
                    && type != UpResourceType.CONFIG_FILE
                    ;
        }
    }


    private void updateDeviceResourceList(List<UpResourceCondition.DeviceCondition> deviceConditions) {
        // An empty group still reports itself finished, so the join in checkUpgradeAllFinish is
        // not left waiting on it.
        if (deviceConditions.isEmpty()) {
            onDeviceUpdateFinish();
            return;
        }

        // concatMapDelayError subscribes to one request Observable at a time and moves on only
        // after it completes. An error is held until every condition has been tried, and then the
        // error consumer runs instead of the completion action, so the finish flag is not set on
        // that path.
        Observable.fromIterable(deviceConditions)
                .concatMapDelayError(new Function<UpResourceCondition.DeviceCondition, ObservableSource<UpResourceResult<List<UpResourceInfo>>>>() {
                    @Override
                    public ObservableSource<UpResourceResult<List<UpResourceInfo>>> apply(UpResourceCondition.DeviceCondition deviceCondition) throws Exception {
                        return requestDeviceResource(deviceCondition);
                    }
                })
                .subscribeOn(scheduler.daemon())
                .subscribe(new Consumer<UpResourceResult<List<UpResourceInfo>>>() {
                    @Override
                    public void accept(UpResourceResult<List<UpResourceInfo>> listUpResourceResult) throws Exception {
                        // The null check only guards the log call; the results are not otherwise
                        // used here.
                        if (listUpResourceResult != null) {
                            UpResourceLog.logger().info("UpAutoUpgradeLocalResTask requestDeviceResList result={}", listUpResourceResult.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask requestDeviceResList throwable=" + throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask requestDeviceResList finish!");
                       onDeviceUpdateFinish();
                    }
                });

    }

    private void onDeviceUpdateFinish() {
        // On an unarmed run, including the delayed second pass, completion is ignored, which keeps
        // the rerun from scheduling itself again.
        if(!isFirstStartAfterUpgrade.get()){
            return;
        }
        isDeviceUpdateFinish.set(true);
        checkUpgradeAllFinish();
    }

    /**
     * Wraps the callback-based manager call in an Observable that emits the single result and then
     * completes, which is what lets concatMapDelayError advance to the next condition.
     */
    private Observable<UpResourceResult<List<UpResourceInfo>>> requestDeviceResource(final UpResourceCondition.DeviceCondition deviceCondition) {
        return Observable.create(new ObservableOnSubscribe<UpResourceResult<List<UpResourceInfo>>>() {
            @Override
            public void subscribe(final ObservableEmitter<UpResourceResult<List<UpResourceInfo>>> emitter) throws Exception {
                resourceManager.requestDeviceResList(deviceCondition, new UpResourceListCallback() {
                    @Override
                    public void onResult(UpResourceResult<List<UpResourceInfo>> listUpResourceResult) {
                            emitter.onNext(listUpResourceResult);
                            emitter.onComplete();
                    }
                }, isImmediate.get());
            }
        });
    }


    /**
     * 要考虑一下是否需要分批次获取。。。
     */
    private void updateNormalResourceList(final Map<String, List<String>> resourceTypeNames) {
        if (resourceTypeNames.isEmpty()) {
            onNormalUpdateFinish();
            return;
        }

        Observable.fromIterable(resourceTypeNames.keySet())
                .concatMapDelayError(new Function<String, ObservableSource<UpResourceResult<List<UpResourceInfo>>>>() {
                    @Override
                    public ObservableSource<UpResourceResult<List<UpResourceInfo>>> apply(final String type) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<UpResourceResult<List<UpResourceInfo>>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<UpResourceResult<List<UpResourceInfo>>> emitter) throws Exception {
                                // Builds one batch condition per type with its names joined by
                                // commas; for example, a type key mapped to [a, b] becomes one
                                // request for "a,b".
                                List<String> names = resourceTypeNames.get(type);
                                UpResourceCondition condition = new UpResourceCondition(UpResourceType.fromText(type),
                                        UpResourceHelper.concat(",", names));
                                condition.setAppVersion(appVersion);
                                // parseResourceConditions skips any stored query carrying this
                                // same marker.
                                condition.setFromFunc(UpResourceCondition.FROM_FUNC_BATCH_NORMAL_RESOURCE);//批量获取
                                requestDelegate.requestResourceList(condition, new UpResourceListCallback() {

                                    @Override
                                    public void onResult(UpResourceResult<List<UpResourceInfo>> listUpResourceResult) {
                                        emitter.onNext(listUpResourceResult);
                                        emitter.onComplete();
                                    }
                                }, isImmediate.get());
                            }
                        });
                    }
                })
                .subscribeOn(scheduler.daemon())
                .subscribe(new Consumer<UpResourceResult<List<UpResourceInfo>>>() {
                    @Override
                    public void accept(UpResourceResult<List<UpResourceInfo>> listUpResourceResult) throws Exception {
                        if (listUpResourceResult != null) {
                            UpResourceLog.logger().info("UpAutoUpgradeLocalResTask updateNormalResList result={}", listUpResourceResult.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask updateNormalResList throwable=" + throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask updateNormalResList finish!");
                       onNormalUpdateFinish();

                    }
                });
    }

    private void onNormalUpdateFinish() {
        if(!isFirstStartAfterUpgrade.get()){
            return;
        }
        isNormalUpdateFinish.set(true);
        checkUpgradeAllFinish();
    }

    /**
     * 从{@link UpResourceQuery#getCondition()}提取信息，填充设备资源和普通资源列表
     * @param deviceConditions 此次提取的设备资源列表
     * @param resourceTypeNames 此次要提取的普通资源列表
     * @param resourceList 当前所有的资源合集
     */
    private void parseResourceConditions(List<UpResourceCondition.DeviceCondition> deviceConditions,
                                         Map<String, List<String>> resourceTypeNames,
                                         List<UpResourceInfo> resourceList){
        /**遍历查找 资源对应的查询记录*/
        List<UpResourceQuery> resourceQueries = repository.batchSearchResourceQuery(resourceList);
        // Device conditions are deduplicated by their raw condition string, so a query shared by
        // several resources produces one device request.
        List<String> visitedCondition = new ArrayList<>();//已经遍历过的筛选条件

        for (UpResourceQuery query:resourceQueries) {//注意，不需要批量获取的资源(特定值，但fromFunc：4)数据需要跳过，否则会被重复更新。
            if( query.getFromFunc() == UpResourceCondition.FROM_FUNC_BATCH_NORMAL_RESOURCE ){
                continue;
            }

            String originCondition = query.getCondition();
            // The parsed map supplies the keys read below: rt for the type, rn for the name, and
            // md, ti, pn, tc and dnt for device conditions.
            Map<String, String> conditionMap = UpResourceHelper.getResourceConditionMap(originCondition);
            if (isDeviceCondition(conditionMap)) {
                UpResourceCondition.DeviceCondition deviceCondition = new UpResourceCondition.DeviceCondition(UpResourceType.fromText(conditionMap.get("rt")),
                        conditionMap.get("md"), conditionMap.get("ti"), conditionMap.get("pn"), conditionMap.get("tc"), conditionMap.get("dnt"));

                if(!visitedCondition.contains(originCondition)) {
                    visitedCondition.add(originCondition);
                    deviceConditions.add(deviceCondition);
                }
            } else {//普通资源
                String resourceType = conditionMap.get("rt");//资源类型
                // A query without a usable rt cannot be grouped by type, so it is dropped.
                if (UpResourceHelper.isBlank(resourceType)) {
                    continue;
                }
                if (resourceTypeNames == null) {
                    resourceTypeNames = new HashMap<>();
                }

                // Names are grouped per rt value and deduplicated; for example, parsed maps {rt:x,
                // rn:a}, {rt:x, rn:b} and {rt:x, rn:a} leave x mapped to [a, b].
                List<String> names = resourceTypeNames.get(resourceType);//要提取的该类型的资源文件集合
                if (names == null) {
                    names = new ArrayList<>();
                }

                String resName = conditionMap.get("rn");//当前解析到的资源名
                if (!names.contains(resName)) {
                    names.add(resName);
                }
                // put is repeated even for a list that is already stored, so a newly created list
                // is always registered.
                resourceTypeNames.put(resourceType, names);
            }
        }
    }

    /**
     * Called from both finish callbacks, possibly on different threads; the compareAndSet lets
     * only one of them schedule the rerun.
     */
    private void checkUpgradeAllFinish() {
        UpResourceLog.logger().error("UpAutoUpgradeLocalResTask checkUpgradeAllFinish isDeviceUpdateFinish ={}, isNormalUpdateFinish = {}", isDeviceUpdateFinish.get(), isNormalUpdateFinish.get());
        if (isDeviceUpdateFinish.get() && isNormalUpdateFinish.get()) {//设备资源和普通资源请求更新结束
            if(isFirstStartAfterUpgrade.compareAndSet(true,false)){
                UpResourceLog.logger().error("UpAutoUpgradeLocalResTask execute second time :{}", isFirstStartAfterUpgrade.get());
                isImmediate.set(true);
                // Both flags are cleared before the rerun, and the rerun's own completions leave
                // them unchanged because the armed flag is now false.
                isDeviceUpdateFinish.set(false);
                isNormalUpdateFinish.set(false);
                // Without a scheduler no rerun is scheduled, although isImmediate has already been
                // switched on.
                if (scheduler != null) {
                    // The delayed execute itself starts on the io scheduler, while the pipelines
                    // it builds still subscribe on the daemon scheduler.
                    scheduler.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            execute();
                        }
                    }, 30 * 1000,
                            TimeUnit.MILLISECONDS);//延迟 30 秒后再执行一次
                }
            }
        }
    }

    /**
     * Any one of the five device keys is enough to classify a condition as a device query; a map
     * holding only rt and rn is treated as a normal resource.
     */
    private boolean isDeviceCondition(Map<String, String> condition) {
        return condition.containsKey("md") ||
                condition.containsKey("ti") ||
                condition.containsKey("pn") ||
                condition.containsKey("tc") ||
                condition.containsKey("dnt")
                ;
    }

}
