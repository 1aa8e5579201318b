/*
 * Retrofit interface with a single POST that modifies a virtual member's info. It sends the
 * account token as a header and ModifyVirtualInfoBody as the body. It selects neither base URL;
 * the client is built against one of them.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VirtualApi {
    String BASE_URL_SC = "https://gateway.example/";
    String BASE_URL_YS = "https://gateway-acceptance.example/";

    @POST("oauthserver/virtual/v1/info/modify")
    Observable<ModifyVirtualRoleResp> modifyVirtualMember(@Header("accountToken") String accountToken, @Body ModifyVirtualInfoBody body);

}
