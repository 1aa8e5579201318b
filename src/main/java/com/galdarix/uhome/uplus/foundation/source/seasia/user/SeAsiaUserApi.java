/*
 * Retrofit interface for the overseas user endpoints covering profile query and edit, logout and
 * token refresh. Each call sends a token value in the zoneInfo header. It also holds the codes
 * callers can compare responses against to detect an expired or invalid token.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.user;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SeAsiaUserApi {

    /**
     * HTTP status, compared as an int, unlike the string business codes below.
     */
    int HTTP_CODE_INVALID_TOKEN = 401;
    /**
     * No trailing slash here, and the paths start with a slash, so Retrofit resolves them from the
     * host root.
     */
    String BASE_URL = "https://overseas-cloud.example";
    String TEST_URL = "https://overseas-cloud-qa.example";
    //当业务码开头数字为2时也表示token过期或失效
    String ERROR_TOKEN_CODE_PREFIX = "2";
    /**
     * Business codes are strings, so comparisons must be string equality, not numeric.
     */
    String ERROR_INVALID_TOKEN = "30007";
    String ERROR_INVALID_GRANT = "30003";

    /**
     * 获取用户信息
     */
    @GET("/uplussea/users/v1/user/detail")
    Observable<SeAsiaUserDataRespBody> queryUserInfo(@Header("zoneInfo") String accessToken);

    /**
     * 登出
     */
    @POST("/uplussea/accounts/v1/user/logout")
    Observable<CommonResponse> logout(@Header("zoneInfo") String accessToken);

    /**
     * 使用token来刷新用户
     */
    @POST("/uplussea/accounts/v1/user/refreshToken")
    Observable<SeAsiaRefreshTokenRespBody> refreshToken(@Header("zoneInfo") String accessToken, @Body SeAsiaRefreshTokenReqBody requestBody);

    /**
     * 修改用户信息
     */
    @POST("/uplussea/users/v1/user/modify")
    Observable<CommonResponse> modifyUserInfo(@Header("zoneInfo") String accessToken, @Body SeAsiaUserDataReqBody requestBody);
}
