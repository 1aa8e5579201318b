/*
 * Queries remote resource services for lists of downloadable resources (normal, device, device
 * config, custom device info, app function model config) and turns each reply into UpResourceInfo
 * objects. Three Retrofit API objects are built lazily and cached in fields; each public method
 * wraps the lookup of the API it needs in an Observable, flatMaps it into the HTTP call, checks
 * the reply's success flag, parses the payload and, in most cases, passes the chain through
 * retryWithDelay from the base class. The test-data flag picks the test or production endpoint, or
 * is sent along with the request. The status query and the normal-list queries also read the
 * locally installed resources, matching them by name and version.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSourceBase;
import com.galdarix.uhome.uplus.resource.source.haigeek.UpHaiGeekDevReqBody;
import com.galdarix.uhome.uplus.resource.source.haigeek.UpHaiGeekResApi;
import com.galdarix.uhome.uplus.resource.source.haigeek.UpHaiGeekResRespBody;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmReportReqBody;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmResApi;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmResReqBody;
import com.galdarix.uhome.uplus.resource.source.upm.UpUpmResStatusRespBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Data source backed by three remote services; every public search returns a cold Observable, so
 * no network work happens until it is subscribed.
 */
public class UpOmsResDataSource extends UpResourceDataSourceBase {

    /**
     * Cached API instances, null until first use; each one is created once by its synchronized
     * tryGet method and reused by every later request.
     */
    private UpOmsResApi omsResApi;
    private UpHaiGeekResApi haiGeekResApi;
    private UpUpmResApi umsResApi;

    /**
     * The flag goes to the base class; the request steps below branch on isTestDataEnabled() when
     * picking endpoints or request flags.
     */
    public UpOmsResDataSource(boolean isTestEnabled) {
        super(isTestEnabled);
    }

    /**
     * Only builds the Observable while holding the lock; the API lookup itself runs at
     * subscription time inside tryGetUmsResApi, which takes the lock again.
     */
    private synchronized Observable<UpUpmResApi> getUmsResApi() {
        return Observable.create(new ObservableOnSubscribe<UpUpmResApi>() {
            @Override
            public void subscribe(ObservableEmitter<UpUpmResApi> emitter) throws Exception {
                // Emits exactly one API instance and completes, so the flatMap that follows runs
                // one request per subscription.
                emitter.onNext(tryGetUmsResApi());
                emitter.onComplete();
            }
        });
    }

    /**
     * Lazy creation is synchronized so that concurrent first subscriptions cannot create two
     * instances and overwrite the field.
     */
    private synchronized UpUpmResApi tryGetUmsResApi() {
        if (umsResApi == null) {
            UpResourceServerEnv serverEnv = UpResourceConfig.getInstance().getServerEnv();
            UpResourceLog.logger().info("tryGetUmsResApi, UpRequestEnv: {}", serverEnv);

            String baseUrl;
            // Only the test environment gets the test host; every other environment value falls
            // through to the production host.
            if (serverEnv == UpResourceServerEnv.UpRequestEnvTest) {
                baseUrl = "https://test-api.resource.example/";
            } else {
                baseUrl = "https://api.resource.example/";
            }
            umsResApi = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, baseUrl, UpUpmResApi.class);
        }
        return umsResApi;
    }

    /**
     * Looks up the previous ("former") resource list for a type; an error reply becomes an
     * UpResourceException carrying the server code and message, and an empty parsed list becomes
     * NotSupportException. This chain is not wrapped in retryWithDelay.
     */
    public Observable<List<UpResourceInfo>> searchFormerResInfo(UpResourceCondition condition) {
        // A null condition or a null type both fall back to ALL_RES, so the request always carries
        // a type string.
        UpResourceType resourceType = (condition != null && condition.getResourceType() != null) ? condition.getResourceType() : UpResourceType.ALL_RES;
        final UpOmsResReqBody body = new UpOmsResReqBody(resourceType.getText());
        return getOmsResApi().flatMap(new Function<UpOmsResApi, ObservableSource<UpOmsResRespBody>>() {
            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpOmsResApi upOmsResApi) throws Exception {
                // Uses the omsResApi field rather than the lambda argument; the two are the same
                // object because tryGetOmsResApi assigns the field before the instance is emitted.
                return isTestDataEnabled() ?
                        omsResApi.getTestFormerResList(body) : omsResApi.getFormerResList(body);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                UpResourceLog.logger().error("UpOmsResRespBody: {}", body);

                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                // parseOmsResPack never returns null, so an empty list here means the server
                // answered successfully but sent no usable entries.
                if (infoList != null && !infoList.isEmpty()) {
                    return Observable.just(infoList);
                }
                return Observable.error(createResourceNotSupportException());
            }
        });
    }

    @Override
    public Observable<List<UpResourceInfo>> searchNormalResList(UpResourceCondition condition) {
        UpResourceType resourceType = (condition != null && condition.getResourceType() != null) ? condition.getResourceType() : UpResourceType.ALL_RES;
        String localCode = UpResourceConfig.getInstance().getLocalCode();
        String resName = (condition != null) ? condition.getResourceName() : null;

        // Wraps the single requested name in a one-element list so the same name-list path as the
        // batch query can be reused.
        final List<String> names = Arrays.asList(resName);
        // Reads installed resources whose name is in the list; this lookup runs for both branches,
        // but only the non-CONFIG_APP path uses its result.
        final List<UpResourceInfo> list = UpResourceInjection.provideManager().getLatestInstalledList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return names.contains(info.getName());
            }
        });
        if (resourceType == UpResourceType.CONFIG_APP) {
            return getConfigAppResource(resourceType, localCode, resName);
        }

        return updateNormalResNewServer(resourceType, names, list);
    }

    /**
     * Sends name, type and local code to the OMS normal-list endpoint and retries through
     * retryWithDelay on error.
     */
    private Observable<List<UpResourceInfo>> getConfigAppResource(UpResourceType resourceType, String localCode, String resName) {
        final UpOmsResReqBody body = new UpOmsResReqBody(resourceType.getText());
        body.setName(resName);

        // A blank local code is sent as null rather than as an empty or whitespace string.
        if (UpResourceHelper.isBlank(localCode)) {
            localCode = null;
        }
        body.setLocalCode(localCode);
        Observable<List<UpResourceInfo>> observable = getOmsResApi().flatMap(new Function<UpOmsResApi, ObservableSource<UpOmsResRespBody>>() {
            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpOmsResApi api) throws Exception {
                return isTestDataEnabled() ?
                        omsResApi.getTestNormalResList(body) : omsResApi.getNormalResList(body);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                UpResourceLog.logger().error("UpOmsResRespBody: {}", body);
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                if (infoList != null && !infoList.isEmpty()) {
                    return Observable.just(infoList);
                }
                return Observable.error(createResourceNotSupportException());
            }
        });
        return retryWithDelay(observable);
    }

    private List<UpResourceInfo> getNeedUpdateResInfoList(List<UpUpmResStatusRespBody.UpResStatus> data, List<UpResourceInfo> installedList) {
        List<UpResourceInfo> needUpdateList = new ArrayList<>();
        for (UpUpmResStatusRespBody.UpResStatus status : data) {
            String serverName = status.getName();
            // Server entries missing a name or a version cannot be matched to an installed entry,
            // so they are skipped.
            if (TextUtils.isEmpty(serverName)) {
                continue;
            }
            String serverVersion = status.getVersion();
            if (TextUtils.isEmpty(serverVersion)) {
                continue;
            }
            for (UpResourceInfo info : installedList) {
                if (serverName.equals(info.getName()) && serverVersion.equals(info.getVersion())) {
                    String serverStatus = status.getResStatus();
                    if (serverStatus != null) {
                        if (!serverStatus.equals(info.getResStatus())) {
                            info.setResStatus(status.getResStatus());
                            needUpdateList.add(info);
                        }
                    }
                    // Stops at the first installed entry with the same name and version, whether
                    // or not its status changed, so each server entry updates at most one local
                    // entry.
                    break;
                }
            }
        }
        return needUpdateList;
    }

    private Observable<List<UpResourceInfo>> updateNormalResNewServer(UpResourceType resourceType, final List<String> names, final List<UpResourceInfo> list) {
        final UpUpmResReqBody upUpmResReqBody = new UpUpmResReqBody(resourceType.getText());
        List<UpUpmResReqBody.ResReq> reqList = new ArrayList<>();
        for (String name : names) {

            UpUpmResReqBody.ResReq req = new UpUpmResReqBody.ResReq();
            req.setName(name);
            // An empty version marks a resource with no installed copy.
            String version = "";

            for (UpResourceInfo resourceInfo : list) {
                if (name.equals(resourceInfo.getName())) {
                    version = resourceInfo.getVersion();
                    break;
                }
            }
            req.setVersion(version);
            reqList.add(req);

        }
        upUpmResReqBody.setResList(reqList);
        // The token is read once when the chain is built, so a resubscription by the retry wrapper
        // reuses the same token value.
        final String accessToken = ApiServer.getDefaultConfig("accessToken");

        Observable<List<UpResourceInfo>> observable = getUmsResApi().flatMap(new Function<UpUpmResApi, ObservableSource<UpOmsResRespBody>>() {
            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpUpmResApi api) throws Exception {
                return api.getNormalResList(isTestDataEnabled(), accessToken, upUpmResReqBody);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                UpResourceLog.logger().info("UpOmsResRespBody: {}", body);
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                if (infoList != null && !infoList.isEmpty()) {
                    return Observable.just(infoList);
                }
                return Observable.error(createResourceNotSupportException());
            }
        });
        return retryWithDelay(observable);
    }

    @Override
    public Observable<List<UpResourceInfo>> batchSearchNormalResList(UpResourceCondition condition) {
        // A null condition or a blank name returns an empty list at once, with no network call.
        if (condition == null || UpResourceHelper.isBlank(condition.getResourceName())) {
            return Observable.just(Collections.<UpResourceInfo>emptyList());
        }
        UpResourceType resourceType = condition.getResourceType() != null ? condition.getResourceType() : UpResourceType.ALL_RES;
        // Names are split on commas with no trimming, so "a, b" asks for "a" and " b";
        // String.split drops trailing empty tokens but keeps empty tokens in the middle.
        final List<String> names = Arrays.asList(condition.getResourceName().split(","));

        final List<UpResourceInfo> list = UpResourceInjection.provideManager().getLatestInstalledList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return names.contains(info.getName());
            }
        });

        return updateNormalResNewServer(resourceType, names, list);
    }

    @Override
    public Observable<List<UpResourceInfo>> queryResStatusList(UpResourceCondition condition) {
        if (condition == null || UpResourceHelper.isBlank(condition.getResourceName())) {
            return Observable.just(Collections.<UpResourceInfo>emptyList());
        }
        final UpResourceType resourceType = condition.getResourceType() != null ? condition.getResourceType() : UpResourceType.ALL_RES;
        // CONFIG_APP resources are not status-checked; the result is always empty for that type.
        if (resourceType == UpResourceType.CONFIG_APP) {
            return Observable.just(Collections.<UpResourceInfo>emptyList());
        }
        final List<String> names = Arrays.asList(condition.getResourceName().split(","));
        final List<UpResourceInfo> installedResList = UpResourceInjection.provideManager().getLatestInstalledList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return names.contains(info.getName());
            }
        });

        final UpUpmResReqBody upUpmResReqBody = new UpUpmResReqBody(resourceType.getText());

        // With nothing installed under those names there is nothing to compare, so no request is
        // sent.
        if (installedResList == null || installedResList.isEmpty()) {
            UpResourceLog.logger().info("updateResStatus entireList isEmpty ");
            return Observable.just(Collections.<UpResourceInfo>emptyList());
        }

        List<UpUpmResReqBody.ResReq> reqList = new ArrayList<>();
        // Unlike updateNormalResNewServer, the request lists installed entries rather than
        // requested names, so a requested name that is not installed is never sent.
        for (UpResourceInfo resourceInfo : installedResList) {
            UpUpmResReqBody.ResReq req = new UpUpmResReqBody.ResReq();
            req.setName(resourceInfo.getName());
            req.setVersion(resourceInfo.getVersion());
            reqList.add(req);
        }

        upUpmResReqBody.setResList(reqList);
        final String accessToken = ApiServer.getDefaultConfig("accessToken");

        Observable<List<UpResourceInfo>> observable = getUmsResApi().flatMap(new Function<UpUpmResApi, ObservableSource<UpUpmResStatusRespBody>>() {

            @Override
            public ObservableSource<UpUpmResStatusRespBody> apply(UpUpmResApi apiServer) throws Exception {
                return apiServer.queryResourceStatus(isTestDataEnabled(), accessToken, upUpmResReqBody);
            }
        }).flatMap(new Function<UpUpmResStatusRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpUpmResStatusRespBody body) throws Exception {
                // A failed reply is logged and mapped to an empty list, so retryWithDelay only
                // sees errors thrown by the transport or the parsing steps.
                if (!body.isSuccess()) {
                    UpResourceLog.logger().warn("queryResourceStatus fail");
                    return Observable.just(Collections.<UpResourceInfo>emptyList());
                }
                List<UpUpmResStatusRespBody.UpResStatus> data = body.getData();
                if (data == null || data.isEmpty()) {
                    UpResourceLog.logger().warn("queryResourceStatus data is null or isEmpty");
                    return Observable.just(Collections.<UpResourceInfo>emptyList());
                }
                // The returned entries are the installed objects themselves, with their status
                // already overwritten.
                return Observable.just(getNeedUpdateResInfoList(data, installedResList));
            }
        });
        return retryWithDelay(observable);
    }


    @Override
    public Observable<UpResourceResult> reportResLoadedInfo(final List<UpResourceLoadedInfo> reportData) { // 上报处理结果

        // retry(1) sits before the flatMap, so it resubscribes once only if creating the API
        // object fails; the report call itself gets no retry and this chain is not passed to
        // retryWithDelay.
        Observable<UpResourceResult> observable = getUmsResApi().retry(1).flatMap(new Function<UpUpmResApi, ObservableSource<CommonResponse>>() {

            @Override
            public ObservableSource<CommonResponse> apply(UpUpmResApi api) throws Exception {
                UpUpmReportReqBody body = new UpUpmReportReqBody();
                body.setResourceList(reportData);
                return api.report(body);
            }
        }).map(new Function<CommonResponse, UpResourceResult>() {
            @Override
            public UpResourceResult apply(CommonResponse body) throws Exception {

                // A null reply or one with the success flag unset both map to FAILURE with no
                // message; only success carries the server's retInfo.
                if (body != null && body.isSuccess()) {
                    return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, body.getRetInfo());
                }

                return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null);
            }
        });

        return observable;
    }

    @Override
    public Observable<List<UpResourceInfo>> searchDeviceResList(UpResourceCondition.DeviceCondition condition) {
        UpResourceType resourceType = null;
        String modelCode = null;
        String typeId = null;
        String prodNo = null;
        String typeCode = null;
        String deviceNetType = null;
        if (condition != null) {
            resourceType = condition.getResourceType();
            modelCode = condition.getModel();
            typeId = condition.getTypeId();
            prodNo = condition.getProdNo();
            typeCode = condition.getTypeCode();
            deviceNetType = condition.getDeviceNetType();
        }

        // Defaulting here covers both a null condition and a condition without a type.
        if (resourceType == null) {
            resourceType = UpResourceType.ALL_RES;
        }
        final String resType = resourceType.getText();
        String localCode = UpResourceConfig.getInstance().getLocalCode();

        final UpOmsDevReqBody body = new UpOmsDevReqBody(resType, modelCode, typeId, prodNo, typeCode, deviceNetType);
        // The local code is only sent when it is non-blank; otherwise the field is set to null
        // explicitly.
        if (!UpResourceHelper.isBlank(localCode)) {
            body.setLocalCode(localCode);
        } else {
            body.setLocalCode(null);
        }
        Observable<List<UpResourceInfo>> observable = getOmsResApi().flatMap(new Function<UpOmsResApi, ObservableSource<UpOmsResRespBody>>() {
            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpOmsResApi api) throws Exception {
                return isTestDataEnabled() ?
                        omsResApi.getTestDeviceResList(body) : omsResApi.getDeviceResList(body);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                // No null check is needed because parseOmsResPack always returns a list, empty for
                // a null pack or null info list.
                if (infoList.isEmpty()) {
                    return Observable.error(createResourceNotSupportException());
                }
                return Observable.just(infoList);
            }
        }).map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> apply(List<UpResourceInfo> resourceInfoList) throws Exception {
                // Runs after the empty check, so it only ever sees a non-empty list.
                fixDeviceResType(resourceInfoList, resType);
                return resourceInfoList;
            }
        });
        return retryWithDelay(observable);
    }

    @Override
    public Observable<List<UpResourceInfo>> searchDeviceConfigResList(UpResourceCondition.DeviceCondition condition) {
        UpResourceType resourceType = null;
        String modelCode = null;
        String typeId = null;
        String prodNo = null;
        String typeCode = null;
        if (condition != null) {
            resourceType = condition.getResourceType();
            modelCode = condition.getModel();
            typeId = condition.getTypeId();
            prodNo = condition.getProdNo();
            typeCode = condition.getTypeCode();
        }

        if (resourceType == null) {
            resourceType = UpResourceType.ALL_RES;
        }
        final String resType = resourceType.getText();

        final UpOmsDevReqBody body = new UpOmsDevReqBody(resType, modelCode, typeId, prodNo, typeCode);
        Observable<List<UpResourceInfo>> observable = getOmsResApi().flatMap(new Function<UpOmsResApi, ObservableSource<UpOmsResRespBody>>() {
            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpOmsResApi api) throws Exception {
                return isTestDataEnabled() ?
                        omsResApi.getTestDeviceCfgList(body) : omsResApi.getDeviceCfgList(body);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                if (infoList.isEmpty()) {
                    return Observable.error(createResourceNotSupportException());
                }
                return Observable.just(infoList);
            }
        }).map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> apply(List<UpResourceInfo> resourceInfoList) throws Exception {
                fixDeviceResType(resourceInfoList, resType);
                return resourceInfoList;
            }
        });
        return retryWithDelay(observable);
    }

    @Override
    public Observable<List<UpResourceInfo>> searchDeviceCustomList(UpResourceCondition.DeviceCondition condition) {
        String prodNo = null;
        if (condition != null) {
            prodNo = condition.getProdNo();
        }
        final UpHaiGeekDevReqBody body = new UpHaiGeekDevReqBody(prodNo);

        Observable<List<UpResourceInfo>> observable = getHaiGeekResApi().flatMap(new Function<UpHaiGeekResApi, ObservableSource<UpHaiGeekResRespBody>>() {
            @Override
            public ObservableSource<UpHaiGeekResRespBody> apply(UpHaiGeekResApi api) throws Exception {
                // The test flag picks the tenant id sent with the request instead of picking a
                // different host.
                String tenantId = isTestDataEnabled() ? "debug" : "release";
                return api.getDeviceCustomInfo(tenantId, body);
            }
        }).flatMap(new Function<UpHaiGeekResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpHaiGeekResRespBody body) throws Exception {
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpHaiGeekResRespBody.UpHaiGeekResPack pack = body.getData();
                // parseHaiGeekInfo returns null for a missing data pack, which ends in
                // NotSupportException just like an empty list.
                List<UpResourceInfo> infoList = parseHaiGeekInfo(pack);
                if (infoList != null && !infoList.isEmpty()) {
                    return Observable.just(infoList);
                }
                return Observable.error(createResourceNotSupportException());
            }
        }).map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> apply(List<UpResourceInfo> resourceInfoList) throws Exception {
                // The fill-in type is always DEVICE_CUSTOM_INFO, because the condition's resource
                // type is not read on this path.
                fixDeviceResType(resourceInfoList, UpResourceType.DEVICE_CUSTOM_INFO.getText());
                return resourceInfoList;
            }
        });
        return retryWithDelay(observable);
    }

    @Override
    public Observable<List<UpResourceInfo>> searchAppFuncModelConfig(UpResourceCondition.DeviceCondition condition) {
        UpResourceType resourceType = null;
        String modelCode = null;
        String typeId = null;
        String prodNo = null;
        String typeCode = null;
        if (condition != null) {
            resourceType = condition.getResourceType();
            modelCode = condition.getModel();
            typeId = condition.getTypeId();
            prodNo = condition.getProdNo();
            typeCode = condition.getTypeCode();
        }

        if (resourceType == null) {
            resourceType = UpResourceType.ALL_RES;
        }
        final String resType = resourceType.getText();

        final UpOmsDevReqBody body = new UpOmsDevReqBody(resType, modelCode, typeId, prodNo, typeCode);

        final String accessToken = ApiServer.getDefaultConfig("accessToken");

        Observable<List<UpResourceInfo>> observable = getUmsResApi().flatMap(new Function<UpUpmResApi, ObservableSource<UpOmsResRespBody>>() {

            @Override
            public ObservableSource<UpOmsResRespBody> apply(UpUpmResApi apiServer) throws Exception {
                // Calls through the umsResApi field, which tryGetUmsResApi has set by the time the
                // upstream step emits.
                return umsResApi.searchAppFuncModelConfig(isTestDataEnabled(), accessToken, body);
            }
        }).flatMap(new Function<UpOmsResRespBody, ObservableSource<List<UpResourceInfo>>>() {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(UpOmsResRespBody body) throws Exception {
                if (!body.isSuccess()) {
                    return Observable.error(createResourceException(body));
                }
                UpOmsResRespBody.UpOmsResPack pack = body.getData();
                List<UpResourceInfo> infoList = parseOmsResPack(pack);
                if (infoList.isEmpty()) {
                    return Observable.error(createResourceNotSupportException());
                }
                return Observable.just(infoList);
            }
        }).map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>() {
            @Override
            public List<UpResourceInfo> apply(List<UpResourceInfo> resourceInfoList) throws Exception {
                fixDeviceResType(resourceInfoList, resType);
                return resourceInfoList;
            }
        });
        return retryWithDelay(observable);
    }

    /**
     * Same lazy pattern as getUmsResApi: the lock only covers building the Observable, and
     * tryGetOmsResApi creates the instance at subscription time.
     */
    private synchronized Observable<UpOmsResApi> getOmsResApi() {
        return Observable.create(new ObservableOnSubscribe<UpOmsResApi>() {
            @Override
            public void subscribe(ObservableEmitter<UpOmsResApi> emitter) throws Exception {
                emitter.onNext(tryGetOmsResApi());
                emitter.onComplete();
            }
        });
    }

    private synchronized UpOmsResApi tryGetOmsResApi() {
        if (omsResApi == null) {
            UpResourceServerEnv serverEnv = UpResourceConfig.getInstance().getServerEnv();
            UpResourceLog.logger().info("tryGetOmsResApi, UpRequestEnv: {}", serverEnv);

            String baseUrl;
            // The production environment and any environment that is not test both use the same
            // production base URL; only the test environment is routed elsewhere.
            if (serverEnv == UpResourceServerEnv.UpRequestEnvProduction) {
                baseUrl = "https://api.resource.example/omsappapi/resource/";
            } else if (serverEnv == UpResourceServerEnv.UpRequestEnvTest) {
                baseUrl = "https://test-api.resource.example/omsappapi/resource/";
            } else {
                baseUrl = "https://api.resource.example/omsappapi/resource/";
            }
            // OMS calls are built on the UplusAppServer server type, while the UPM and custom-info
            // APIs use UplusWebServer.
            omsResApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, baseUrl, UpOmsResApi.class);
        }
        return omsResApi;
    }

    private synchronized Observable<UpHaiGeekResApi> getHaiGeekResApi() {
        return Observable.create(new ObservableOnSubscribe<UpHaiGeekResApi>() {
            @Override
            public void subscribe(ObservableEmitter<UpHaiGeekResApi> emitter) throws Exception {
                emitter.onNext(tryGetHaiGeekResApi());
                emitter.onComplete();
            }
        });
    }

    /**
     * The base URL does not depend on the server environment; test and production are told apart
     * only by the tenant id in searchDeviceCustomList.
     */
    private synchronized UpHaiGeekResApi tryGetHaiGeekResApi() {
        if (haiGeekResApi == null) {
            String baseUrl;
            baseUrl = "https://api.devicecustom.example/";
            haiGeekResApi = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, baseUrl, UpHaiGeekResApi.class);
        }
        return haiGeekResApi;
    }

    /**
     * Carries the server's retCode and retInfo into the error so subscribers can see why the
     * service refused the request.
     */
    UpResourceException createResourceException(CommonResponse response) {
        return new UpResourceException(response.getRetCode(), response.getRetInfo());
    }

    /**
     * Signals that the request succeeded but the server has no resource matching the query.
     */
    UpResourceException createResourceNotSupportException() {
        return new UpResourceException.NotSupportException();
    }

    /**
     * A null pack is treated like an empty info list, so callers always get a non-null, possibly
     * empty list.
     */
    List<UpResourceInfo> parseOmsResPack(UpOmsResRespBody.UpOmsResPack pack) {
        return parseOmsInfoList(pack != null ? pack.getInfoList() : null);
    }

    /**
     * Null entries are dropped, so the result can be shorter than the server list but never
     * contains nulls.
     */
    List<UpResourceInfo> parseOmsInfoList(List<UpOmsResInfo> infoList) {
        List<UpResourceInfo> infoList2 = new ArrayList<>();
        if (infoList != null && !infoList.isEmpty()) {
            for (UpOmsResInfo info: infoList) {
                UpResourceInfo info2 = parseOmsInfo(info);
                if (info2 != null) {
                    infoList2.add(info2);
                }
            }
        }
        return infoList2;
    }

    /**
     * Copies the server fields one by one into a new UpResourceInfo; the md5 value becomes the
     * hash string and the url becomes the download link.
     */
    UpResourceInfo parseOmsInfo(UpOmsResInfo info) {
        if (info == null) {
            return null;
        }
        UpResourceInfo info2 = new UpResourceInfo();
        info2.setName(info.getName());
        info2.setType(info.getType());
        info2.setVersion(info.getVersion());
        info2.setLink(info.getUrl());
        info2.setHashStr(info.getMd5());
        info2.setModel(info.getModel());
        info2.setTypeId(info.getTypeId());
        info2.setProdNo(info.getProdNo());
        // The type code comes from the server's device type index field.
        info2.setTypeCode(info.getDeviceTypeIndex());
        // Every parsed entry is marked as the server's latest, since it came straight from a
        // server reply.
        info2.setServerLatest(1);
        info2.setResourceType(info.getResourceType());
        // Only the exact string "1" hides the status bar; null or any other value leaves it shown.
        info2.setHideStatusBar("1".equals(info.getHideStatusBar()));
        info2.setForceUpgrade(info.isForceUpgrade());
        info2.setResRules(info.getResRules());
        return info2;
    }

    /**
     * Builds one UpResourceInfo from the pack's fields, without model, type id or type code, and
     * also marks it as the server's latest.
     */
    private List<UpResourceInfo> parseHaiGeekInfo(UpHaiGeekResRespBody.UpHaiGeekResPack pack) {
        if (pack == null) {
            return null;
        }
        UpResourceInfo info = new UpResourceInfo();
        info.setName(pack.getName());
        info.setType(pack.getType());
        info.setVersion(pack.getVersion());
        info.setLink(pack.getUrl());
        info.setHashStr(pack.getMd5());
        info.setProdNo(pack.getProdNo());
        info.setServerLatest(1);

        List<UpResourceInfo> infoList = new ArrayList<>(1);
        infoList.add(info);
        return infoList;
    }

    /**
     * Fills in the given type only on non-null entries whose own type is blank, leaving
     * server-supplied types as they are; a blank type argument or a null list does nothing.
     */
    private void fixDeviceResType(List<UpResourceInfo> infoList, String type) {
        if (UpResourceHelper.isBlank(type)) {
            return;
        }
        if (infoList != null && UpResourceHelper.isNotBlank(type)) {
            for (UpResourceInfo info: infoList) {
                if (info != null) {
                    if (UpResourceHelper.isBlank(info.getType())) {
                        info.setType(type);
                    }
                }
            }
        }
    }

}
