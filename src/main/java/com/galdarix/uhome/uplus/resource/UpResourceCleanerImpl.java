/*
 * Clears local resource data while keeping a filtered set of resources, and allows only one clean
 * at a time. cleanLocalData moves stateRef from running to cleaning with a compareAndSet, clears
 * pending tasks, builds the keep set with makeSureKeepResListValid and hands it to the repository.
 * The repository's callback returns the state to running and forwards the result. A call made
 * while a clean is in progress gets an INVALID result immediately.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * This class implements {@linkplain UpResourceCleaner}.
 *
 * */
class UpResourceCleanerImpl implements UpResourceCleaner {
    private static final int STATE_RUNNING = 0;
    private static final int STATE_CLEAN_DATA = 10;
    /**
     * Only the compareAndSet in cleanLocalData and the repository callback change this value;
     * isCleaning reads it without locking.
     */
    private final AtomicInteger stateRef = new AtomicInteger(STATE_RUNNING);
    private final UpResourceTaskMan taskMan;
    private final UpResourceRepository repository;

    UpResourceCleanerImpl(UpResourceTaskMan taskMan, UpResourceRepository repository) {
        this.taskMan = taskMan;
        this.repository = repository;
    }

    @Override
    public boolean isCleaning() {
        return stateRef.get() == STATE_CLEAN_DATA;
    }

    /**
     * make the source valid
     * */
    private Set<UpPreloadResourceInfo> makeSureKeepResListValid(List<UpPreloadResourceInfo> keepResInoList){

        UpResourceLog.logger().info("makeSureKeepResListValid, keepResInoList:{}",keepResInoList);
        // The filter both selects the preset list and, as a side effect, appends every video,
        // routes or other resource to keepResInoList, so those end up kept even when the caller
        // did not list them.
        List<UpResourceInfo> presetList = repository.getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo source) {
                if(source == null){
                    return false;
                }
                /**专门针对预置包的视频库资源*/
                boolean  isPresetVideo = UpResourceHelper.equals(source.getType(),UpResourceType.VIDEO.getText());
                boolean  isPresetRoutes = UpResourceHelper.equals(source.getType(),UpResourceType.ROUTES.getText());
                boolean  isPresetOther = UpResourceHelper.equals(source.getType(),UpResourceType.OTHER.getText());

                boolean isConfigFile = UpResourceHelper.equals(source.getType(), UpResourceType.CONFIG_FILE.getText());
                if(isPresetVideo || isPresetRoutes || isPresetOther){
                    UpPreloadResourceInfo keepResInfo = new UpPreloadResourceInfo(source.getName(),
                            UpResourceType.fromText(source.getType()),
                            source.getVersion());
                    keepResInoList.add(keepResInfo);
                }
                // The preset list holds preset, theme, video, routes, other and config-file
                // resources, and only keep entries that match one of them survive.
                return source.isPreset()
                        || source.isThemeRes()
                        || isPresetVideo
                        || isPresetRoutes
                        || isPresetOther
                        || isConfigFile
                        ;
            }
        });
        UpResourceLog.logger().info("makeSureKeepResListValid, presetList:{}",presetList);
        Set<UpPreloadResourceInfo> validList = findMatchKeepResList(keepResInoList,presetList);
        UpResourceLog.logger().info("makeSureKeepResListValid, validList:{}",validList);
        return validList;
    }

    /**
     * 找到需要保留的资源的集合，和预置包里面的需要保留的资源的集合,
     * */
    private Set<UpPreloadResourceInfo> findMatchKeepResList(List<UpPreloadResourceInfo> keepResList,
                                                            List<UpResourceInfo> presetList){
        // A keep entry survives only if some preset-list entry has the same name and resolves to
        // the same type; for example, a keep entry named a is dropped when no listed resource
        // named a has that type. The HashSet collapses duplicate keep entries by
        // UpPreloadResourceInfo equality.
        Set<UpPreloadResourceInfo> validList = new HashSet<>();
        for (UpPreloadResourceInfo keep : keepResList){
            for (UpResourceInfo info:presetList) {
                if(info.getName().equals(keep.getResName())
                        && UpResourceType.fromText(info.getType()) == keep.getType()) {
                    validList.add(keep);
                    break;
                }
            }
        }
        return validList;
    }

    @Override
    public void cleanLocalData(List<UpPreloadResourceInfo> keepResList, final UpResourceResultCallback<Void> callback) {
        // Only the caller that wins this switch proceeds, and concurrent callers fall through to
        // the INVALID branch.
        if (stateRef.compareAndSet(STATE_RUNNING, STATE_CLEAN_DATA)) {
            // Pending tasks are cleared first, as the interface contract describes, before the
            // keep set is built or any data is touched.
            taskMan.clearTasks();

            // A null keep list is replaced with a mutable empty list, and any other list is copied
            // into a mutable one, because makeSureKeepResListValid appends to it.
            if(keepResList == null){
                keepResList = new ArrayList<>();
            } else {
                keepResList = new ArrayList<>(keepResList);
            }

            Set<UpPreloadResourceInfo>  validList = makeSureKeepResListValid(keepResList);

            repository.cleanLocalData(validList, new UpResourceResultCallback<Void>() {
                @Override
                public void onResult(UpResourceResult<Void> result) {
                    // The state returns to running before the caller is notified, so the caller
                    // may start another clean from inside the callback.
                    stateRef.set(STATE_RUNNING);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                // The message embeds the numeric state, which is STATE_CLEAN_DATA while a clean is
                // in progress.
                callback.onResult(new UpResourceResult<Void>(UpResourceResult.ErrorCode.INVALID, null,
                        "当前正处于`"+stateRef.get()+"`状态，不能进行数据清理操作"));
            }
        }
    }


}
