/*
 * Removes installed resources that are no longer needed, both from the repository (resource rows
 * plus query and relation records) and from the resource directory on disk. queryActiveResList
 * loads every resource, the active subset, every query and every relation into fields, and
 * tryCleanUselessResource works from those cached lists. When nothing is active, it deletes every
 * resource folder except the temp one. Otherwise it deletes unmatched folders, keeps one
 * server-latest installed entry per type and name, and removes the rest along with rows in status
 * "1".
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源服务-清理无用资源
 */
public class CleanUselessResourceTask {

    /**
     * Every stored resource row, active or not, as last loaded by queryActiveResList; its ids are
     * the base from which useless ids are subtracted.
     */
    private List<UpResourceInfo> allResList;

    /**
     * 所有有用资源信息
     */
    private List<UpResourceInfo> activeList;

    /**
     * 所有查询条件
     */
    private List<UpResourceQuery> allQueries;

    /**
     * 所有有效的关联关系
     */
    private List<UpResourceRelation> allRelations;

    private UpResourceRepository repository;
    private UpResourceDirectory directory;

    public CleanUselessResourceTask(UpResourceRepository repository, UpResourceDirectory directory) {
        this.repository = repository;
        this.directory = directory;
    }

    /**
     * 尝试删除资源列表对应的资源文件及本地资源信息
     *
     * @param resList
     */
    protected void tryDeleteUpResourceList(List<UpResourceInfo> resList) {
        // Failures are caught per item inside tryDeleteLocalResourceFile, so the batch delete of
        // the rows still runs for the whole list even when some files could not be removed.
        for (UpResourceInfo info : resList) {
            tryDeleteLocalResourceFile(info);
        }
        UpResourceLog.logger().info("尝试批量删除数据库本地资源信息，ResList:{}", resList);
        repository.batchDeleteResourceInfo(resList);
    }

    /**
     * 尝试删除所有资源文件,除了resTemp文件夹
     */
    protected void tryDeleteAllResFile() {
        UpResourceLog.logger().info("清理全部资源文件-->begin");
        String resPathRoot = directory.getResourceRootFile();
        String resTempPath = directory.getResourceTempFile();
        FileDelegate delegate = directory.getFileDelegate();
        String[] filePaths = delegate.listSubPaths(resPathRoot);
        // Only direct children of the resource root are deleted, and the temp folder is skipped by
        // path comparison; a null or empty listing deletes nothing.
        if (!isBlank(filePaths)) {
            for (String filePath : filePaths) {
                if (!UpResourceHelper.equals(filePath, resTempPath)) {
                    boolean success = delegate.delete(filePath);
                    UpResourceLog.logger().info("清理全部资源文件，名为[{}]的资源文件夹-->result:{}", filePath, success);
                }
            }
        }
        UpResourceLog.logger().info("清理全部资源文件-->end");
    }

    /**
     * 清理掉没有在数据库中找到对应资源信息的文件;
     */
    protected void tryCleanUselessFile(List<UpResourceInfo> resList) {
        UpResourceLog.logger().info("清理未匹配资源信息的文件-->begin");
        String resPathRoot = directory.getResourceRootFile();
        FileDelegate delegate = directory.getFileDelegate();
        String[] filePaths = delegate.listSubPaths(resPathRoot);
        if (isBlank(filePaths)) {
            UpResourceLog.logger().info("清理未匹配资源信息的文件-->end");
            return;
        }

        List<String> deletePathList = getDeleteFileList(resList, filePaths);
        for (String filePath : deletePathList) {
            UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，执行删除操作", filePath);
            boolean success = delegate.delete(filePath);
            UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，删除操作{}", filePath, success ? "成功" : "失败");
        }
        UpResourceLog.logger().info("清理未匹配资源信息的文件-->end");
    }

    private boolean isBlank(String[] filePaths) {
        return filePaths == null || filePaths.length == 0;
    }

    /**
     * 主文件夹为资源类型，次级文件夹为资源名称@发布版本号例如：哈利波特@1;
     * 排除临时文件夹及特定类型的资源文件夹
     */
    private List<String> getDeleteFileList(List<UpResourceInfo> resList, String[] filePaths) {
        // Walks two levels, type folders under the root and entry folders inside each, and queues
        // only the entry folders; type folders themselves are never queued.
        List<String> deletePathList = new ArrayList<>();
        FileDelegate delegate = directory.getFileDelegate();

        for (String fileFolderPath : filePaths) {
            //如果文件夹为临时文件夹或特定类型文件夹，文件夹下所有的资源文件不需要判断；
            if (UpResourceHelper.equals(fileFolderPath, directory.getResourceTempFile())
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.DEVICE_CONFIG))
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.CONFIG_APP))
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.APP_FUNC_MODEL))
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.ROUTES))
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.OTHER))
                    || UpResourceHelper.equals(fileFolderPath, directory.getResourceFileByType(UpResourceType.CONFIG_FILE))) {
                continue;
            }

            UpResourceLog.logger().info("遍历[{}]文件夹", fileFolderPath);

            //遍历一级目录；
            String[] subPaths = delegate.listSubPaths(fileFolderPath);
            // An empty type folder is skipped and stays in place.
            if (isBlank(subPaths)) continue;

            String dirName = delegate.getFilename(fileFolderPath);
            UpResourceType type = directory.getTypeByFileName(dirName);

            for (String subPath : subPaths) {
                String filename = delegate.getFilename(subPath);
                // Every entry folder name must contain '@', or names[1] throws
                // ArrayIndexOutOfBoundsException. For a name such as a@b@c, only a and b are used
                // for the lookup against resList under the parent folder's type.
                String[] names = filename.split("@");
                UpResourceInfo info = UpResourceHelper.selectSpecificInfo(resList, type, names[0], names[1]);
                if (info == null) {
                    UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，加入待删除列表", filename);
                    deletePathList.add(subPath);
                }
            }
        }
        return deletePathList;
    }

    /**
     * 尝试删除资源信息对应的本地资源文件；
     */
    void tryDeleteLocalResourceFile(UpResourceInfo info) {
        // Any Throwable, including one from resolving the path, is logged and swallowed so the
        // caller's loop continues; the boolean result of delete is ignored.
        try {
            String srcFile = directory.getResourceFileByInfo(info);
            UpResourceLog.logger().info("尝试删除本地资源文件，path:{}", srcFile);
            directory.getFileDelegate().delete(srcFile);
        } catch (Throwable e) {
            UpResourceLog.logger().error("tryDeleteLocalResourceFile", e);
        }
    }

    /**
     * 查询条件 允许直接从数据库查询 不走本地列表;
     */
    void queryActiveResList() {
        UpResourceLog.logger().info("queryActiveResList：获取所有已安装资源信息");
        // allResList keeps every row, and activeList is the subset that
        // UpResourceFilter.ActiveFilter accepts.
        allResList = repository.searchResourceList(null, null);
        activeList = UpResourceHelper.filterInfoList(allResList, new UpResourceFilter.ActiveFilter());
        allQueries = repository.searchAllCondition();
        allRelations = repository.searchAllRelation();
    }

    /**
     * 查询场景 对应所有有效情况 匹配到迟安装的资源
     */
    void tryCleanUselessResource() {
        UpResourceLog.logger().info("tryCleanUselessResource：开始执行无用资源清理");
        // The cleanup branch runs only if activeList was already filled before this call by an
        // earlier queryActiveResList. A call that loads the list itself and finds active entries
        // stops after loading. The cached lists are not refreshed in the cleanup branch.
        if (UpResourceHelper.isBlank(activeList)) {
            queryActiveResList();

            if (UpResourceHelper.isBlank(activeList)) {
                UpResourceLog.logger().info("tryCleanUselessResource: 资源信息列表为空，清理资源目录下的所有文件。");
                tryDeleteAllResFile();
                // With nothing active, the ids of all stored rows go to the query and relation
                // batch deletes; resource rows themselves are not deleted in this branch.
                List<Long> allUsefulResIds = repository.getResourceIds(allResList);
                repository.batchDeleteResourceQuery(allUsefulResIds, allQueries, allRelations);
                repository.batchDeleteRelations(allUsefulResIds, allRelations);
            }
        } else {
            // Disk cleanup is matched against activeList, so folders with no matching active entry
            // are deleted.
            tryCleanUselessFile(activeList);

            // Example: active entries A@1 and A@2 of one type share the key type&A. If
            // filterByServerLatestInstalled picks A@2, only its id is useful and A@1 goes to the
            // useless list.
            Map<String, List<UpResourceInfo>> installResMap = getActiveResListMap(activeList);
            Set<Long> allUsefulResIds = filterUsefulResourceIds(installResMap);
            List<UpResourceInfo> uscalessResList = findUselessResList(activeList, allUsefulResIds);
            //查询无效资源
            List<UpResourceInfo> illegalList = repository.searchResourceListByStatus("1", null, null, null);
            uscalessResList.addAll(illegalList);

            List<Long> uselessResIds = repository.getResourceIds(uscalessResList);
            List<Long> allResIds = repository.getResourceIds(allResList);
            List<Long> allLegalResIds = new ArrayList<>(allResIds);
            // removeAll drops every occurrence of each useless id and returns only whether
            // anything changed, so false means no stored id matched a useless id.
            boolean removeSuccess = allLegalResIds.removeAll(uselessResIds);
            UpResourceLog.logger().info("clean useless allResourceIds={}, allUsefulResIds={}, uselessResIds={}, removeSuccess={} ", allResIds.size(), allLegalResIds.size(), uselessResIds.size(), removeSuccess);
            // Query and relation cleanup receives the surviving ids first; the useless rows and
            // their files are deleted afterwards.
            repository.batchDeleteResourceQuery(allLegalResIds, allQueries, allRelations);
            repository.batchDeleteRelations(allLegalResIds, allRelations);
            tryDeleteUpResourceList(uscalessResList);
        }
    }

    /**
     * 过滤出差集数据
     *
     * @return
     */
    List<UpResourceInfo> findUselessResList(List<UpResourceInfo> activeList, Set<Long> usefulIds) {
        // Theme resources and resources of type OTHER are never returned, so they survive cleanup
        // even when their ids are not useful. Null entries are skipped, and a null argument gives
        // an empty list.
        List<UpResourceInfo> resultList = new ArrayList<>();
        if (activeList == null || usefulIds == null) {
            return resultList;
        }

        Long infoId;
        UpResourceInfo info;
        Iterator<UpResourceInfo> iterator = activeList.iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            if (info == null) continue;
            if (!info.isThemeRes()
                    && !UpResourceHelper.equals(UpResourceType.OTHER.getText(), info.getType())) {
                infoId = info.getId();
                // An entry with a null id is never in usefulIds, because filterUsefulResourceIds
                // skips null ids, so such an entry counts as useless.
                if (!usefulIds.contains(infoId)) {
                    resultList.add(info);
                }
            }
        }

        return resultList;
    }

    /**
     * 通过有效的Map，过滤出有用的资源Id（同类型同名资源中保留服务端最新已安装的资源）；
     *
     * @param activeMap
     * @return
     */
    private Set<Long> filterUsefulResourceIds(Map<String, List<UpResourceInfo>> activeMap) {
        // Keeps at most one id per type&name group: the entry that filterByServerLatestInstalled
        // selects. A group where that call returns null or an entry without an id contributes no
        // id, so none of its members is kept by id.
        Set<Long> legalIds = new HashSet<>();
        if (activeMap == null) return legalIds;

        List<UpResourceInfo> resList;
        UpResourceInfo installedLatestRes;
        for (Map.Entry<String, List<UpResourceInfo>> entry : activeMap.entrySet()) {
            resList = entry.getValue();
            installedLatestRes = UpResourceHelper.filterByServerLatestInstalled(resList);
            if (installedLatestRes == null || installedLatestRes.getId() == null) {
                continue;
            }
            legalIds.add(installedLatestRes.getId());
        }

        return legalIds;
    }

    /**
     * 返回 hashMap <type&name，List<info>>，
     *
     * @param allActiveResList
     * @return
     */
    private Map<String, List<UpResourceInfo>> getActiveResListMap(List<UpResourceInfo> allActiveResList) {
        Map<String, List<UpResourceInfo>> installResMap = new HashMap<>();
        // Returns null rather than an empty map for a null list; filterUsefulResourceIds turns
        // that into an empty set.
        if (allActiveResList == null) return null;

        List<UpResourceInfo> sameUaResList;
        for (UpResourceInfo info : allActiveResList) {
            if (info == null) continue;
            String key = String.format("%s&%s", info.getType(), info.getName());

            sameUaResList = installResMap.get(key);
            if (sameUaResList == null) {
                sameUaResList = new ArrayList<>();
                sameUaResList.add(info);
                installResMap.put(key, sameUaResList);
            } else {
                // Example key: type t and name n give "t&n". The contains check relies on
                // UpResourceInfo.equals to drop repeated entries within a group.
                if (!sameUaResList.contains(info)) {
                    sameUaResList.add(info);
                }
            }
        }

        return installResMap;
    }


}
