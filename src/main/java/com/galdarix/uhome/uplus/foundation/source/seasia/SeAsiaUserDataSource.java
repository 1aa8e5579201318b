/*
 * Reads and updates user data against a regional REST user service through a Retrofit interface
 * that is created on first use and then reused. Each remote call starts from getSeAsiaUserApi,
 * sends the country code from SeAsiaConfig, and turns the response body into an UpBaseResult. HTTP
 * errors with a parseable CommonResponse body become UserDataException subtypes, and token refresh
 * has its own stricter error parser. A body return code of "30007" on a successful HTTP response
 * is raised as an access-token error. Login, address, password, QR, log, work-order, avatar and
 * login-record calls return the base class's unsupported or dummy observables instead of calling
 * the service.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.source.seasia.user.SeAsiaRefreshTokenReqBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.user.SeAsiaRefreshTokenRespBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.user.SeAsiaUserApi;
import com.galdarix.uhome.uplus.foundation.source.seasia.user.SeAsiaUserDataReqBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.user.SeAsiaUserDataRespBody;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;
import com.galdarix.uhome.uplus.foundation.user.impl.AuthDataImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 用户远程数据源.
 * 该类除刷新令牌、注销、获取和修改用户基本信息外, 其他未实现或者不支持
 */

public class SeAsiaUserDataSource extends SeAsiaBaseRepository implements UserDataSource {
    /**
     * Used only to parse HTTP error bodies into CommonResponse.
     */
    private final Gson gson;
    /**
     * Holds the Retrofit interface once tryGetUserApi has created it, so later calls reuse the
     * same instance.
     */
    private final AtomicReference<SeAsiaUserApi> seAsiaUserApiRef;

    /**
     * Decides the base URL: only SE_ASIA_TEST selects the test host.
     */
    private final UpUserDomainEnv domainEnv;

    public SeAsiaUserDataSource(UpUserDomainEnv domainEnv) {
        this.gson = new Gson();
        this.seAsiaUserApiRef = new AtomicReference<>();
        this.domainEnv = domainEnv;
    }

    /**
     * 获取SeAsia请求的URL
     *
     * @return URL
     */
    private String getUserApiLink() {
        switch (domainEnv) {
            case SE_ASIA_TEST:
                return "https://user-api-test.example";
            // Every environment other than SE_ASIA_TEST uses the production host; a null domainEnv
            // makes the switch throw NullPointerException.
            default:
                return "https://user-api.example";
        }
    }

    /**
     * 获取SeAsia用户接口
     *
     * @return seAsiaUserApi
     */
    private Observable<SeAsiaUserApi> getSeAsiaUserApi() {
        // The interface is resolved only on subscription, so a failure inside tryGetUserApi
        // reaches the subscriber as onError instead of being thrown while the chain is being
        // built.
        return Observable.<SeAsiaUserApi>create(emitter -> {
            emitter.onNext(tryGetUserApi());
            emitter.onComplete();
        });
    }


    /**
     * 创建或复用SeAsia 请求的 Retrofit 接口
     *
     * @return SeAsiaUserApi
     */
    private synchronized SeAsiaUserApi tryGetUserApi() {
        // The synchronized check-then-create means concurrent first subscribers get the same
        // instance, and the API is created at most once per data source.
        SeAsiaUserApi seAsiaUserApi = this.seAsiaUserApiRef.get();
        if (seAsiaUserApi == null) {
            seAsiaUserApi = UpCloud.getInstance()
                    .createRetrofitApi(SeAsiaServer.class, getUserApiLink(), SeAsiaUserApi.class);
            this.seAsiaUserApiRef.set(seAsiaUserApi);
        }
        return seAsiaUserApi;
    }

    /**
     * Leaves non-HTTP errors and HTTP errors without a parseable body unchanged, so the subscriber
     * then sees the original throwable.
     */
    private <RespBody> Observable<RespBody> handleTokenError(Observable<RespBody> upstream) {
        return upstream.onErrorResumeNext(ex -> {
            UserDataException dataException = parseUserDataError(ex);
            return Observable.error(dataException != null ? dataException : ex);
        });
    }

    /**
     * Returns null, so the caller keeps the original error, when t is not an HttpException, the
     * error body is missing or blank, Gson yields null, or reading or parsing throws. For example,
     * status 401 with retCode "20001" gives an AccessTokenException, while 401 with "10001" or 500
     * with "20001" gives a plain UserDataException.
     */
    private UserDataException parseUserDataError(Throwable t) {
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            try {
                int statusCode = httpException.code();
                String retCode;
                String retInfo;

                // ResponseBody.string() consumes the stream, so this body can be read only once.
                ResponseBody body = httpException.response().errorBody();
                String errorBody = body != null ? body.string() : null;

                CommonResponse commonResponse = UpBaseHelper.isNotBlank(errorBody) ? gson.fromJson(errorBody, CommonResponse.class) : null;
                if (commonResponse != null) {
                    retCode = commonResponse.getRetCode();
                    retInfo = commonResponse.getRetInfo();
                } else {
                    return null;
                }

                UserDataException dataException = null;
                // An expired or invalid access token needs both conditions: HTTP 401 and a
                // non-blank retCode that starts with "2".
                if (statusCode == 401 && UpBaseHelper.isNotBlank(retCode) && retCode.startsWith("2")) {
                    dataException = new UserDataException.AccessTokenException(statusCode, retCode, retInfo);
                }

                if (dataException == null) {
                    dataException = new UserDataException(statusCode, retCode, retInfo);
                }

                return dataException;
            } catch (Exception ex) {
                // A read or parse failure is only logged, and control falls through to return
                // null.
                UpUserDomainLog.logger().warn("This is not a UserCenter error, or parse data failed.", ex);
            }
        }
        return null;
    }

    /**
     * Unlike parseUserDataError, this never returns null for an HttpException. When no
     * CommonResponse can be parsed, it builds a RefreshTokenException with status 999 and code
     * "unknown_error". Non-HTTP errors return null.
     */
    private UserDataException parseRefreshTokenError(Throwable t) {
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            String errorBody = null;
            UserDataException.RefreshTokenException refreshTokenException = null;
            try {
                int statusCode = httpException.code();

                ResponseBody body = httpException.response().errorBody();
                if (body != null) {
                    errorBody = body.string();
                }

                CommonResponse commonResponse = UpBaseHelper.isNotBlank(errorBody) ? gson.fromJson(errorBody, CommonResponse.class) : null;
                if (commonResponse != null) {
                    refreshTokenException = new UserDataException.RefreshTokenException(statusCode,
                            commonResponse.getRetCode(), commonResponse.getRetInfo());
                }
            } catch (Exception ex) {
                UpUserDomainLog.logger().warn("This is not a UserCenter error, or parse data failed.", ex);
            }
            if (refreshTokenException == null) {
                // If no body was read, errorBody is null and the message contains the literal text
                // 'null'.
                refreshTokenException = new UserDataException.RefreshTokenException(999, "unknown_error", "Cannot handle UserCenter's response: '" + errorBody + "'");
            }
            return refreshTokenException;
        }
        return null;
    }

    /**
     * 登录(不支持)
     *
     * @param account       用户名
     * @param password      密码
     * @return 登录结果
     */
    @Override
    public Observable<UpBaseResult<AuthData>> login(String account, String password) {
        return createUnsupportedObservable(null);
    }


    /**
     * 刷新令牌
     *
     * @param args refreshToken参数
     * @return AuthData. 刷新结果
     */
    @Override
    public Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs args) {
        // The token is read from the "arg-refresh-token" key. A missing key puts null into the
        // request body.
        String refreshToken = args.getArgMap().get("arg-refresh-token");
        SeAsiaRefreshTokenReqBody reqBody = new SeAsiaRefreshTokenReqBody();
        reqBody.setRefreshToken(refreshToken);
        return getSeAsiaUserApi()
                .flatMap(dataApi -> dataApi.refreshToken(SeAsiaConfig.getInstance().getSeaCountryCode(), reqBody))
                .onErrorResumeNext(ex -> {
                    UserDataException dataException = parseRefreshTokenError(ex);
                    return Observable.error(dataException != null ? dataException : ex);
                })
                .flatMap(it -> {
                    UpBaseResult<AuthData> result;
                    // On success, expiresIn is turned into a string for AuthDataImpl; for example
                    // 7200 becomes "7200".
                    if (it.isSuccess()) {
                        SeAsiaRefreshTokenRespBody.Data authData = it.getData();
                        result = createSuccessResult(
                                new AuthDataImpl(
                                        authData.getAccessToken(),
                                        Integer.toString(authData.getExpiresIn()),
                                        authData.getRefreshToken(),
                                        authData.getScope(),
                                        authData.getTokenType(),
                                        authData.getUhomeAccessToken(),
                                        authData.getUhomeUserId(),
                                        authData.getUocUserId()
                                )
                        );
                    } else {
                        String retCode = it.getRetCode();
                        // Codes "30003" and "30007" in a successful HTTP response are raised as
                        // RefreshTokenException with status 200, so callers can handle them like
                        // HTTP refresh failures. Any other failure code goes to
                        // convertCommonResponse as a normal result.
                        if (UpBaseHelper.equals(retCode, "30003") ||
                                UpBaseHelper.equals(retCode, "30007")) {
                            return Observable.error(new UserDataException.RefreshTokenException(200, retCode, it.getRetInfo()));
                        }
                        result = convertCommonResponse(it);
                    }
                    return Observable.just(result);
                });
    }


    /**
     * 注销
     *
     * @return 注销结果
     */
    @Override
    public Observable<UpBaseResult<String>> logout() {
        // Logout has no error mapping, so HTTP errors reach the subscriber as raw HttpException.
        return getSeAsiaUserApi()
                .flatMap(it -> it.logout(SeAsiaConfig.getInstance().getSeaCountryCode()))
                .map(this::convertCommonResponse);
    }

    @Override
    public Observable<UpBaseResult<String>> createAddress(UserAddrArgs args) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs args) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> deleteAddressById(String addrId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<UserAddr>> searchAddressById(String addressId) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<List<UserAddr>>> searchAddressList() {
        // The result holds an empty list through the dummy path instead of reporting the call as
        // unsupported.
        return createDummyObservable(new ArrayList<>());
    }


    /**
     * 修改用户信息
     *
     * @param args 更改参数
     * @return 更改结果
     */
    @Override
    public Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs args) {
        // Only the request is wrapped here, so HTTP errors are mapped first and the "30007" check
        // below sees only bodies from successful HTTP responses.
        return handleTokenError(
                getSeAsiaUserApi()
                        .flatMap(seAsiaUserApi -> seAsiaUserApi.modifyUserInfo(SeAsiaConfig.getInstance().getSeaCountryCode(), toUserData(args)))
        ).flatMap(it -> {
            UpBaseResult<String> result;
            // Body code "30007" is raised as an access-token error; every other code, success or
            // not, goes through convertCommonResponse.
            if (UpBaseHelper.equals(it.getRetCode(), "30007")) {
                return creatInvalidObserveable(it);
            } else {
                result = convertCommonResponse(it);
                return Observable.just(result);
            }
        });
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo() {
        return createUnsupportedObservable(null);
    }


    /**
     * 查询用户信息
     *
     * @return 查询结果
     */
    @Override
    public Observable<UpBaseResult<UserInfo>> searchUserInfo() {
        // Here the whole chain is wrapped. The AccessTokenException from creatInvalidObserveable
        // is not an HttpException, so parseUserDataError returns null and it passes through
        // unchanged.
        return handleTokenError(
                getSeAsiaUserApi().flatMap(seAsiaUserApi -> seAsiaUserApi.queryUserInfo(SeAsiaConfig.getInstance().getSeaCountryCode()))
                        .flatMap(it -> {
                            UpBaseResult<UserInfo> result;
                            if (UpBaseHelper.equals(it.getRetCode(), "30007")) {
                                return creatInvalidObserveable(it);
                            } else {
                                if (it.isSuccess()) {
                                    result = createSuccessResult(toUserInfo(it));
                                } else {
                                    UserInfo userInfo = null;
                                    result = createBaseResult(UpBaseCode.FAILURE, userInfo);
                                    // A failed query keeps the server's retCode and retInfo in the
                                    // extra fields so callers can see why it failed.
                                    result.setExtraCode(it.getRetCode());
                                    result.setExtraInfo(it.getRetInfo());
                                }
                                return Observable.just(result);
                            }
                        })
        );
    }

    /**
     * Reports a body-level "30007" as a synthetic HTTP 401 AccessTokenException, matching what
     * parseUserDataError produces for a real 401 token error.
     */
    private <ExtraData> Observable<UpBaseResult<ExtraData>> creatInvalidObserveable(CommonResponse commomResponse) {
        return Observable.error(
                new UserDataException.AccessTokenException(401, commomResponse.getRetCode(), commomResponse.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<String>> changePassword(String oldPwd, String newPwd) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<List<UserTerm>>> searchTerminalList() {
        return createDummyObservable(new ArrayList<>());
    }

    @Override
    public Observable<UpBaseResult<String>> qrLogin(String qrCodeId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrScan(String qrCodeId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrLogin(String qrCodeId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> cancelQrLogin(String qrCodeId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int pageNum, int pageSize) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String retryRecord) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> uploadAvatar(File avatarFile) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<LastLoginInfo>> uploadLoginRecord(String lastUserName, String phoneId) {
        return createUnsupportedObservable(null);
    }

    /**
     * Only the user id, nickname, given name and avatar URL are sent; each blank value is sent as
     * an empty string through formatRequest.
     */
    private SeAsiaUserDataReqBody toUserData(UserInfoArgs args) {
        SeAsiaUserDataReqBody body = new SeAsiaUserDataReqBody();
        Map<String, String> argMap = args.getArgMap();
        body.setUserId(formatRequest(args.getUserId()));
        body.setNickname(formatRequest(argMap.get("arg-nickname")));
        body.setGivenName(formatRequest(argMap.get("arg-given-name")));
        body.setAvatarUrl(formatRequest(argMap.get("arg-avatar-url")));
        return body;
    }

    /**
     * The service's phone field fills the mobile property. The method needs getData() and
     * getData().getUserInfo() to be non-null, otherwise it throws NullPointerException.
     */
    private UserInfo toUserInfo(SeAsiaUserDataRespBody body) {
        UserInfoImpl userInfo = new UserInfoImpl();
        userInfo.setUserId(body.getData().getUserInfo().getUserId());
        userInfo.setMobile(body.getData().getUserInfo().getPhone());
        userInfo.setUsername(body.getData().getUserInfo().getUsername());
        userInfo.setNickname(body.getData().getUserInfo().getNickname());
        userInfo.setGivenName(body.getData().getUserInfo().getGivenName());
        userInfo.setAvatarUrl(body.getData().getUserInfo().getAvatarUrl());
        userInfo.setCountryCode(body.getData().getUserInfo().getCountryCode());
        userInfo.setPrivacyCountryCode(body.getData().getUserInfo().getPrivacyCountryCode());
        userInfo.setEmail(body.getData().getUserInfo().getEmail());
        return userInfo;
    }

    /**
     * A value that UpBaseHelper.isBlank rejects becomes ""; any other value is returned unchanged.
     */
    private String formatRequest(String str) {
        return !UpBaseHelper.isBlank(str) ? str : "";
    }
}
