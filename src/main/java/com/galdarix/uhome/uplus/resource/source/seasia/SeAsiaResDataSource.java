/*
 * Fetches device resources, device configs and bundle resources from the regional service and maps
 * the replies into UpResourceInfo lists for the shared resource layer. Each search builds its
 * request body immediately, then chains a lazily created Retrofit API, a normal-or-gray endpoint
 * choice, a success check that turns failures into UpResourceException errors, and parsing. The
 * API instance is cached in an AtomicReference, so the server environment read when it is first
 * built applies to every later call on this instance. Custom lists, function model config and
 * batch search fail with NotSupportException; status queries and load reports answer locally
 * without a network call.
 */
package com.galdarix.uhome.uplus.resource.source.seasia;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.config.UpResourceServerEnv;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSourceBase;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsDevReqBody;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResInfo;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResReqBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SeAsiaResDataSource extends UpResourceDataSourceBase
{
    /**
     * Holds the lazily built API; it stays null until the first subscription to getSeAsiaService
     * and is never reset.
     */
    private final AtomicReference<SeAsiaResApi> seAsiaDeviceApiRef = new AtomicReference<>();

    public SeAsiaResDataSource(boolean testEnv)
    {
        super(testEnv);
    }

    /**
     * The lock only covers creating the Observable; the API is resolved later, in
     * tryGetSeAsiaService, each time a subscriber arrives.
     */
    private synchronized Observable<SeAsiaResApi> getSeAsiaService()
    {
        return Observable.create(new ObservableOnSubscribe<SeAsiaResApi>()
        {
            @Override
            public void subscribe(ObservableEmitter<SeAsiaResApi> emitter) throws Exception
            {
                // Any exception thrown while building the API is caught by Observable.create and
                // delivered to the subscriber as an error.
                emitter.onNext(tryGetSeAsiaService());
                emitter.onComplete();
            }
        });
    }

    /**
     * Holding the lock makes the null check and the set one step, so concurrent subscribers share
     * a single API instance.
     */
    private synchronized SeAsiaResApi tryGetSeAsiaService()
    {
        SeAsiaResApi api = seAsiaDeviceApiRef.get();
        if (api == null)
        {
            // Only an exact UpRequestEnvTest selects the test URL; every other environment value,
            // including null, falls to production.
            final UpResourceServerEnv serverType = UpResourceConfig.getInstance().getServerEnv();
            UpResourceLog.logger().info("tryGetSeAsiaService, UpRequestEnv: {}", serverType);
            String baseUrl;
            if (serverType == UpResourceServerEnv.UpRequestEnvTest)
            {
                baseUrl = SeAsiaResApi.TEST_BASE_URL;
            }
            else
            {
                baseUrl = SeAsiaResApi.PRODUCT_BASE_URL;
            }
            // Once stored, this instance keeps its base URL even if the configured environment
            // changes afterwards.
            api = UpCloud.getInstance().createRetrofitApi(SeAsiaServer.class, baseUrl, SeAsiaResApi.class);
            seAsiaDeviceApiRef.set(api);
        }

        return api;
    }


    //======================================================================================================
    // 设备资源单独处理
    @Override
    public Observable<List<UpResourceInfo>> searchDeviceResList(UpResourceCondition.DeviceCondition condition)
    {
        final String model;
        final String typeId;
        final String prodNo;
        final String typeCode;
        final String resType;

        // When condition is null, all four identifiers stay null and the type defaults; for
        // example, a null condition sends ALL_RES's text with no model, typeId, prodNo or
        // typeCode.
        UpResourceType resourceType = null;
        if (condition != null)
        {
            resourceType = condition.getResourceType();
            model = condition.getModel();
            typeId = condition.getTypeId();
            prodNo = condition.getProdNo();
            typeCode = condition.getTypeCode();
        }
        else
        {
            model = null;
            typeId = null;
            prodNo = null;
            typeCode = null;
        }
        if (resourceType == null)
        {
            resourceType = UpResourceType.ALL_RES;
        }
        // resType is kept final because the map step below reuses it to fill entries whose type
        // came back blank.
        resType = resourceType.getText();

        // The body is built before subscription and captured by the chain, so resubscribing
        // resends these same values.
        final UpOmsDevReqBody body = new UpOmsDevReqBody(resType, model, typeId, prodNo, typeCode);

        // Chain order matters: resolve the API, call an endpoint, reject a failed reply, parse,
        // then backfill types.
        return getSeAsiaService()
                .flatMap(new Function<SeAsiaResApi, ObservableSource<SeAsiaResRespBody>>()
                {
                    @Override
                    public ObservableSource<SeAsiaResRespBody> apply(SeAsiaResApi seAsiaResApi) throws Exception
                    {
                        // The flag is read when the API arrives rather than when this method is
                        // called.
                        if (isTestDataEnabled())
                        {
                            return seAsiaResApi.getTestDeviceResList(body);
                        }
                        else
                        {
                            return seAsiaResApi.getDeviceResList(body);
                        }
                    }
                })
                .flatMap(new Function<SeAsiaResRespBody, ObservableSource<List<UpResourceInfo>>>()
                {
                    @Override
                    public ObservableSource<List<UpResourceInfo>> apply(SeAsiaResRespBody omsDevRespBody) throws Exception
                    {
                        // A reply flagged unsuccessful becomes an error carrying its retCode and
                        // retInfo, and nothing is parsed.
                        if (!omsDevRespBody.isSuccess())
                        {
                            return Observable.error(createResourceException(omsDevRespBody));
                        }
                        SeAsiaResRespBody.SeAsiaResPack data = omsDevRespBody.getData();
                        // parseOmsResPack never returns null, so a reply with no data yields an
                        // empty list instead of an error.
                        return Observable.just(parseOmsResPack(data));
                    }
                })
                .map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>()
                {
                    @Override
                    public List<UpResourceInfo> apply(List<UpResourceInfo> upResourceInfos) throws Exception
                    {
                        // The list is changed in place and the same instance is returned.
                        fixDeviceResType(upResourceInfos, resType);
                        return upResourceInfos;
                    }
                });
    }

    /**
     * Identical to searchDeviceResList except that it calls the config endpoints.
     */
    @Override
    public Observable<List<UpResourceInfo>> searchDeviceConfigResList(UpResourceCondition.DeviceCondition condition)
    {
        final String model;
        final String typeId;
        final String prodNo;
        final String typeCode;
        final String resType;

        UpResourceType resourceType = null;
        if (condition != null)
        {
            resourceType = condition.getResourceType();
            model = condition.getModel();
            typeId = condition.getTypeId();
            prodNo = condition.getProdNo();
            typeCode = condition.getTypeCode();
        }
        else
        {
            model = null;
            typeId = null;
            prodNo = null;
            typeCode = null;
        }
        if (resourceType == null)
        {
            resourceType = UpResourceType.ALL_RES;
        }
        resType = resourceType.getText();

        final UpOmsDevReqBody body = new UpOmsDevReqBody(resType, model, typeId, prodNo, typeCode);

        return getSeAsiaService()
                .flatMap(new Function<SeAsiaResApi, ObservableSource<SeAsiaResRespBody>>()
                {
                    @Override
                    public ObservableSource<SeAsiaResRespBody> apply(SeAsiaResApi seAsiaResApi) throws Exception
                    {
                        if (isTestDataEnabled())
                        {
                            return seAsiaResApi.getTestDeviceCfgList(body);
                        }
                        else
                        {
                            return seAsiaResApi.getDeviceCfgList(body);
                        }
                    }
                })
                .flatMap(new Function<SeAsiaResRespBody, ObservableSource<List<UpResourceInfo>>>()
                {
                    @Override
                    public ObservableSource<List<UpResourceInfo>> apply(SeAsiaResRespBody omsDevRespBody) throws Exception
                    {
                        if (!omsDevRespBody.isSuccess())
                        {
                            return Observable.error(createResourceException(omsDevRespBody));
                        }
                        SeAsiaResRespBody.SeAsiaResPack data = omsDevRespBody.getData();
                        return Observable.just(parseOmsResPack(data));
                    }
                })
                .map(new Function<List<UpResourceInfo>, List<UpResourceInfo>>()
                {
                    @Override
                    public List<UpResourceInfo> apply(List<UpResourceInfo> upResourceInfos) throws Exception
                    {
                        fixDeviceResType(upResourceInfos, resType);
                        return upResourceInfos;
                    }
                });
    }

    @Override
    public Observable<List<UpResourceInfo>> searchDeviceCustomList(UpResourceCondition.DeviceCondition condition)
    {
        // Fails at subscription with NotSupportException instead of throwing from this method.
        return Observable.error(new UpResourceException.NotSupportException());
    }

    @Override
    public Observable<List<UpResourceInfo>> searchAppFuncModelConfig(UpResourceCondition.DeviceCondition condition)
    {
        return Observable.error(new UpResourceException.NotSupportException());
    }

    // 返回的资源type为空时，使用请求的type填充
    private void fixDeviceResType(List<UpResourceInfo> upResourceInfos, String resType)
    {
        // A blank requested type leaves every entry unchanged, so entries keep whatever type the
        // server sent.
        if (UpResourceHelper.isBlank(resType))
        {
            return;
        }

        if (upResourceInfos == null)
        {
            return;
        }

        if (UpResourceHelper.isNotBlank(resType))
        {
            for (UpResourceInfo info : upResourceInfos)
            {
                if (info == null)
                {
                    continue;
                }
                // Only blank types are filled; for example, with resType "X" an entry typed ""
                // becomes "X" while one typed "Y" stays "Y".
                if (UpResourceHelper.isBlank(info.getType()))
                {
                    info.setType(resType);
                }
            }
        }
    }

    //======================================================================================================
    // 普通资源处理

    @Override
    public Observable<List<UpResourceInfo>> searchNormalResList(UpResourceCondition condition)
    {
        // A null condition or a null resource type falls back to ALL_RES, as the device searches do.
        final UpResourceType resourceType = condition != null && condition.getResourceType() != null ? condition.getResourceType() : UpResourceType.ALL_RES;
        // The bundle request carries only the type and an optional name, with none of the device
        // identifiers.
        final String type = resourceType.getText();
        final UpOmsResReqBody body = new UpOmsResReqBody(type);
        // A null condition sends a null name alongside the defaulted type.
        body.setName(condition != null ? condition.getResourceName() : null);

        // Unlike the device searches, there is no type backfill step, so entries keep the type
        // exactly as the server returned it.
        return getSeAsiaService().flatMap(new Function<SeAsiaResApi, ObservableSource<SeAsiaResRespBody>>()
        {
            @Override
            public ObservableSource<SeAsiaResRespBody> apply(SeAsiaResApi seAsiaResApi) throws Exception
            {
                if (isTestDataEnabled())
                {
                    return seAsiaResApi.getTestNormalResList(body);
                }
                else
                {
                    return seAsiaResApi.getNormalResList(body);
                }
            }
        }).flatMap(new Function<SeAsiaResRespBody, ObservableSource<List<UpResourceInfo>>>()
        {
            @Override
            public ObservableSource<List<UpResourceInfo>> apply(SeAsiaResRespBody body) throws Exception
            {
                // Logs every reply, successful or not, before the success check.
                UpResourceLog.logger().error("UpOmsResRespBody: {}", body);
                if (!body.isSuccess())
                {
                    return Observable.error(createResourceException(body));
                }
                SeAsiaResRespBody.SeAsiaResPack data = body.getData();
                return Observable.just(parseOmsResPack(data));
            }
        });
    }

    @Override
    public Observable<List<UpResourceInfo>> batchSearchNormalResList(UpResourceCondition condition)
    {
        return Observable.error(new UpResourceException.NotSupportException());
    }

    /**
     * Returns an empty list without contacting the server.
     */
    @Override
    public Observable<List<UpResourceInfo>> queryResStatusList(UpResourceCondition condition)
    {
        return Observable.just(Collections.<UpResourceInfo>emptyList());
    }

    @Override
    public Observable<UpResourceResult> reportResLoadedInfo(List<UpResourceLoadedInfo> infoList)
    {
        // Reports success with no network call, whatever the list contains, including null.
        return Observable.just(new UpResourceResult(UpResourceResult.ErrorCode.SUCCESS, null));
    }

    private UpResourceException createResourceException(SeAsiaResRespBody omsRespBody)
    {
        // The server's retCode and retInfo are passed through as the exception's code and message.
        return new UpResourceException(omsRespBody.getRetCode(), omsRespBody.getRetInfo());
    }

    private List<UpResourceInfo> parseOmsResPack(SeAsiaResRespBody.SeAsiaResPack data)
    {
        // A null pack is handled the same way as a pack whose resource list is null.
        final List<UpOmsResInfo> infoList = data != null ? data.getInfoList() : null;
        return parseOmsInfoList(infoList);
    }

    private List<UpResourceInfo> parseOmsInfoList(List<UpOmsResInfo> infoList)
    {
        final List<UpResourceInfo> resourceInfoList = new ArrayList<>();
        // A null or empty list leads straight to the fresh empty list, so callers always receive a
        // mutable list.
        if (infoList != null && !infoList.isEmpty())
        {
            for (UpOmsResInfo info : infoList)
            {
                UpResourceInfo resourceInfo = parseOmsInfo(info);
                // Null entries from the server are skipped, so the result can be shorter than the
                // input.
                if (resourceInfo != null)
                {
                    resourceInfoList.add(resourceInfo);
                }
            }
        }
        return resourceInfoList;
    }

    /**
     * Copies server fields one to one, mapping url to link, md5 to hashStr and deviceTypeIndex to
     * typeCode.
     */
    private UpResourceInfo parseOmsInfo(UpOmsResInfo info)
    {
        if (info == null)
        {
            return null;
        }
        UpResourceInfo upResourceInfo = new UpResourceInfo();
        upResourceInfo.setName(info.getName());
        upResourceInfo.setType(info.getType());
        upResourceInfo.setVersion(info.getVersion());
        upResourceInfo.setLink(info.getUrl());
        upResourceInfo.setHashStr(info.getMd5());
        upResourceInfo.setModel(info.getModel());
        upResourceInfo.setTypeId(info.getTypeId());
        upResourceInfo.setProdNo(info.getProdNo());
        upResourceInfo.setTypeCode(info.getDeviceTypeIndex());

        upResourceInfo.setServerLatest(1); // 服务器查询的认为是最新的
        // Only the exact string "1" hides the status bar; null, "0" or any other value gives
        // false.
        upResourceInfo.setHideStatusBar("1".equals(info.getHideStatusBar()));
        return upResourceInfo;
    }
}
