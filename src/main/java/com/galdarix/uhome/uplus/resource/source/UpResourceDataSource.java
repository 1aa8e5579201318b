/*
 * Declares the remote lookups the resource module relies on. Several searches take either a
 * general or a device condition, and each emits a list of resource info. There is also a status
 * query, a report of loaded resources, and two setters that tune HTTP retries. Every lookup
 * returns an RxJava Observable, so no work starts until it is subscribed.
 */
package com.galdarix.uhome.uplus.resource.source;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;

import io.reactivex.Observable;

import java.util.List;

public interface UpResourceDataSource {

    Observable<List<UpResourceInfo>> searchNormalResList(UpResourceCondition condition);

    Observable<List<UpResourceInfo>> batchSearchNormalResList(UpResourceCondition condition);

    Observable<List<UpResourceInfo>> searchDeviceResList(UpResourceCondition.DeviceCondition condition);

    Observable<List<UpResourceInfo>> searchDeviceConfigResList(UpResourceCondition.DeviceCondition condition);

    Observable<List<UpResourceInfo>> searchAppFuncModelConfig(UpResourceCondition.DeviceCondition condition);

    Observable<List<UpResourceInfo>> searchDeviceCustomList(UpResourceCondition.DeviceCondition condition);

    Observable<List<UpResourceInfo>> queryResStatusList(UpResourceCondition condition);

    /**
     * The result type is raw, so callers get no compile-time type for its payload.
     */
    Observable<UpResourceResult> reportResLoadedInfo(List<UpResourceLoadedInfo> resourceLoadedInfo);

    /**
     * UpResourceDataSourceBase ignores counts of zero or below, and negative delays, keeping the
     * earlier value.
     */
    void setHttpRequestRetryTimes(int times);

    void setHttpRequestRetryDelay(int delay);
}
