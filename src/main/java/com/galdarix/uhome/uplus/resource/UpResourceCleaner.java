package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;

import java.util.List;

/**
 * cleaner of local resource data.
 * */
public interface UpResourceCleaner {

    /***
     * clean all local resource data. this method will clear all tasks before cleaning.
     * when calling this method, if the cleaner is not in {@code STATE_RUNNING} state,
     * the operation will be forbidden and receives a {@linkplain UpResourceResult.ErrorCode#INVALID} error in callback.
     *
     * @param keepResList list of resources that must be kept.
     * @param callback invoked when cleaning is completed or some errors may occur.
     * */
    void cleanLocalData(List<UpPreloadResourceInfo> keepResList, UpResourceResultCallback<Void> callback);

    /***
     * query the cleaner state.
     *
     * @return true if the cleaner is cleaning the data.
     * */
    boolean isCleaning();
}
