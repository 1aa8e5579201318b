/*
 * Describes the backend HTTP endpoints as a Retrofit service: Retrofit turns each method's
 * annotations into one request, and ISignBaseModelImpl forwards to the resulting proxy. Every
 * method returns Observable<ResponseBase<T>>, so the RxJava2 adapter and Gson converter set up in
 * CareRetrofit parse the JSON reply into that envelope. Paths that begin with "/" resolve against
 * the host of BASE_URL and drop any path it has, while vodList's "api/record/list" is appended to
 * that path. For a base path of /app/, they become /watch/room/list and /app/api/record/list.
 * Every method except vodList sends the urlName header along with JSON Content-Type and Accept
 * headers.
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Parameters typed RequestBody are sent exactly as the caller built them, without going through
 * Gson, so the caller must produce the JSON.
 */
public interface ISignModel {
    //直播列表
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/room/list")
    Observable<ResponseBase<MainListResponse>> getBroadcastList(@Body RequestBody params);
    //获取直播信息
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/room/get")
    Observable<ResponseBase<LiveInfoResponse>>  getLiveInfo(@Body RequestBody params);
    //获取商品数量
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/productCount")
    Observable<ResponseBase<String>>  getProductNum(@Body RequestBody params);
//获取讲解商品
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/location")
    Observable<ResponseBase<LocationResponse>>  getLocation(@Body RequestBody params);
    //获取商品价格
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/productPrice")
    Observable<ResponseBase<List<ProductPriceResponse>>>  getProductPrice(@Body RequestBody params);
    //获取推荐商品
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/productRecommend")
    Observable<ResponseBase<GoodsListResponse.DataBean>>  getProductRecommend(@Body RequestBody params);
    //获取直播数量
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/room/variable")
    Observable<ResponseBase<LiveNumResponse>>  getLiveNum(@Body RequestBody params);
    //查询当前直播红包
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/v2/api/act/red/queryByLiveId")
    Observable<ResponseBase<RedPacketInfo>>  getRedPacket(@Body RequestBody params);
    //开红包
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/v2/api/act/red/grabNew")
    Observable<ResponseBase<RedPacketResultInfo>>  openRedPacket(@Body RequestBody params);
    //获取挂件信息
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/widget/getWidgetToAPP")
    Observable<ResponseBase<List<PendantResponse>>>  getPendant(@Body RequestBody params);
    //访问上报
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/addLiveVisitHistory")
    Observable<ResponseBase<String>>  addLiveVisitHistory(@Body RequestBody params);
    //查询直播间状态
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/room/getRoomStatus")
    Observable<ResponseBase<LiveInfoStatusResponse>> getRoomStatus(@Body RequestBody params);
    //获取MQTT票据
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/mqtt/ticket")
    Observable<ResponseBase<String>> getMtqqInfo(@Body RequestBody params);
    //获取开关
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/getRoomSwitchList")
    Observable<ResponseBase<List<LiveFunctionResponse>>> getRoomSwitchList(@Body RequestBody params);

    /**
     * Both path values are URL-encoded into their segments, with "/" becoming %2F, and a null
     * value fails the call with IllegalArgumentException.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/get/topInfo/{industryId}/{roomId}")
    Observable<ResponseBase<TopRankResponse>> getTopRankList(@Path("industryId") String industryId, @Path("roomId") String roomId);
    /**
     * Uses the same two path segments as topInfo, in the same order, but the reply parses into
     * IndustryRankResponse.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/get/topIndustry/{industryId}/{roomId}")
    Observable<ResponseBase<IndustryRankResponse>> getIndustryRank(@Path("industryId") String industryId, @Path("roomId") String roomId);
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/get/userRankStatusList/{roomId}")
    Observable<ResponseBase<List<HitRankInfo>>> userRankStatusList(@Path("roomId") String roomId);

    /**
     * Also a bodiless POST; roomId is appended as a query string, so roomId 12 gives ?roomId=12,
     * and a null roomId drops the parameter.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/mission/getTodayMissionFinished")
    Observable<ResponseBase<List<TaskInfo>>> getTodayMissionFinished(@Query("roomId") String roomId);

    /**
     * Posts a JSON body and expects only a String payload back.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/mission/appearTodayMissionFinished")
    Observable<ResponseBase<String>> appearTodayMissionFinished(@Body RequestBody params);

    /**
     * Returns the same List<HitRankInfo> shape as userRankStatusList, but the request is described
     * by a JSON body instead of a path segment.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/sys/task/finish/rankTask")
    Observable<ResponseBase<List<HitRankInfo>>> rankTask(@Body RequestBody params);

    /**
     * couponsFront and couponsStatus both take JSON bodies; the first returns one CouponResponse,
     * the second a list of CouponStatusInfo.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/coupon/couponsFront")
    Observable<ResponseBase<CouponResponse>> couponsFront(@Body RequestBody params);

    /**
     * Gson fills one CouponStatusInfo for each element of the JSON array in the reply.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/coupon/couponsStatus")
    Observable<ResponseBase<List<CouponStatusInfo>>> couponsStatus(@Body RequestBody params);

    /**
     * A GET sends no body, so both ids ride in the query string in declaration order; for example,
     * couponId=7 and liveId=3 give ?couponId=7&liveId=3.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @GET("/watch/api/coupon/receiveCoupon")
    Observable<ResponseBase<ReceiveCouponInfo>> receiveCoupon(@Query("couponId") String couponId,@Query("liveId") String liveId);

    /**
     * userId is the only input and goes in the query string; the reply is a String payload.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @GET("/watch/stp/notice")
    Observable<ResponseBase<String>> notice(@Query("userId") String userId);

    /**
     * Same query shape as notice, sent to a different path.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @GET("/watch/stp/queryNoticeStatus")
    Observable<ResponseBase<String>> queryNoticeStatus(@Query("userId") String userId);

    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/view/report")
    Observable<ResponseBase<String>> liveWatchReport(@Body RequestBody params);

    /**
     * The reply parses into the nested MDGoodsListResponse.MuduDataBean type, unlike
     * getProductRecommend, which uses GoodsListResponse.DataBean.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/productListPager")
    Observable<ResponseBase<MDGoodsListResponse.MuduDataBean>> getGoodsList(@Body RequestBody params);

    /**
     * The payload is a JSON boolean, which Gson reads into Boolean.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/product/productShoppingCart")
    Observable<ResponseBase<Boolean>> productShoppingCart(@Body RequestBody params);

    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/like")
    Observable<ResponseBase<String>> setLaud(@Body RequestBody params);

    /**
     * Sits under /auth rather than /watch; the reply parses into MuduLoginResultResponse.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/auth/sso/login")
    Observable<ResponseBase<MuduLoginResultResponse>> getToken(@Body RequestBody params);

    /**
     * No headers are declared: FormBody supplies its own application/x-www-form-urlencoded content
     * type, and the missing leading "/" makes the path relative to BASE_URL's path.
     */
    @POST("api/record/list")
    Observable<ResponseBase<VodListResponse>> vodList(@Body FormBody formBody);

    /**
     * Posts a JSON body and expects only a String payload back.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/draw/signUpDraw")
    Observable<ResponseBase<String>> signUpDraw(@Body RequestBody params);

    /**
     * The reply parses into LotteryMuduResponse, whereas signUpDraw above gets only a String
     * payload.
     */
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/watch/api/act/draw/queryResultByUuid")
    Observable<ResponseBase<LotteryMuduResponse>> queryResultByUuid(@Body RequestBody params);
    //拉取弹屏信息
    @Headers({"urlName:mudu", "Content-Type: application/json", "Accept: application/json"})
    @POST("/activity/api/sys/act/popscreen/pull")
    Observable<ResponseBase<PopScreenPullResponse>> popScreenPull(@Body RequestBody params);
}
