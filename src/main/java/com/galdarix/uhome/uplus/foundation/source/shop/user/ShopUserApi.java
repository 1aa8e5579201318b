/*
 * Retrofit interface for the shop login endpoints. Both are GET requests that pass the token as a
 * query parameter and take the Content-Type header value from the caller.
 */
package com.galdarix.uhome.uplus.foundation.source.shop.user;

import com.galdarix.uhome.uplus.foundation.source.remote.user.RefreshTokenRespBody;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ShopUserApi {

    String BASE_URL_SC = "https://mall.example/";
    String BASE_URL_LT = "https://mall-qa.example/";
    String BASE_URL_YS = "https://mall-qa.example/";


    /**
     * The refresh reply wraps RefreshTokenRespBody in a data envelope, while logout parses a plain
     * response body.
     */
    @GET("v3/platform/login/refreshToken4zjFrame.json")
    Observable<ShopCommonDataResponse<RefreshTokenRespBody>> refreshToken(@Query("refreshToken") String refreshToken, @Header("Content-Type") String type);

    @GET("v3/platform/login/logout.json")
    Observable<ShopCommonRespBody> logout(@Query("accessToken") String accessToken, @Header("Content-Type") String type);

}
