/*
 * Records, inside one database transaction, which resources a query returned, where a query is
 * identified by source function, app version and condition. The query row is inserted or updated
 * first. For non-preset data its old relations are then deleted. Each resource is upserted and
 * linked to the query. The success mark is set only after every step has succeeded, and any
 * failure or exception returns null. The resources in the passed list are updated in place with
 * their stored id, link, path and times, and are given a reporter, file delegate and time
 * delegate.
 */
package com.galdarix.uhome.uplus.resource.delegate.relation.impl;

import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.UpRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;

import java.util.Collections;
import java.util.List;

/**
 * <p>UpResourceRelationDelegate</p>
 * 代理资源的增删改查
 */
public class UpResourceRelationDelegate implements UpRelationDelegate {

    private UpDatabaseDelegate databaseDelegate;
    private TimeDelegate timeDelegate;
    private UpResourceDirectory directory;
    private UpResourceReporter resourceReporter;


    public UpResourceRelationDelegate(
        UpDatabaseDelegate databaseDelegate,
        TimeDelegate timeDelegate,
        UpResourceDirectory directory,
        UpResourceReporter resourceReporter
    ) {
        this.databaseDelegate = databaseDelegate;
        this.timeDelegate = timeDelegate;
        this.directory = directory;
        this.resourceReporter = resourceReporter;
    }

    @Override
    public List<UpResourceInfo> relationResList(UpResourceQuery query, List<UpResourceInfo> remoteList, boolean preset) {
        // A null query gives null, while a null or empty list gives an empty list. Neither case
        // opens a transaction.
        if (query == null) {
            return null;
        }
        if (remoteList == null || remoteList.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            // The finally block always calls endTransaction. Since setTransactionSuccessful is
            // reached only at the end of the try, each early return below ends the transaction
            // without that mark.
            databaseDelegate.beginTransaction();

            UpResourceQuery queryPo = insertOrUpdateCondition(query.getAppVersion(), query.getCondition(), query.getFromFunc(), preset);
            if (queryPo == null) {
                return null;
            }

            // A non-preset refresh replaces the query's relation set. A preset load adds relations
            // without removing existing ones.
            if (!preset) {
                //非预置更新，先删除关系
                if (!databaseDelegate.deleteRelation(queryPo)) {
                    return null;
                }
            }

            boolean result = updateResInfoAndRelation(queryPo, remoteList, preset);
            if (!result) {
                //插入res或者关系失败
                databaseDelegate.deleteResourceQueryCache(queryPo);
                return null;
            }

            //提交事务
            databaseDelegate.setTransactionSuccessful();
        } catch (Exception ex) {
            UpResourceLog.logger().warn(ex.getMessage(), ex);
            return null;
        } finally {
            try {
                databaseDelegate.endTransaction();
            } catch (Exception ex) {
                UpResourceLog.logger().warn(ex.getMessage(), ex);
            }
        }
        // The same list instance the caller passed in is returned, with its elements modified in
        // place.
        return remoteList;
    }

    /**
     * 插入资源记录及关联关系
     */
    private boolean updateResInfoAndRelation(UpResourceQuery query, List<UpResourceInfo> remotes, boolean preset) {
        // The loop stops at the first failed resource or relation. Items already written stay part
        // of the transaction, which then ends without the success mark.
        for (UpResourceInfo resource : remotes) {
            // Preset items are flagged 1 before merging, so a new row is stored as preset, and the
            // preset check in insertOrUpdateResource sees the new value.
            if (preset) {
                resource.setPreset(1);
            }
            //1.插入资源记录
            resource = insertOrUpdateResource(resource, preset);
            if (resource == null) {
                return false;
            }
            //2.插入关联记录
            boolean result = databaseDelegate.insertRelation(query, resource);
            UpResourceLog.logger().error("插入关联关系：query={}, res={}, result={}", query, resource, result);
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queries are looked up by (fromFunc, version, condition). After a successful insert or update
     * the row is searched again, so the returned object comes from the database rather than the
     * one just built. Null is returned if the write fails or the re-read finds nothing.
     */
    private UpResourceQuery insertOrUpdateCondition(String version, String condition, int fromFunc, boolean preset) {
        boolean result;
        UpResourceQuery queryPo = databaseDelegate.searchResourceQuery(fromFunc, version, condition);
        if (queryPo == null) {
            queryPo = new UpResourceQuery();
            // Preset queries store 0 for both create and update time. For example, preset=true
            // gives createTime=updateTime=0, while preset=false gives the current millis.
            queryPo.setCreateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            queryPo.setUpdateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            queryPo.setAppVersion(version);
            queryPo.setCondition(condition);
            queryPo.setFromFunc(fromFunc);
            result = databaseDelegate.insertResourceQuery(queryPo);
        } else {
            queryPo.setUpdateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            result = databaseDelegate.updateResourceQuery(queryPo);
        }
        if (result) {
            return databaseDelegate.searchResourceQuery(fromFunc, version, condition);
        } else {
            return null;
        }
    }

    /**
     * 插入资源信息
     */
    private UpResourceInfo insertOrUpdateResource(UpResourceInfo remote, boolean preset) {
        // A single timestamp is taken so that create and update times set in this call match.
        long currentTimeMillis = timeDelegate.currentTimeMillis();
        // If there is no exact match on type, name and version, the first non-null record with
        // status "1" for the same triple is used. The list returned by searchResourceListByStatus
        // must be non-null.
        UpResourceInfo local = initFileAndTimeDelegate(databaseDelegate.searchResourceInfo(remote.getType(), remote.getName(), remote.getVersion()));
        if (local == null) {
            List<UpResourceInfo> downloads = databaseDelegate.searchResourceListByStatus(
                    "1",
                    remote.getType(),
                    remote.getName(),
                    remote.getVersion());
            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i) != null) {
                    local = downloads.get(i);
                    break;
                }
            }
        }

        // For a new record, both times are set to now. After the insert the row is read back,
        // because the merge below copies its id.
        if (local == null) {
            remote.setUpdateTime(currentTimeMillis);
            //新增记录
            remote.setCreateTime(currentTimeMillis);
            boolean result = databaseDelegate.insertResourceInfo(remote);
            UpResourceLog.logger().info("插入资源记录：result={}, {}", result, remote);
            if (result) {
                //成功需要返回主键id
                local = databaseDelegate.searchResourceInfo(remote.getType(), remote.getName(), remote.getVersion());
                local = initFileAndTimeDelegate(local);
                if (local == null) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // A preset import over a record not yet preset overwrites that record only if it is
            // inactive. An active record is left unchanged, with no write, and its stored values
            // are still copied back below. For example, preset=true, local preset 0 and
            // active=false overwrites the record and clears path and index path. If active=true,
            // nothing changes.
            if (preset && local.getPreset() != 1) {
                if (!local.isActive()) {
                    //资源激活状态不修改
                    local.setResourceType(remote.getResourceType());
                    local.setUpdateTime(currentTimeMillis);
                    local.setLink(remote.getLink());
                    local.setHashStr(remote.getHashStr());
                    local.setPreset(remote.getPreset());
                    local.setResRules(remote.getResRules());
                    local.setResStatus(remote.getResStatus());
                    local.setForceUpgrade(remote.isForceUpgrade());
                    local.setPath(null);
                    local.setIndexPath(null);
                    boolean result = databaseDelegate.updateResourceInfo(local);
                    UpResourceLog.logger().info("更新资源记录：result={}, {}", result, local);
                    if (!result) {
                        return null;
                    }
                }
            } else {
                //修改已有记录
                local.setUpdateTime(currentTimeMillis);
                local.setForceUpgrade(remote.isForceUpgrade());
                local.setResRules(remote.getResRules());
                local.setResStatus(remote.getResStatus());
                if (!UpResourceHelper.equals(remote.getHashStr(), local.getHashStr())) {
                    local.setResourceType(remote.getResourceType());
                    local.setLink(remote.getLink());
                    local.setHashStr(remote.getHashStr());
                    local.setPreset(remote.getPreset());
                    local.setPath(null);
                    local.setIndexPath(null);
                }
                boolean result = databaseDelegate.updateResourceInfo(local);
                UpResourceLog.logger().info("更新资源记录：result={}, {}", result, local);
                if (!result) {
                    return null;
                }
            }
        }
        //将入库后的属性回填到传参资源
        remote.setId(local.getId());
        remote.setLink(local.getLink());
        remote.setPath(local.getPath());
        remote.setIndexPath(local.getIndexPath());
        remote.setPreset(local.getPreset());
        remote.setResRules(local.getResRules());
        remote.setForceUpgrade(local.isForceUpgrade());
        remote.setCreateTime(local.getCreateTime());
        remote.setUpdateTime(local.getUpdateTime());
        UpResourceLog.logger().info("合并资源记录：res={}", remote);
        return initFileAndTimeDelegate(remote);
    }

    /**
     * The helper attaches the reporter, the directory's file delegate and the time delegate. It
     * passes null through unchanged, so lookup results can be wrapped directly and tested
     * afterwards.
     */
    private UpResourceInfo initFileAndTimeDelegate(UpResourceInfo info) {
        if (info != null) {
            info.setResourceReporter(resourceReporter);
            info.setFileDelegate(directory.getFileDelegate());
            info.setTimeDelegate(timeDelegate);
        }
        return info;
    }
}
