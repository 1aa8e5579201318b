/*
 * Declares the storage operations for resources, query conditions and the relations linking them:
 * insert, update, delete, search and batch forms, plus a full wipe. Explicit transaction control
 * comes as begin, mark successful and end, so callers can group several operations.
 */
package com.galdarix.uhome.uplus.resource.delegate.database;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.util.List;

/**
 * 操作数据库
 */
public interface UpDatabaseDelegate {

    boolean insertResourceInfo(UpResourceInfo info);

    boolean updateResourceInfo(UpResourceInfo info);

    boolean deleteResourceInfo(UpResourceInfo info);

    void batchDeleteResourceInfo(List<UpResourceInfo> list);

    /**
     * Looks up by name, type and version, the same triple the resource table's unique index
     * covers.
     */
    UpResourceInfo searchResourceInfo(String name, String type, String version);

    List<UpResourceInfo> searchResourceList(UpResourceQuery query);

    List<UpResourceInfo> searchResourceList(String name, String type);

    /**
     * 查询处于某种状态的资源列表
     * @param name        资源名称
     * @param type         业务类型
     * @param startVersion 开始版本
     * @param compare      比较符号
     * @return 符合条件的资源列表
     */
    List<UpResourceInfo> searchResourceListByStatus(String name, String type,
                                                    String startVersion, String compare);

    boolean insertResourceQuery(UpResourceQuery query);

    boolean updateResourceQuery(UpResourceQuery query);

    boolean deleteResourceQueryCache(UpResourceQuery query);

    boolean deleteResourceQuery(UpResourceQuery query);

    boolean batchDeleteResourceQuery(List<UpResourceQuery> list);

    /**
     * The three arguments match the condition table's unique index of source function, app version
     * and condition.
     */
    UpResourceQuery searchResourceQuery(int fromFunc, String appVersion, String condition);

    List<UpResourceQuery> searchAllCondition();

    List<UpResourceQuery> batchSearchResourceQuery(List<UpResourceInfo> resourceList);

    /**
     * Links one condition to one resource; the relation table allows each pair only once.
     */
    boolean insertRelation(UpResourceQuery query, UpResourceInfo info);

    List<UpResourceRelation> searchAllRelation();

    boolean deleteRelation(UpResourceQuery condition);

    /**
     * Takes condition ids rather than query objects.
     */
    void batchDeleteRelation(List<Long> conditionIdList);

    boolean emptyAllData();

    /**
     * Calls follow the order beginTransaction, then setTransactionSuccessful when the work
     * succeeded, then endTransaction.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
