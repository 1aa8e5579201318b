/*
 * Retrofit interface whose two uploadUserInfo overloads post to the same loginRecord path.
 * SignInRecordReqBody extends UploadUserInfoReqBody, so Java picks the overload by the argument's
 * static type.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountApi {

    String BASE_URL_SC = "https://gateway.example/";
    String BASE_URL_YS = "https://gateway-acceptance.example/";

    @POST("emuplus/account/v1.0/loginRecord")
    Observable<UploadUserInfoRespBody> uploadUserInfo(@Body UploadUserInfoReqBody req);

    @POST("emuplus/account/v1.0/loginRecord")
    Observable<UploadUserInfoRespBody> uploadUserInfo(@Body SignInRecordReqBody req);

}
