/*
 * Declares Retrofit POST endpoints for account login, current-user lookup, logout and token
 * refresh. Each call returns an RxJava Observable of a CommonDataResponse wrapper, and two base
 * URL constants are offered for building the Retrofit instance.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ZjUserApi {
    /**
     * Both base URLs end with a slash, which Retrofit requires so that the relative paths below
     * resolve under them.
     */
    String BASE_URL_SC = "https://prod.account.example/";
    String BASE_URL_YS = "https://staging.account.example/";

    /**
     * 接口返回43005，表示refreshToken失效。
     */
    String INVALID_REFRESH_TOKEN = "43005";

    /**
     * 登录获取凭证
     *
     * @param zjRequestBody 参数体
     * @return 响应体
     */
    @POST("oauthserver/account/v1/login")
    Observable<CommonDataResponse<ZjRefreshTokenRespBody>> login( @Body ZjLoginReqBody zjRequestBody);

    /**
     * 获取当前用户
     *
     * @return 响应体
     */
    @POST("scs/account/v1/getUserInfo")
    Observable<CommonDataResponse<UserData>> queryUserInfo( @Header("Content-Type") String contentTtpe, @Body QueryUserInfoReqBody queryUserInfoBody);

    /**
     * 退出用户
     *
     * @return 响应体
     */
    @POST("api-gw/oauthserver/account/v1/logout")
    Observable<CommonDataResponse<String>> logout(@Header("Content-Type") String contentTtpe, @Header("accountToken") String accountToken, @Header("accessToken") String accessToken);

    /**
     * 刷新凭证
     */
     @POST("api-gw/oauthserver/account/v1/refreshToken")
     Observable<CommonDataResponse<ZjRefreshTokenRespBody>> refreshToken(@Body ZjRefreshTokenReqBody zjRefreshTokenReqBody);

}
