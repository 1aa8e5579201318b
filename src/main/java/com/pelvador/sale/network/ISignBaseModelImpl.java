/*
 * Passes every ISignModel call straight to a Retrofit proxy of the same interface, so callers can
 * hold an ISignModel without touching Retrofit. Each method asks CareHTTPService for a proxy built
 * from the shared CareRetrofit instance and returns its Observable unchanged. The Observable is
 * cold: no request leaves until something subscribes, and with the plain RxJava2 call adapter the
 * call runs on the subscribing thread unless the caller adds a scheduler. Non-2xx responses reach
 * onError as HttpException, and a 2xx JSON body is parsed by Gson into ResponseBase of the
 * declared type.
 */
package com.pelvador.sale.network;

import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.response.CouponResponse;
import com.pelvador.sale.network.response.CouponStatusInfo;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.response.HitRankInfo;
import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.network.response.LiveFunctionResponse;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.response.LiveInfoStatusResponse;
import com.pelvador.sale.network.response.LiveNumResponse;
import com.pelvador.sale.network.response.LocationResponse;
import com.pelvador.sale.network.response.LotteryMuduResponse;
import com.pelvador.sale.network.response.MDGoodsListResponse;
import com.pelvador.sale.network.response.MainListResponse;
import com.pelvador.sale.network.response.MuduLoginResultResponse;
import com.pelvador.sale.network.response.PendantResponse;
import com.pelvador.sale.network.response.PopScreenPullResponse;
import com.pelvador.sale.network.response.ProductPriceResponse;
import com.pelvador.sale.network.response.ReceiveCouponInfo;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.network.response.RedPacketResultInfo;
import com.pelvador.sale.network.response.TaskInfo;
import com.pelvador.sale.network.response.TopRankResponse;
import com.pelvador.sale.network.response.VodListResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * If the shared Retrofit failed to build, getRetrofit returns null and every method here throws
 * NullPointerException at once, before any Observable exists.
 */
public class ISignBaseModelImpl implements ISignModel {
    @Override
    public Observable<ResponseBase<MainListResponse>> getBroadcastList(RequestBody arg) {
        // A new proxy is created on each call, but Retrofit caches the parsed method annotations,
        // so only the proxy object itself is rebuilt.
        return CareHTTPService.getService(ISignModel.class).getBroadcastList(arg);
    }

    @Override
    public Observable<ResponseBase<LiveInfoResponse>> getLiveInfo(RequestBody arg) {
        // LiveInfoResponse, like every result type here, arrives wrapped in ResponseBase, so
        // callers unwrap the envelope themselves.
        return CareHTTPService.getService(ISignModel.class).getLiveInfo(arg);
    }
    @Override
    public Observable<ResponseBase<String>> getProductNum(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getProductNum(arg);
    }
    @Override
    public Observable<ResponseBase<LocationResponse>> getLocation(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getLocation(arg);
    }
    @Override
    public Observable<ResponseBase<List<ProductPriceResponse>>> getProductPrice(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getProductPrice(arg);
    }
    @Override
    public Observable<ResponseBase<GoodsListResponse.DataBean>> getProductRecommend(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getProductRecommend(arg);
    }

    @Override
    public Observable<ResponseBase<LiveNumResponse>> getLiveNum(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getLiveNum(arg);
    }

    @Override
    public Observable<ResponseBase<RedPacketInfo>> getRedPacket(RequestBody arg) {
        // RedPacketInfo is the same type that RedPackSyncTask carries into the red-packet queue.
        return CareHTTPService.getService(ISignModel.class).getRedPacket(arg);
    }

    @Override
    public Observable<ResponseBase<RedPacketResultInfo>> openRedPacket(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).openRedPacket(arg);
    }

    @Override
    public Observable<ResponseBase<List<PendantResponse>>> getPendant(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getPendant(arg);
    }

    @Override
    public Observable<ResponseBase<String>> addLiveVisitHistory(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).addLiveVisitHistory(arg);
    }
    @Override
    public Observable<ResponseBase<LiveInfoStatusResponse>> getRoomStatus(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getRoomStatus(arg);
    }

    @Override
    public Observable<ResponseBase<String>> getMtqqInfo(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getMtqqInfo(arg);
    }

    @Override
    public Observable<ResponseBase<List<LiveFunctionResponse>>> getRoomSwitchList(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getRoomSwitchList(arg);
    }

    @Override
    public Observable<ResponseBase<TopRankResponse>> getTopRankList(String industryId, String roomId) {
        // industryId and roomId fill the path segments in that order; each is URL-encoded, so a
        // "/" inside a value becomes %2F and cannot add a segment.
        return CareHTTPService.getService(ISignModel.class).getTopRankList(industryId,roomId);
    }

    @Override
    public Observable<ResponseBase<IndustryRankResponse>> getIndustryRank(String industryId, String roomId) {
        return CareHTTPService.getService(ISignModel.class).getIndustryRank(industryId,roomId);
    }

    @Override
    public Observable<ResponseBase<List<HitRankInfo>>> userRankStatusList(String args) {
        // The String named args is sent as the roomId path segment, not as a body.
        return CareHTTPService.getService(ISignModel.class).userRankStatusList(args);
    }

    @Override
    public Observable<ResponseBase<List<TaskInfo>>> getTodayMissionFinished(String args) {
        // args becomes the roomId query parameter of a POST with no body; a null value leaves the
        // parameter out.
        return CareHTTPService.getService(ISignModel.class).getTodayMissionFinished(args);
    }

    @Override
    public Observable<ResponseBase<String>> appearTodayMissionFinished(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).appearTodayMissionFinished(arg);
    }

    @Override
    public Observable<ResponseBase<List<HitRankInfo>>> rankTask(RequestBody arg) {
        // Returns the same List<HitRankInfo> shape as userRankStatusList, but takes a JSON body
        // instead of a room id.
        return CareHTTPService.getService(ISignModel.class).rankTask(arg);
    }

    @Override
    public Observable<ResponseBase<CouponResponse>> couponsFront(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).couponsFront(arg);
    }

    @Override
    public Observable<ResponseBase<List<CouponStatusInfo>>> couponsStatus(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).couponsStatus(arg);
    }

    @Override
    public Observable<ResponseBase<ReceiveCouponInfo>> receiveCoupon(String couponId, String liveId) {
        // couponId and liveId go out as query parameters of a GET, in that order; for example,
        // couponId=7 and liveId=3 give ?couponId=7&liveId=3.
        return CareHTTPService.getService(ISignModel.class).receiveCoupon(couponId,liveId);
    }

    @Override
    public Observable<ResponseBase<String>> notice(String arg) {
        // The single argument is the userId query parameter; queryNoticeStatus below sends the
        // same parameter to a different path.
        return CareHTTPService.getService(ISignModel.class).notice(arg);
    }

    @Override
    public Observable<ResponseBase<String>> queryNoticeStatus(String arg) {
        return CareHTTPService.getService(ISignModel.class).queryNoticeStatus(arg);
    }

    @Override
    public Observable<ResponseBase<String>> liveWatchReport(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).liveWatchReport(arg);
    }
    @Override
    public Observable<ResponseBase<MDGoodsListResponse.MuduDataBean>> getGoodsList(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).getGoodsList(arg);
    }
    @Override
    public Observable<ResponseBase<Boolean>> productShoppingCart(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).productShoppingCart(arg);
    }
    @Override
    public Observable<ResponseBase<String>> setLaud(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).setLaud(arg);
    }

    @Override
    public Observable<ResponseBase<MuduLoginResultResponse>> getToken(RequestBody arg) {
        // getToken calls a path outside the /watch prefix that most calls here use.
        return CareHTTPService.getService(ISignModel.class).getToken(arg);
    }
    @Override
    public Observable<ResponseBase<VodListResponse>> vodList(FormBody arg) {
        // vodList takes a FormBody, so its body is form-encoded; it goes out without the urlName
        // and JSON headers, on a path resolved under the base URL's own path.
        return CareHTTPService.getService(ISignModel.class).vodList(arg);
    }
    @Override
    public Observable<ResponseBase<String>> signUpDraw(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).signUpDraw(arg);
    }
    @Override
    public Observable<ResponseBase<LotteryMuduResponse>> queryResultByUuid(RequestBody arg) {
        return CareHTTPService.getService(ISignModel.class).queryResultByUuid(arg);
    }

    @Override
    public Observable<ResponseBase<PopScreenPullResponse>> popScreenPull(RequestBody arg) {
        // popScreenPull likewise sits under /activity rather than /watch.
        return CareHTTPService.getService(ISignModel.class).popScreenPull(arg);
    }


}
