/*
 * Manages locally stored resource records and files and refreshes them from a remote data source.
 * requestResourceList looks up a stored query for a condition, then either answers the callback
 * from the database or fetches fresh data on scheduler.io(). The background handler marks which
 * local versions the server now reports as latest and links the query to the returned resources
 * through relationDelegate. cleanLocalData deletes database rows and files on the io scheduler,
 * keeping any resources the caller protects. The shared cleaning flag makes resource requests fail
 * while a clean is running, and most database-facing methods are synchronized on this instance, so
 * they run one at a time.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.UpRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.impl.UpResourceRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class UpResourceRepository {
    private final TimeDelegate timeDelegate;
    private final UpResourceDirectory directory;
    protected final UpResourceDataSource dataSource;
    protected final UpDatabaseDelegate databaseDelegate;
    private final UpResourceReporter resourceReporter;

    private final UpResourceScheduler scheduler;

    /**
     * Set only by tryCleanData through compareAndSet, so at most one clean runs at a time; the
     * request paths read it and reject work while it is true.
     */
    private final AtomicBoolean cleaning;
    /**
     * Milliseconds a stored query stays fresh; zero or a negative value makes isAutoUpdate refresh
     * on every request.
     */
    private final AtomicLong autoUpdateInterval;
    /**
     * When true, every request refreshes in the background and requestResourceList returns null
     * instead of the cached list.
     */
    private final AtomicBoolean grayMode;
    private final UpRelationDelegate relationDelegate;
    /**
     * Chooses the request path: true selects optimizeRequestResourceList, false (the default)
     * selects the fully synchronized originalRequestResourceList.
     */
    private final AtomicBoolean removeLockForRequestResList;

    UpResourceRepository(TimeDelegate timeDelegate, UpResourceDirectory directory,
                         UpResourceDataSource dataSource, UpDatabaseDelegate databaseDelegate,
                         UpResourceReporter resourceReporter, UpResourceScheduler scheduler,
                         long autoUpdateInterval, boolean grayMode) {
        this.timeDelegate = timeDelegate;
        this.directory = directory;
        this.dataSource = dataSource;
        this.databaseDelegate = databaseDelegate;
        this.resourceReporter = resourceReporter;
        this.scheduler = scheduler;

        this.cleaning = new AtomicBoolean(false);
        this.autoUpdateInterval = new AtomicLong(autoUpdateInterval);
        this.grayMode = new AtomicBoolean(grayMode);

        // Built from the same database, time, directory and reporter delegates, so relation writes
        // go to the same store this repository reads.
        this.relationDelegate = new UpResourceRelationDelegate(
                databaseDelegate, timeDelegate, directory, resourceReporter
        );
        this.removeLockForRequestResList = new AtomicBoolean(false);
    }

    public TimeDelegate getTimeDelegate() {
        return timeDelegate;
    }

    public UpDatabaseDelegate getDatabaseDelegate() {
        return databaseDelegate;
    }

    boolean isCleaning() {
        return cleaning.get();
    }

    public long getAutoUpdateInterval() {
        return autoUpdateInterval.get();
    }

    public void setAutoUpdateInterval(long millis) {
        this.autoUpdateInterval.set(millis);
    }

    /**
     * Read on each requestResourceList call, so the change applies to the next request; requests
     * already running keep their path.
     */
    public void setRemoveLockForRequestResList(boolean value){
        UpResourceLog.logger().error("UpResourceRepository setRemoveLockForRequestResList: {}", value);
        removeLockForRequestResList.set(value);
    }

    /**
     * 清空本地数据，如果传入的`keepResList`不为空，则不删除`keepResList`中的数据对应的文件
     *
     * @param keepResList 不需要删除的数据
     */
    synchronized void cleanLocalData(Collection<UpPreloadResourceInfo> keepResList, final UpResourceResultCallback<Void> callback) {
        // The synchronized lock covers only building and subscribing the chain; the delete work
        // runs later on the io scheduler, so overlapping cleans are blocked by the cleaning flag
        // rather than by this lock. The result is delivered on the ui scheduler, and a null
        // callback is allowed.
        tryCleanData(keepResList).subscribeOn(scheduler.io()).observeOn(scheduler.ui())
                .subscribe(new Consumer<UpResourceResult<Void>>() {
                    @Override
                    public void accept(UpResourceResult<Void> result) throws Exception {
                        UpResourceLog.logger().info("清空本地资源数据结果：{}", result);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
    }

    void getLocalDataSizeAsync(final UpResourceResultCallback<Long> callback) {
        // Computes the directory size on the io scheduler and reports it on the ui scheduler with
        // SUCCESS and the byte count.
        Observable.create(new ObservableOnSubscribe<UpResourceResult<Long>>() {
            @Override
            public void subscribe(ObservableEmitter<UpResourceResult<Long>> e) throws Exception {
                long size = directory.getFileSizeBytes();
                e.onNext(createResult(UpResourceResult.ErrorCode.SUCCESS, size, "计算文件大小完成"));
                e.onComplete();
            }
        }).subscribeOn(scheduler.io()).observeOn(scheduler.ui()).subscribe(new Consumer<UpResourceResult<Long>>() {
            @Override
            public void accept(UpResourceResult<Long> longUpResourceResult) throws Exception {
                if (callback != null) {
                    callback.onResult(longUpResourceResult);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike getLocalDataSizeAsync.
     */
    long getLocalDataSize() {
        return this.directory.getFileSizeBytes();
    }

    /**
     * Maps each protected entry to its stored record. An entry with a non-blank version is matched
     * exactly by type, name and version; an entry with a blank version takes the latest installed
     * record for its type and name. Entries with no stored match are dropped, so the result can be
     * shorter than the input. A null or empty input gives an empty list.
     */
    private List<UpResourceInfo> getKeepResPaths(Collection<UpPreloadResourceInfo> keepResList) {
        List<UpResourceInfo> keepResListAllLatest = new ArrayList<>();
        if (keepResList == null || keepResList.isEmpty()) {
            return keepResListAllLatest;
        }
        for (UpPreloadResourceInfo keepRes : keepResList) {
            UpResourceInfo preResInfo = null;
            if (!UpResourceHelper.isBlank(keepRes.getVersion())) {
                preResInfo = this.getResourceInfo(keepRes.getType(), keepRes.getResName(), keepRes.getVersion());
            } else {
                preResInfo = getLatestInstalledInfo(keepRes.getType(), keepRes.getResName());
            }

            if (preResInfo != null) {
                keepResListAllLatest.add(preResInfo);
            }
        }
        return keepResListAllLatest;
    }


    private Observable<UpResourceResult<Void>> tryCleanData(final Collection<UpPreloadResourceInfo> keepResList) {
        // Nothing runs until the observable is subscribed. If another clean already holds the
        // flag, this emits FAILURE at once and deletes nothing.
        return Observable.create(new ObservableOnSubscribe<UpResourceResult<Void>>() {
            @Override
            public void subscribe(ObservableEmitter<UpResourceResult<Void>> observableEmitter) {
                UpResourceResult<Void> result = null;
                if (cleaning.compareAndSet(false, true)) {
                    long nowOfStart = System.currentTimeMillis();
                    UpResourceLog.logger().info("开始清空本地资源数据：{}", nowOfStart);
                    boolean ok = false;
                    try {
                        UpResourceLog.logger().info("清理缓存，查询受保护资源信息开始...");
                        List<UpResourceInfo> keepResListAllLatest = getKeepResPaths(keepResList);
                        UpResourceLog.logger().info("清理缓存，查询受保护资源信息结束...查询到信息为:{}", keepResListAllLatest);
                        UpResourceLog.logger().info("清空本地数据库... 传入受保护资源为：{}", keepResList);
                        // The choice uses the raw keep list, not the resolved one. If every
                        // protected entry fails to resolve, the selective path still runs with an
                        // empty list, so every record, query and relation is treated as unused.
                        if (keepResList == null || keepResList.isEmpty()) {
                            ok = databaseDelegate.emptyAllData();
                        } else {
                            ok = deleteDataWithoutKeepResAndRelation(keepResListAllLatest);
                        }
                        UpResourceLog.logger().info("清空本地数据库...{}", (ok ? "完成" : "出错"));

                        // Files are deleted only after the database clean succeeded, so no stored
                        // row is left pointing at a file that was removed.
                        if (ok) {
                            ok = deleteDirAfterDbClean(keepResListAllLatest);
                        }
                    } catch (Exception e) {
                        UpResourceLog.logger().warn("清空本地资源数据出现异常：" + e.getMessage(), e);
                    } finally {
                        cleaning.set(false);
                    }
                    long nowOfEnd = System.currentTimeMillis();
                    UpResourceLog.logger().info("完成清空本地资源数据：{}，耗时：{}", nowOfStart, nowOfEnd - nowOfStart);

                    result = ok ? createResult(UpResourceResult.ErrorCode.SUCCESS, null, "清空本地资源数据成功") :
                            createResult(UpResourceResult.ErrorCode.FAILURE, null, "清空本地资源数据失败");
                } else {
                    result = createResult(UpResourceResult.ErrorCode.FAILURE, null, "当前正在执行`清空本地数据`操作，不能重复启动此操作！");
                }

                observableEmitter.onNext(result);
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Loads every record, query and relation once and works on these snapshots. Records are
     * matched against the keep list with contains, which relies on UpResourceInfo equality.
     * Queries are deleted first, then relations, then the unused records. Only the query deletion
     * result is returned.
     */
    private boolean deleteDataWithoutKeepResAndRelation(final List<UpResourceInfo> keepResListAllLatest) {
        List<UpResourceInfo> resourceInfos = databaseDelegate.searchResourceList(null, null);
        List<UpResourceQuery> resourceQueries = databaseDelegate.searchAllCondition();
        List<UpResourceRelation> resourceRelations = databaseDelegate.searchAllRelation();

        List<UpResourceInfo> uselessInfoList = UpResourceHelper.filterInfoList(resourceInfos, new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo upResourceInfo) {
                return !keepResListAllLatest.contains(upResourceInfo);
            }
        });

        // Records without an id are skipped, so they protect no query or relation.
        List<Long> resourceIds = getResourceIds(keepResListAllLatest);

        boolean ok = batchDeleteResourceQuery(resourceIds, resourceQueries, resourceRelations);
        batchDeleteRelations(resourceIds, resourceRelations);
        databaseDelegate.batchDeleteResourceInfo(uselessInfoList);

        return ok;
    }

    private boolean deleteDirAfterDbClean(List<UpResourceInfo> keepResListAllLatest) {
        // A null listing of the root means there is nothing to delete, and the method reports
        // success.
        final String rootDir = this.directory.getResourceRootFile();
        FileDelegate fileDelegate = this.directory.getFileDelegate();

        String[] subPaths = fileDelegate.listSubPaths(rootDir);
        boolean ok = true;
        if (subPaths != null) {
            Set<String> latestPath = new HashSet<>();
            for (UpResourceInfo res : keepResListAllLatest) {
                latestPath.add(res.getPath());
            }

            // With no protected paths every top-level entry under the root is deleted.
            if (latestPath.isEmpty()) {
                for (String subPath : subPaths) {
                    UpResourceLog.logger().info("清空本地数据存储目录...{}", subPath);
                    ok = fileDelegate.delete(subPath);
                    UpResourceLog.logger().info("清空本地数据存储目录...{}", (ok ? "完成" : "出错"));
                }
            } else {
                ok = deleteDirKeepRes(fileDelegate, latestPath, subPaths);
            }
        }
        return ok;
    }

    /**
     * Checks two levels below the root. A top-level entry with no children is deleted unless it is
     * itself a protected path. An entry that has at least one protected child keeps its folder and
     * loses only its unprotected children. Any other entry is deleted whole. Example: root/a holds
     * a/1 (protected) and a/2, so only a/2 is removed. Protected paths deeper than the second
     * level are not compared.
     */
    private boolean deleteDirKeepRes(FileDelegate fileDelegate, Set<String> latestPath, String[] subPaths) {
        boolean ok = false;

        for (String subPath : subPaths) {
            String[] resPaths = fileDelegate.listSubPaths(subPath);
            if (resPaths == null || resPaths.length <= 0) {
                ok = deleteNotInKeepRes(fileDelegate, subPath, latestPath);
            } else {
                if (hasKeepRes(latestPath, resPaths)) {
                    for (String resPath : resPaths) {
                        ok = deleteNotInKeepRes(fileDelegate, resPath, latestPath);
                    }
                } else {
                    UpResourceLog.logger().info("无需要保护资源，清空本地数据存储目录...{}", subPath);
                    ok = fileDelegate.delete(subPath);
                    UpResourceLog.logger().info("无需要保护资源，清空本地数据存储目录{}...{}", subPath, (ok ? "完成" : "出错"));
                }
            }
        }
        return ok;
    }

    /**
     * A protected path is left alone and counts as success.
     */
    private boolean deleteNotInKeepRes(FileDelegate fileDelegate, String path, Set<String> latestPath) {
        boolean ok = true;
        if (!latestPath.contains(path)) {
            UpResourceLog.logger().info("清空本地数据存储目录...{}", path);
            ok = fileDelegate.delete(path);
            UpResourceLog.logger().info("清空本地数据存储目录...{}", (ok ? "完成" : "出错"));
        }
        return ok;
    }

    /**
     * Stops scanning at the first child whose path is in the protected set.
     */
    private boolean hasKeepRes(Set<String> latestPath, String[] resPaths) {
        boolean hasKeepRes = false;
        for (String resPath : resPaths) {
            if (latestPath.contains(resPath)) {
                hasKeepRes = true;
                break;
            }
        }
        return hasKeepRes;
    }

    /**
     * 根据开关选择不加锁的优化请求或加锁的原始请求
     */
    public List<UpResourceInfo> requestResourceList(
            UpResourceCondition condition, UpResourceListCallback callback, boolean immediate) {
        // Compares the lock switch against true, so only an explicit true selects the path without
        // the outer lock.
        if(removeLockForRequestResList.get() == true){
            return optimizeRequestResourceList(condition, callback, immediate);
        } else {
            return originalRequestResourceList(condition, callback, immediate);
        }
    }

    /**
     * 请求的原始代码
     */
    public synchronized List<UpResourceInfo> originalRequestResourceList(
            UpResourceCondition condition, UpResourceListCallback callback, boolean immediate) {
        // While a clean runs, the callback gets FAILURE and the caller gets null, without touching
        // the database.
        if (this.isCleaning()) {
            notifyWrongStateResult(callback);
            return null;
        }

        UpResourceQuery query = createQuery(condition);
        // Both timestamps come from timeDelegate. The query is stored later, when the background
        // handler links it to the fetched resources.
        query.setCreateTime(timeDelegate.currentTimeMillis());
        query.setUpdateTime(timeDelegate.currentTimeMillis());
        // The stored query is found by fromFunc, app version and the combined condition string.
        // Its resource list is loaded only when such a query exists, so a first-time condition
        // gives a null list.
        UpResourceQuery localStoredQuery = this.databaseDelegate.searchResourceQuery(condition.getFromFunc(),
                condition.getAppVersion(), condition.combine());
        List<UpResourceInfo> localStoredList = localStoredQuery != null
                ? initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(localStoredQuery)) : null;

        return getUpResourceInfos(condition, callback, immediate, query, localStoredQuery, localStoredList);
    }

    /**
     * 请求的优化代码
     */
    public List<UpResourceInfo> optimizeRequestResourceList(
            UpResourceCondition condition, UpResourceListCallback callback, boolean immediate) {
        // No outer lock is held here; getResourceQuery and getResourceInfo each lock on their own,
        // so another synchronized write may run between the two lookups.
        if (this.isCleaning()) {
            notifyWrongStateResult(callback);
            return null;
        }
        UpResourceQuery query = createQuery(condition);
        query.setCreateTime(timeDelegate.currentTimeMillis());
        query.setUpdateTime(timeDelegate.currentTimeMillis());
        UpResourceQuery localStoredQuery = getResourceQuery(condition);

        List<UpResourceInfo> localStoredList;
        if(localStoredQuery != null){
            localStoredList = initFileAndTimeDelegate(getResourceInfo(localStoredQuery));
        } else {
            localStoredList = null;
        }
        return getUpResourceInfos(condition, callback, immediate, query, localStoredQuery, localStoredList);
    }

    /**
     * Either starts a background refresh, which answers the callback later from the refresh chain,
     * or answers the callback at once from the stored list, with SUCCESS only for a non-empty
     * list. The return value ignores which branch ran: null in gray mode, otherwise the stored
     * list, which may be null. So a caller can get a stale list now and a fresh one later through
     * the callback.
     */
    private List<UpResourceInfo> getUpResourceInfos(UpResourceCondition condition, UpResourceListCallback callback, boolean immediate, UpResourceQuery query, UpResourceQuery localStoredQuery, List<UpResourceInfo> localStoredList) {
        if (isAutoUpdate(immediate, localStoredQuery)) {
            updateInfoListInBackground(condition, query, callback);
        } else if (callback != null) {
            UpResourceResult<List<UpResourceInfo>> result;
            if (localStoredList != null && !localStoredList.isEmpty()) {
                result = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, localStoredList);
            } else {
                UpResourceLog.logger().info("requestResourceList return infoList is null!");
                result = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null);
            }
            callback.onResult(result);
        }
        return this.grayMode.get() ? null : localStoredList;
    }

    /**
     * Uses the same lookup as the request paths but never checks the cleaning flag and never
     * contacts the server. An empty stored list is returned as null.
     */
    public synchronized List<UpResourceInfo> searchResList(
            UpResourceCondition condition) {
        UpResourceQuery query = createQuery(condition);
        query.setCreateTime(timeDelegate.currentTimeMillis());
        query.setUpdateTime(timeDelegate.currentTimeMillis());

        UpResourceQuery localStoredQuery = this.databaseDelegate.searchResourceQuery(condition.getFromFunc(),
                condition.getAppVersion(), condition.combine());
        List<UpResourceInfo> localStoredList = localStoredQuery != null
                ? initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(localStoredQuery)) : null;

        return localStoredList != null && !localStoredList.isEmpty() ? localStoredList : null;
    }

    /**
     * A refresh is needed if any of these holds: the caller asked for it, gray mode is on, no
     * query is stored, the interval is zero or negative, or the interval has elapsed. Example:
     * interval 3600000, stored updateTime 1000, now 3601000, elapsed 3600000 >= 3600000, so
     * refresh.
     */
    private boolean isAutoUpdate(boolean immediate, UpResourceQuery localStoredQuery) {
        UpResourceLog.logger().info("isAutoUpdate immediate:{}, grayMode:{}, localQuery:{}", immediate,
                grayMode.get(), localStoredQuery);
        return immediate || this.grayMode.get() || localStoredQuery == null
                || this.autoUpdateInterval.get() <= 0
                || this.timeDelegate.currentTimeMillis() - localStoredQuery.getUpdateTime() >= this.autoUpdateInterval.get();
    }

    private void updateInfoListInBackground(final UpResourceCondition condition,
                                            final UpResourceQuery query, final UpResourceListCallback callback) {
        // Only subscribeOn is applied, with no observeOn, so the success and error handlers are
        // not moved to the ui scheduler.
        getListObservable(condition).subscribeOn(this.scheduler.io()).subscribe(new Consumer<List<UpResourceInfo>>() {
            @Override
            public void accept(List<UpResourceInfo> infoList) throws Exception {
                handleBackgroundUpdateResult(infoList, query, callback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpResourceLog.logger().warn("getResList FAILURE:" + throwable.getMessage(), throwable);
                if (callback != null) {
                    UpResourceResult<List<UpResourceInfo>> result;
                    // A NotSupportException becomes FAILURE with that exception's ERROR_CODE as
                    // the message; any other error becomes FAILURE with the throwable's message.
                    if (throwable instanceof UpResourceException.NotSupportException) {
                        UpResourceLog.logger().info("request resource info {}, but result is empty.", condition);
                        result = createResult(UpResourceResult.ErrorCode.FAILURE, null, UpResourceException.NotSupportException.ERROR_CODE);
                    } else {
                        result = createResult(throwable);
                    }
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 处理从服务端获取的资源列表，更新数据库并回调结果，子类可重写
     */
    protected void handleBackgroundUpdateResult(List<UpResourceInfo> infoList, UpResourceQuery query, UpResourceListCallback callback) {
        // The serverLatest flags are updated before the relations are written, so rows read after
        // linking already carry the new flags.
        updateDbResInfoServerLatest(infoList);

        // isPreset is false here, in contrast to presetResourceList. A null result from the
        // relation delegate is treated as a database failure.
        List<UpResourceInfo> resInfoList = this.relationResList(query, infoList, false);
        boolean ok = resInfoList != null ? true : false;

        UpResourceLog.logger().info("getResList SUCCESS: update DB result: {}", ok);
        if (callback != null) {

            // On success the callback receives the server list as fetched, not the list returned
            // by the relation step.
            callback.onResult(ok ? createResult(UpResourceResult.ErrorCode.SUCCESS, infoList) :
                    new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.FAILURE,
                            null, "更新数据库失败"));
        }
    }

    /**
     * Device conditions are routed by resource type, with any other device type going to
     * searchDeviceResList. Other conditions are routed by fromFunc, where the batch marker selects
     * the batch search.
     */
    protected Observable<List<UpResourceInfo>> getListObservable(UpResourceCondition condition) {
        Observable<List<UpResourceInfo>> listObservable;
        if (condition instanceof UpResourceCondition.DeviceCondition) {
            if (condition.getResourceType() == UpResourceType.DEVICE_CUSTOM_INFO) {
                listObservable = dataSource.searchDeviceCustomList(((UpResourceCondition.DeviceCondition) condition));
            } else if (condition.getResourceType() == UpResourceType.DEVICE_CONFIG) {
                listObservable = dataSource.searchDeviceConfigResList(((UpResourceCondition.DeviceCondition) condition));
            } else if (condition.getResourceType() == UpResourceType.APP_FUNC_MODEL) {
                listObservable = dataSource.searchAppFuncModelConfig(((UpResourceCondition.DeviceCondition) condition));
            } else {
                listObservable = dataSource.searchDeviceResList(((UpResourceCondition.DeviceCondition) condition));
            }
        } else {
            if (condition.getFromFunc() == UpResourceCondition.FROM_FUNC_BATCH_NORMAL_RESOURCE) {
                listObservable = dataSource.batchSearchNormalResList(condition);
            } else {
                listObservable = dataSource.searchNormalResList(condition);
            }
            // This status query is subscribed right away, when getListObservable is called, not
            // when the returned observable is subscribed. It runs on its own, and its rows are
            // written one by one. Its errors are only logged and never reach the caller's
            // callback.
            dataSource.queryResStatusList(condition)
                    .subscribeOn(this.scheduler.io())
                    .subscribe(new Consumer<List<UpResourceInfo>>() {
                        @Override
                        public void accept(List<UpResourceInfo> infoList) throws Exception {
                            if (infoList != null && !infoList.isEmpty()) {
                                for (UpResourceInfo info : infoList) {
                                    databaseDelegate.updateResourceInfo(info);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            UpResourceLog.logger().warn(throwable.getMessage());
                        }
                    });
        }
        return listObservable;
    }

    /**
     * For each server record, loads every local row with the same type and name. A row whose
     * version equals the server version gets serverLatest 1, and any other row gets 0. Only rows
     * whose flag changes are written. Example: server reports x v2; local x v1 is flagged and x v2
     * is not, so v1 becomes 0, v2 becomes 1, and there are two updates. If two server records
     * share a type and name, the later one decides.
     */
    protected synchronized void updateDbResInfoServerLatest(List<UpResourceInfo> infoList) {
        if (UpResourceHelper.isBlank(infoList)) {
            return;
        }
        long timeNow = System.currentTimeMillis();
        for (UpResourceInfo firstInfo : infoList) {

            List<UpResourceInfo> tempResList = databaseDelegate.searchResourceList(firstInfo.getType(), firstInfo.getName());
            if (UpResourceHelper.isBlank(tempResList)) {
                continue;
            }

            UpResourceLog.logger().info("updateDbResInfoServerLatest, size:{}, tempResList:{} ",
                    tempResList.size(), tempResList);
            for (UpResourceInfo tempRes : tempResList) {
                boolean isChange = false;
                boolean equals = UpResourceHelper.equals(tempRes.getVersion(), firstInfo.getVersion());
                if (equals && !tempRes.isServerLatest()) {
                    isChange = true;
                    tempRes.setServerLatest(1);
                } else if (!equals && tempRes.isServerLatest()) {
                    isChange = true;
                    tempRes.setServerLatest(0);
                }

                if (isChange) {
                    boolean isUpdateSuccess = databaseDelegate.updateResourceInfo(tempRes);
                    UpResourceLog.logger().info("updateDbResInfoServerLatest, update result:{}, resId:{}, resName:{} ",
                            isUpdateSuccess, tempRes.getId(), tempRes.getName());
                }
            }
        }
        UpResourceLog.logger().info("updateDbResInfoServerLatest, spend time:{}ms ",
                System.currentTimeMillis() - timeNow);
    }

    /**
     * Null queries and queries without an id are skipped; if ids repeat, the last query wins.
     */
    public Map<Long, UpResourceQuery> getQueryMap(List<UpResourceQuery> list) {
        if (UpResourceHelper.isBlank(list)) {
            return Collections.emptyMap();
        }
        Map<Long, UpResourceQuery> map = new HashMap<>();
        for (UpResourceQuery query : list) {
            if (query == null || query.getId() == null) {
                continue;
            }
            map.put(query.getId(), query);
        }
        return map;
    }

    /**
     * A null or empty list gives an empty list; null entries and entries without an id are
     * skipped.
     */
    public List<Long> getResourceIds(List<UpResourceInfo> list) {
        if (UpResourceHelper.isBlank(list)) {
            return Collections.emptyList();
        }
        List<Long> ids = new ArrayList<>();
        for (UpResourceInfo info : list) {
            if (info == null || info.getId() == null) {
                continue;
            }
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Groups resource ids by condition id, skipping relations that lack either id. Example:
     * (c1,r1), (c1,r2), (c2,r1) gives {c1:{r1,r2}, c2:{r1}}.
     */
    public Map<Long, Set<Long>> covertRelationsToMap(List<UpResourceRelation> allRelation) {
        if (UpResourceHelper.isBlank(allRelation)) {
            return Collections.emptyMap();
        }
        Map<Long, Set<Long>> map = new HashMap<>();
        for (UpResourceRelation relation : allRelation) {
            if (relation == null) {
                continue;
            }
            Long resourceId = relation.getResourceId();
            Long conditionId = relation.getConditionId();
            if (resourceId == null || conditionId == null) {
                continue;
            }
            Set<Long> resIds = map.get(conditionId);
            if (resIds == null) {
                resIds = new HashSet<>();
                map.put(conditionId, resIds);
            }
            resIds.add(resourceId);
        }
        return map;
    }
    /**
     * Returns the distinct resource ids across all relations, ignoring null relations and null
     * ids.
     */
    public Set<Long> getResourceIdByRelation(List<UpResourceRelation> allRelation) {
        if (UpResourceHelper.isBlank(allRelation)) {
            return Collections.emptySet();
        }
        Set<Long> resIds = new HashSet<>();
        for (UpResourceRelation relation : allRelation) {
            if (relation == null) {
                continue;
            }
            Long resourceId = relation.getResourceId();
            if (resourceId == null) {
                continue;
            }
            resIds.add(resourceId);
        }
        return resIds;
    }

    /**
     * 删除未关联任何保留资源的 query
     */
    public boolean batchDeleteResourceQuery(List<Long> resourceIds, List<UpResourceQuery> queries, List<UpResourceRelation> resourceRelations) {
        // A query survives only if at least one resource related to it is in resourceIds. Queries
        // with no relations, or with null resourceIds, are all deleted. Example: relations as in
        // covertRelationsToMap with kept [r2]: c1 survives through r2, c2 is deleted. The delete
        // call is made even when the list is empty.
        Map<Long, UpResourceQuery> queryMap = getQueryMap(queries);
        Map<Long, Set<Long>> relationMap = covertRelationsToMap(resourceRelations);
        List<UpResourceQuery> uselessQuery = new ArrayList<>();
        for(Map.Entry<Long, UpResourceQuery> queryEntry : queryMap.entrySet()) {
            UpResourceQuery query = queryEntry.getValue();
            Set<Long> resIds = relationMap.get(queryEntry.getKey());
            boolean flag = false;
            if(resIds != null && !resIds.isEmpty()) {
                for(Long resId : resIds) {
                    if(resourceIds != null && resourceIds.contains(resId)) {
                       flag = true;
                       break;
                    }
                }
            }
            if(!flag) {
                uselessQuery.add(query);
            }
        }
        boolean ok = databaseDelegate.batchDeleteResourceQuery(uselessQuery);
        UpResourceLog.logger().info("clean useless condition result={}, uselessQuery size={}", ok, uselessQuery.size());
        return ok;
    }

    public void batchDeleteRelations(List<Long> resourceIds, List<UpResourceRelation> resourceRelations) {
        // Null inputs skip deletion, unlike batchDeleteResourceQuery, which treats null
        // resourceIds as "keep nothing".
        if(resourceIds == null || resourceRelations == null) {
            return;
        }
        // Every related resource id that is not kept is passed to batchDeleteRelation. Example:
        // relation ids {r1, r2} with kept [r2] gives [r1].
        Set<Long> resIds = getResourceIdByRelation(resourceRelations);
        Set<Long> allDeleteIds = new HashSet<>();
        for(Long resId : resIds) {
            if(!resourceIds.contains(resId)) {
                allDeleteIds.add(resId);
            }
        }
        List<Long> resList = new ArrayList<>(allDeleteIds);
        UpResourceLog.logger().info("clean useless relation all delete resourceIds={}", resList.size());
        databaseDelegate.batchDeleteRelation(resList);
    }


    /**
     * Attaches the delegates to every row before filtering, so the filter sees fully set-up
     * records.
     */
    synchronized List<UpResourceInfo> getEntireList(UpResourceFilter filter) {
        List<UpResourceInfo> infoList =
                initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(null, null));
        return UpResourceHelper.filterInfoList(infoList, filter);
    }
    synchronized List<UpResourceInfo> searchResourceList(String type, String name) {
        return initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(type, name));
    }

    synchronized List<UpResourceInfo> searchResourceListByStatus(String type, String name, String version, String availableStatus) {
        return initFileAndTimeDelegate(this.databaseDelegate.searchResourceListByStatus(type, name, version, availableStatus));
    }

    synchronized List<UpResourceQuery> batchSearchResourceQuery(List<UpResourceInfo> resId) {
        return this.databaseDelegate.batchSearchResourceQuery(resId);
    }

    /**
     * 获取所有 serverLatest=1 的资源信息
     */
    synchronized List<UpResourceInfo> getLatestList(UpResourceFilter filter) {
        // Keeps rows passing filterByServerLatestAndVersion, then applies the caller's filter.
        List<UpResourceInfo> infoList =
                initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(null, null));
        infoList = UpResourceHelper.filterByServerLatestAndVersion(infoList);
        return UpResourceHelper.filterInfoList(infoList, filter);
    }

    /**
     * 获取 serverLatest=1 的资源信息
     */
    synchronized UpResourceInfo getLatestInfo(UpResourceType resType, String resName) {
        UpResourceInfo resInfo = null;
        // Null type or name returns null without a query. Otherwise the first row left after
        // filterByServerLatestAndVersion is returned.
        if (resType == null || resName == null) {
            return resInfo;
        }

        String type = resType.getText();
        List<UpResourceInfo> infoList =
                UpResourceHelper.filterByServerLatestAndVersion(initFileAndTimeDelegate(
                        this.databaseDelegate.searchResourceList(type, resName)));
        if (!infoList.isEmpty()) {
            resInfo = infoList.get(0);
        }
        return resInfo;
    }

    synchronized UpResourceInfo getResourceInfo(UpResourceType resType, String resName, String resVersion) {
        // ALL_RES is rejected because an exact lookup needs one concrete type; a blank name or
        // version also gives null.
        if (resType == null || resType == UpResourceType.ALL_RES || UpResourceHelper.isBlank(resName) || UpResourceHelper.isBlank(resVersion)) {
            return null;
        }
        return initFileAndTimeDelegate(this.databaseDelegate.searchResourceInfo(resType.getText(), resName, resVersion));
    }

    /**
     * 按类型和名称分组，查找每个资源最新的已安装版本
     */
    synchronized List<UpResourceInfo> getLatestInstalledList(UpResourceFilter filter) {
        // A null database result gives an empty list. Rows are grouped under the key type@name,
        // and each group is reduced to at most one record by filterByServerLatestInstalled, then
        // the filter is applied (a null filter accepts all). Example: A/x v1, A/x v2, A/y v1 form
        // groups A@x and A@y, giving at most two results. The result order follows HashMap
        // iteration.
        List<UpResourceInfo> infoList = this.databaseDelegate.searchResourceList(null, null);
        if(infoList == null) {
            return new ArrayList<>();
        }
        Map<String, List<UpResourceInfo>> infoListMap = new HashMap<>();
        for(UpResourceInfo info : infoList) {
            if(info == null) {
                continue;
            }
            String key = info.getType() + "@" + info.getName();
            List<UpResourceInfo> list = infoListMap.get(key);
            if(list == null) {
                List<UpResourceInfo> resInfoList = new ArrayList<>();
                resInfoList.add(initFileAndTimeDelegate(info));
                infoListMap.put(key, resInfoList);
            } else {
                list.add(initFileAndTimeDelegate(info));
            }
        }
        List<UpResourceInfo> result = new ArrayList<>();
        for(String key : infoListMap.keySet()) {
            UpResourceInfo resourceInfo = UpResourceHelper.filterByServerLatestInstalled(infoListMap.get(key));
            if(resourceInfo != null && (filter == null || filter.accept(resourceInfo))) {
                result.add(resourceInfo);
            }
        }
        return result;
    }

    /**
     * 获取最新的已安装的资源信息
     */
    synchronized UpResourceInfo getLatestInstalledInfo(UpResourceType resType, String resName) {
        UpResourceInfo resInfo = null;
        // A null type or blank name is logged and returns null.
        if (resType == null || UpResourceHelper.isBlank(resName)) {
            UpResourceLog.logger().info("获取已安装的最新资源-->资源类型和名称不能为空");
            return resInfo;
        }

        List<UpResourceInfo> infoList = initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(resType.getText(), resName));
        // Only VIDEO takes the path-resolving branch; other types return the selected record
        // unchanged.
        if (resType != UpResourceType.VIDEO) {
            resInfo = UpResourceHelper.filterByServerLatestInstalled(infoList);
        } else {
            resInfo = getVideoResourceInfo(resName, infoList);
        }

        return resInfo;
    }

    /**
     * With no rows for this name, it falls back to getSubUpResourceInfo. Otherwise it selects the
     * latest installed row. If that row's path is a directory, it returns a clone pointing at the
     * first child file whose name starts with resName plus a dot, leaving the stored row
     * untouched. If no child matches, or the path is not a directory, the selected row is returned
     * as is.
     */
    private UpResourceInfo getVideoResourceInfo(String resName, List<UpResourceInfo> infoList) {
        UpResourceInfo resInfo = null;

        if (infoList == null || infoList.isEmpty()) {
            resInfo = getSubUpResourceInfo(resName);
            return resInfo;
        }

        resInfo = UpResourceHelper.filterByServerLatestInstalled(infoList);
        if (resInfo != null) {
            FileDelegate fileDelegate = this.directory.getFileDelegate();
            String dir = resInfo.getPath();
            if (!fileDelegate.isDirectory(dir)) {
                return resInfo;
            }

            String[] subPaths = fileDelegate.listSubPaths(dir);
            if (subPaths != null && subPaths.length != 0) {
                int length;

                int i = 0;
                for (length = subPaths.length; i < length; ++i) {
                    String subPath = subPaths[i];

                    String filename = fileDelegate.getFilename(subPath);
                    if (filename.startsWith(resName + ".")) {
                        UpResourceInfo clone = resInfo.clone();
                        clone.setPath(subPath);
                        return clone;
                    }
                }
            }
        }
        return resInfo;
    }

    /**
     * 获取视频子目录对应文件信息
     */
    private UpResourceInfo getSubUpResourceInfo(String resourceName) {
        String name = "";
        int indexOf = resourceName.lastIndexOf(95);
        if (indexOf != -1) {
            name = resourceName.substring(0, indexOf);
        }
        if (UpResourceHelper.isBlank(name)) {
            UpResourceLog.logger().info("截取后名称不能为空");
            return null;
        }
        List<UpResourceInfo> infoList = initFileAndTimeDelegate(this.databaseDelegate.searchResourceList(UpResourceType.VIDEO.getText(), name));
        UpResourceInfo resInfo = UpResourceHelper.filterByServerLatestInstalled(infoList);
        if (resInfo != null) {
            FileDelegate fileDelegate = this.directory.getFileDelegate();
            String dir = resInfo.getPath();
            if (!fileDelegate.isDirectory(dir)) {
                return null;
            }

            String[] subPaths = fileDelegate.listSubPaths(dir);
            if (subPaths != null && subPaths.length != 0) {
                String path = null;
                int length;

                int i = 0;
                for (length = subPaths.length; i < length; ++i) {
                    String subPath = subPaths[i];

                    String filename = fileDelegate.getFilename(subPath);
                    if (filename.startsWith(resourceName + ".")) {
                        path = subPath;
                        break;
                    }
                }

                if (UpResourceHelper.isBlank(path)) {
                    return null;
                }

                UpResourceInfo clone = resInfo.clone();
                clone.setPath(path);
                clone.setName(resourceName);
                return clone;
            }
            return null;
        }
        return null;
    }

    /**
     * 获取本地存储的资源信息
     */
    synchronized UpResourceInfo hasResourceInfo(UpResourceType resType, final String resName, final String resVersion) {
        return getResourceInfo(resType, resName, resVersion);
    }

    synchronized List<UpResourceRelation> searchAllRelation() {
        return this.databaseDelegate.searchAllRelation();
    }

    synchronized List<UpResourceQuery> searchAllCondition() {
        return this.databaseDelegate.searchAllCondition();
    }

    /**
     * Timestamps are left unset; the request paths set them, while presetResourceList relates the
     * query without them.
     */
    private UpResourceQuery createQuery(UpResourceCondition condition) {
        UpResourceQuery newQuery = new UpResourceQuery();
        newQuery.setFromFunc(condition.getFromFunc());
        newQuery.setAppVersion(condition.getAppVersion());
        newQuery.setCondition(condition.combine());
        return newQuery;
    }

    /**
     * The message comes from the throwable and may be null.
     */
    private <ExtraData> UpResourceResult<ExtraData> createResult(Throwable throwable) {
        return createResult(UpResourceResult.ErrorCode.FAILURE, null, throwable.getMessage());
    }

    protected <ExtraData> UpResourceResult<ExtraData> createResult(UpResourceResult.ErrorCode errorCode, final ExtraData data) {
        return createResult(errorCode, data, null);
    }

    private <ExtraData> UpResourceResult<ExtraData> createResult(
            UpResourceResult.ErrorCode errorCode, final ExtraData data, String msg) {
        return new UpResourceResult<ExtraData>(errorCode, data, msg);
    }

    /**
     * Does nothing for a null callback; otherwise it reports FAILURE with the busy-cleaning
     * message.
     */
    private <ExtraData> void notifyWrongStateResult(UpResourceResultCallback<ExtraData> callback) {
        if (callback == null) {
            return;
        }
        callback.onResult(createResult(UpResourceResult.ErrorCode.FAILURE, null, "当前正在执行`清空本地数据`操作，请稍后重试！"));
    }

    synchronized boolean presetResourceList(UpResourceCondition condition, List<UpResourceInfo> infoList) {
        // Uses isPreset true; success means the relation delegate returned a non-null list.
        List<UpResourceInfo> resInfoList = this.relationResList(this.createQuery(condition), infoList, true);
        return resInfoList != null;
    }

    public synchronized boolean updateResourceInfo(UpResourceInfo info) {
        return this.databaseDelegate.updateResourceInfo(info);
    }

    /**
     * Wrapping the delegate in this synchronized method makes relation writes wait for, and block,
     * the other synchronized database access on this repository.
     */
    public synchronized List<UpResourceInfo> relationResList(UpResourceQuery query,
                                                             List<UpResourceInfo> infoList,
                                                             boolean isPreset) {
        return relationDelegate.relationResList(query, infoList, isPreset);
    }

    public synchronized UpResourceQuery getResourceQuery(UpResourceCondition condition) {
        return this.databaseDelegate.searchResourceQuery(condition.getFromFunc(), condition.getAppVersion(), condition.combine());
    }

    public synchronized List<UpResourceInfo> getResourceInfo(UpResourceQuery query) {
        return this.databaseDelegate.searchResourceList(query);
    }

    /**
     * Changes the records in place and returns the same list; null passes through.
     */
    private List<UpResourceInfo> initFileAndTimeDelegate(List<UpResourceInfo> resList) {
        if(resList != null) {
            for(UpResourceInfo resInfo : resList) {
                initFileAndTimeDelegate(resInfo);
            }
        }
        return resList;
    }
    /**
     * Gives a record the reporter, file delegate and time delegate it needs to work with files and
     * time; null passes through unchanged.
     */
    protected UpResourceInfo initFileAndTimeDelegate(UpResourceInfo res) {
        if(res != null) {
            res.setResourceReporter(this.resourceReporter);
            res.setFileDelegate(this.directory.getFileDelegate());
            res.setTimeDelegate(timeDelegate);
        }
        return res;
    }

    /**
     * Passed straight to the data source, so it affects later remote fetches.
     */
    public void setHttpRequestRetryTimes(int times) {
        this.dataSource.setHttpRequestRetryTimes(times);
    }

    public void setHttpRequestRetryDelay(int delaySeconds) {
        this.dataSource.setHttpRequestRetryDelay(delaySeconds);
    }

    public synchronized void batchDeleteResourceInfo(List<UpResourceInfo> uselessInfo) {
        this.databaseDelegate.batchDeleteResourceInfo(uselessInfo);
    }

}
