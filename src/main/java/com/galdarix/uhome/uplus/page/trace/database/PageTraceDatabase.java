/*
 * Declares the storage contract for page-trace records. Lifecycle, load-time, click and big-data
 * records get insert, delete and conditional search; common records get insert only. Big-data rows
 * also get an update and a bulk clean, and rawQuery takes raw SQL. Search methods take selection,
 * selectionArgs, sortOrder and limit strings in the shape of the arguments to Android's
 * SQLiteDatabase.query. Insert, delete, update and clean each return a boolean.
 * PageTraceCleanerImpl reaches the tables only through rawQuery, building its SQL from the column
 * constants this interface inherits.
 */
package com.galdarix.uhome.uplus.page.trace.database;

import android.database.Cursor;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;

import java.util.List;

/**
 * Extending PageTraceDataColumns lets implementations and callers name tables and columns without
 * qualifying the outer interface.
 */
public interface PageTraceDatabase extends PageTraceDataColumns {

    /**
     * A unit of work that is given the database; its type parameter is whatever that work returns.
     */
    interface Operation<T> {
        /**
         * Declared to throw any Exception, so code that runs an Operation must catch checked
         * failures or pass them on.
         */
        T operate(PageTraceDatabase database) throws Exception;
    }

    /*************************************************************
     ****                      公共数据操作                     ****
     ************************************************************/

    /**
     * 插入公共数据
     */
    boolean insertCommonItem(CommonItem item);

    /*************************************************************
     ****                     页面生命周期                      ****
     ************************************************************/

    /**
     * 插入页面生命周期记录
     */
    boolean insertLifecycleItem(LifecycleItem item);

    /**
     * 删除页面生命周期记录
     */
    boolean deleteLifecycleItem(LifecycleItem item);

    /**
     * 按条件查询页面生命周期记录
     */
    List<LifecycleItem> searchLifecycleList(String selection, String[] selectionArgs, String sortOrder, String limit);

    /*************************************************************
     ****                   页面加载时间记录                    ****
     ************************************************************/

    /**
     * 插入页面加载时间记录
     */
    boolean insertLoadTimeItem(LoadTimeItem item);

    /**
     * 删除页面加载时间记录
     */
    boolean deleteLoadTimeItem(LoadTimeItem item);

    /**
     * 按条件查询页面加载时间记录
     */
    List<LoadTimeItem> searchLoadTimeList(String selection, String[] selectionArgs, String sortOrder, String limit);

    /*************************************************************
     ****                    页面元素点击记录                   ****
     ************************************************************/

    /**
     * 插入页面元素点击记录
     */
    boolean insertClickItem(ClickItem item);

    /**
     * 删除页面元素点击记录
     */
    boolean deleteClickItem(ClickItem item);

    /**
     * 按条件查询页面元素点击记录
     */
    List<ClickItem> searchClickList(String selection, String[] selectionArgs, String sortOrder, String limit);

    /*************************************************************
     ****                   大数据第三方数据上传                ****
     ************************************************************/

    /**
     * 插入第三方数据上传记录
     */
    boolean insertBigDataItem(BigDataItem item);

    /**
     * 删除第三方数据上传记录
     */
    boolean deleteBigDataItem(BigDataItem item);

    /**
     * 更新第三方数据上传记录
     */
    boolean updateBigDataItem(BigDataItem item);

    /**
     * 按条件查询第三方数据上传记录
     */
    List<BigDataItem> searchBigDataList(String selection, String[] selectionArgs, String sortOrder, String limit);

    /**
     * 按条件清理无用的第三方数据上传记录
     */
    boolean cleanUselessBigData(String selection, String[] selectionArgs);

    /*************************************************************
     ****                    原始 SQL 数据操作                  ****
     ************************************************************/

    /**
     * 原始 SQL 语句查询
     */
    Cursor rawQuery(String statement, String[] selectionArgs);

}
