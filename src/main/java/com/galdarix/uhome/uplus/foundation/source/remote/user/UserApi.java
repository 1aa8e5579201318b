/*
 * Retrofit interface for the account server covering password, avatar, QR code, tokens, user info,
 * addresses, QR login and login statistics, each returned as an RxJava Observable. Callers pass
 * the Authorization header as a finished string, and the interface adds no prefix. Every path
 * starts with a slash, so it resolves from the host root of whichever base URL the client uses.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UserApi {

    String BASE_URL = "https://account.example";
    String TEST_URL = "https://account-test.example";

    String DEBUG_URL = "https://account-debug.example";

    /**
     * invalid_token and invalid_grant are OAuth 2.0 error values. The HTTP codes below pair with
     * them: 400 for invalid_grant and 401 for invalid_token.
     */
    String ERROR_INVALID_TOKEN = "invalid_token";
    String ERROR_INVALID_GRANT = "invalid_grant";
    int HTTP_CODE_INVALID_GRANT = 400;
    int HTTP_CODE_INVALID_TOKEN = 401;

    /**
     * The value is in seconds, so a client that applies it through a TimeUnit-based timeout has to
     * pass TimeUnit.SECONDS with it.
     */
    long IO_TIMEOUT_IN_SECONDS = 15L;

    @PUT("/v1/users/change-password")
    Observable<ChangePasswordRespBody> changePassword(@Header("Authorization") String authorization, @Body Map<String, String> body);

    /**
     * Width and height are fixed in the query string, so every request asks for a 200 by 200 code.
     * The reply is typed as a plain String.
     */
    @GET("/v2/get-qrcode?width=200&height=200")
    Observable<String> getQrCode(@Header("Authorization") String authorization);

    @Multipart
    @PUT("/v2/user/avatar/upload ")
    Observable<UploadAvatarRespBody> uploadAvatar(@Header("Authorization") String authorization, @Part MultipartBody.Part body);

    @POST("/uhome/signout")
    Observable<String> logout(@Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    /**
     * Sends no Authorization header. The whole request body comes in as one prebuilt String, and
     * the caller supplies the Content-Type that describes it.
     */
    @POST("/oauth/token")
    Observable<RefreshTokenRespBody> refreshToken(@Header("Content-Type") String contentType, @Body String body);

    @GET("/v2/haier/userinfo")
    Observable<UserData> queryUserInfo(@Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    /**
     * Unlike queryUserInfo above, this call takes no Content-Type parameter. The map body is
     * written by the client's converter.
     */
    @POST("/v2/haier/md/userinfo")
    Observable<String> modifyUserInfo(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @GET("/haier/v2/userAddresses")
    Observable<AddressListRespBody> queryAddrList(@Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    @POST("/haier/v2/userAddress")
    Observable<AddressRespBody> createNewAddress(@Header("Authorization") String authorization,
                                                 @Header("Content-Type") String contentType,
                                                 @Body AddressData body);

    /**
     * The id argument fills {id} and Retrofit URL-encodes it. Query and edit use v2 while delete
     * below uses v1, so the paths differ in more than the verb.
     */
    @GET("/haier/v2/userAddress/{id}")
    Observable<AddressInfoRespBody> queryAddress(@Header("Authorization") String authorization,
                                                 @Header("Content-Type") String contentType, @Path("id") String id);

    @PUT("/haier/v2/userAddress/{id}")
    Observable<AddressRespBody> editAddress(@Header("Authorization") String authorization,
                                            @Header("Content-Type") String contentType, @Path("id") String id, @Body AddressData body);

    @DELETE("/haier/v1/userAddress/{id}")
    Observable<AddressRespBody> deleteAddress(@Header("Authorization") String authorization, @Header("Content-Type") String contentType,
                                              @Path("id") String id);

    /**
     * Polling uses v2 while scan, confirm and cancel below use v1. All four send their parameters
     * as a string map body.
     */
    @POST("/v2/qr-login/poll")
    Observable<String> qrLogin(@Header("Authorization") String authorization, @Header("Content-Type") String contentType,
                               @Body Map<String, String> body);

    @POST("/v1/qr-login/scan")
    Observable<String> qrConfirmScan(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @POST("/v1/qr-login/confirm")
    Observable<String> qrConfirmLogin(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @POST("/v1/qr-login/cancel")
    Observable<String> qrCancelLogin(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @GET("/haier/v1/statistic/newest-user-logs")
    Observable<TerminalListRespBody> queryLoginTerminalSuccess(@Header("Authorization") String authorization,
                                                               @Header("Content-Type") String contentType);

    /**
     * Unlike the newest-user-logs GET above, this is a POST that carries its query in a
     * QueryLoginLogsReqBody.
     */
    @POST("/haier/v1/statistic/list-user-login-logs")
    Observable<QueryLoginLogsRespBody> queryLoginLogs(@Header("Authorization") String authorization,
                                                      @Body QueryLoginLogsReqBody body);

    /**
     * phoneNum is placed in the path, URL-encoded by Retrofit, rather than sent in a body.
     */
    @GET("/haier/v1/statistic/serviceOrderByphoneNum/{phoneNum}")
    Observable<WorkOrderRespBody> getWorkOrderData(@Header("Authorization") String authorization,
                                                   @Path("phoneNum") String phoneNum);
}
