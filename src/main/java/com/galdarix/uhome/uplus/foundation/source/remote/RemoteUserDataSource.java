/*
 * Remote implementation of the user data source: it turns account operations (login, token
 * refresh, logout, profile, addresses, terminals, QR login, login logs, work orders, avatar
 * upload, login records) into RxJava Observables over four Retrofit interfaces. Each interface is
 * built lazily on first subscription and cached for the life of the instance, with its host chosen
 * from the domain environment given to the constructor. A typical call builds the request inside
 * flatMap so tokens are read when the request is made, optionally adds the base repository's
 * retry, converts HTTP errors into UserDataException subtypes through handleTokenError, and maps
 * the response into an UpBaseResult built from the user model implementations.
 */
package com.galdarix.uhome.uplus.foundation.source.remote;

import android.os.Build;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.Utils;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.BaseRepository;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AccountApi;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AddressData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AddressInfoRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AddressListRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AddressRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.AddressUnit;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ChangePasswordRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ErrorRespData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.LoginLogData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.QueryLoginLogsReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.QueryLoginLogsRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.QuerySingleLoginRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.QueryUserInfoReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.RefreshTokenRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.SignInRecordReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.SynSingleLoginApi;
import com.galdarix.uhome.uplus.foundation.source.remote.user.TerminalData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.TerminalListRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.UploadAvatarRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.UploadUserInfoReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.UploadUserInfoRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.UserApi;
import com.galdarix.uhome.uplus.foundation.source.remote.user.UserData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.WorkOrderData;
import com.galdarix.uhome.uplus.foundation.source.remote.user.WorkOrderRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjLoginReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjRefreshTokenReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjRefreshTokenRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjUserApi;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;
import com.galdarix.uhome.uplus.foundation.user.impl.AddrInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.AuthDataImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.LastLoginInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.WorkOrderImpl;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The class holds no per-call state: the environment, one Gson instance used for error bodies, and
 * four cached API proxies are the only fields, so one instance can serve concurrent subscribers
 * once the proxies exist.
 */
@SuppressWarnings("unchecked")
public class RemoteUserDataSource extends BaseRepository implements UserDataSource {

    /**
     * Used only to parse error bodies into ErrorRespData, which is why it can be shared across
     * threads.
     */
    private final Gson gson = new Gson();
    /**
     * Fixed for the instance's lifetime; because the API proxies are cached, changing environment
     * means creating a new RemoteUserDataSource.
     */
    private final UpUserDomainEnv domainEnv;
    /**
     * Each reference stays null until the matching tryGet method fills it, and after that it is
     * never replaced or cleared.
     */
    private final AtomicReference<UserApi> userApiRef = new AtomicReference<>();
    private final AtomicReference<AccountApi> accountApiRef = new AtomicReference<>();
    private final AtomicReference<ZjUserApi> zjUserApiRef = new AtomicReference<>();
    private final AtomicReference<SynSingleLoginApi> synLoginApiRef = new AtomicReference<>();

    public RemoteUserDataSource(UpUserDomainEnv domainEnv) {
        this.domainEnv = domainEnv;
    }

    /**
     * CHINA and any unlisted environment share the production host, the two TEST environments
     * share one host, and the two DEBUG environments share another; e.g. SHOP_DEBUG resolves to
     * the debug host.
     */
    private String getUserApiLink() {
        String baseUrl;
        switch (this.domainEnv) {
            case CHINA:
                baseUrl = "https://account-api.example";
                break;
            case CHINA_TEST:
            case SHOP_TEST:
                baseUrl = "https://account-test.example";
                break;
            case CHINA_DEBUG:
            case SHOP_DEBUG:
                baseUrl = "https://account-debug.example";
                break;
            default:
                baseUrl = "https://account-api.example";
        }
        return baseUrl;
    }

    /**
     * Observable.create defers tryGetUserApi until subscription, so nothing is built when the
     * Observable is merely assembled, and the first subscriber pays the construction cost on its
     * own thread.
     */
    private Observable<UserApi> getUserApi() {
        return Observable.create(e -> {
            e.onNext(tryGetUserApi());
            e.onComplete();
        });
    }

    /**
     * The synchronized check-then-set means two subscribers racing on first use still get a single
     * UserApi; all four tryGet methods lock the same monitor, so their first builds run one after
     * another.
     */
    private synchronized UserApi tryGetUserApi() {
        UserApi userApi = userApiRef.get();
        if (userApi == null) {
            // The logger callback checks isInitialized on every message, so requests sent before
            // the domain log is set up are simply not logged instead of reaching an uninitialized
            // logger.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
                if (UpUserDomainLog.isInitialized()) UpUserDomainLog.logger().debug(message);
            });
            // Request and response bodies carry tokens and passwords, so only the request line is logged.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Connect, read and write all use the same UserApi.IO_TIMEOUT_IN_SECONDS, so a slow
            // upload and a slow response are bounded alike.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(UserApi.IO_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(UserApi.IO_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(UserApi.IO_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            // Scalars is registered before Gson, and Retrofit uses the first converter that
            // accepts a type, so methods declared as Observable<String> receive the raw response
            // text while other body types go through Gson.
            userApi = new Retrofit.Builder()
                    .baseUrl(getUserApiLink())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build()
                    .create(UserApi.class);
            // Set while still holding the lock, so a thread that enters next sees the cached proxy
            // and skips the build.
            userApiRef.set(userApi);
        }
        return userApi;
    }

    /**
     * Same deferred pattern as getUserApi, backed by tryGetAccountApi.
     */
    private Observable<AccountApi> getAccountApi() {
        return Observable.create(e -> {
            e.onNext(tryGetAccountApi());
            e.onComplete();
        });
    }

    /**
     * Only CHINA_TEST and SHOP_TEST go to the acceptance host; every other environment, the DEBUG
     * ones included, uses the production host.
     */
    private String getAccountBaseUrl() {
        if (domainEnv == UpUserDomainEnv.CHINA_TEST || domainEnv == UpUserDomainEnv.SHOP_TEST) {
            return "https://zj-acceptance.example/";
        }
        return "https://zj.example/";
    }

    /**
     * Same lazy, locked caching as tryGetUserApi, but the Retrofit instance comes from UpCloud, so
     * no client, interceptor or timeout is set here.
     */
    private synchronized AccountApi tryGetAccountApi() {
        AccountApi accountApi = accountApiRef.get();
        if (accountApi == null) {
            UpCloud upCloud = UpCloud.getInstance();
            // UplusAppServer.class is passed as the server kind; AccountApi requests use the
            // account base URL chosen above.
            accountApi = upCloud.createRetrofitApi(UplusAppServer.class, getAccountBaseUrl(), AccountApi.class);
            accountApiRef.set(accountApi);
        }
        return accountApi;
    }

    /**
     * Deferred accessor for ZjUserApi; login, refreshToken, logout and uHomeSearchUserInfo go
     * through it.
     */
    private Observable<ZjUserApi> getZjUserApi() {
        return Observable.create(e -> {
            e.onNext(tryGetZjUserApi());
            e.onComplete();
        });
    }

    /**
     * Picks hosts by the same rule as getAccountBaseUrl: acceptance host for the two TEST
     * environments, production otherwise.
     */
    private String getZjUserBaseUrl() {
        if (domainEnv == UpUserDomainEnv.CHINA_TEST || domainEnv == UpUserDomainEnv.SHOP_TEST) {
            return "https://zj-acceptance.example/";
        }
        return "https://zj.example/";
    }

    /**
     * Built through UpCloud with UplusWebServer.class rather than the UplusAppServer kind used for
     * AccountApi.
     */
    private synchronized ZjUserApi tryGetZjUserApi() {
        ZjUserApi zjUserApi = zjUserApiRef.get();
        if (zjUserApi == null) {
            UpCloud upCloud = UpCloud.getInstance();
            zjUserApi = upCloud.createRetrofitApi(UplusWebServer.class, getZjUserBaseUrl(), ZjUserApi.class);
            zjUserApiRef.set(zjUserApi);
        }
        return zjUserApi;
    }

    /**
     * Deferred accessor for the single-login API, used only on the SYN path of uploadLoginRecord.
     */
    private Observable<SynSingleLoginApi> getSynSingleLoginApi() {
        return Observable.create(e -> {
            e.onNext(tryGetSynSingleLoginApi());
            e.onComplete();
        });
    }

    /**
     * Same lazy, locked caching as the other tryGet methods.
     */
    private synchronized SynSingleLoginApi tryGetSynSingleLoginApi() {
        SynSingleLoginApi synSingleLoginApi = synLoginApiRef.get();
        if (synSingleLoginApi == null) {
            UpCloud upCloud = UpCloud.getInstance();
            // Unlike the other hosts, only CHINA maps to production here; CHINA_TEST, the DEBUG
            // and SHOP environments all go to the test host.
            String server = domainEnv == UpUserDomainEnv.CHINA ? "https://single-login.example" : "https://single-login-test.example";
            synSingleLoginApi = upCloud.createRetrofitApi(UplusWebServer.class, server, SynSingleLoginApi.class);
            synLoginApiRef.set(synSingleLoginApi);
        }
        return synSingleLoginApi;
    }

    /**
     * Called inside each flatMap lambda, so the token is read when the request is built, after any
     * refresh that happened between assembling and subscribing.
     */
    private String getBearerToken() {
        return "Bearer " + getAccessToken();
    }

    /**
     * Leaves non-HTTP errors and unparseable HTTP errors unchanged and swaps only those that
     * parseUserDataError recognises, so subscribers can test for AccessTokenException or
     * RefreshTokenException; success values pass through untouched.
     */
    protected <RespBody> Observable<RespBody> handleTokenError(Observable<RespBody> observable) {
        return observable.onErrorResumeNext(e -> {
            // A null here means the error was not a usable server error, and the original
            // throwable is re-emitted as is.
            UserDataException error = parseUserDataError(e);
            if (error != null) {
                e = error;
            }
            return Observable.error(e);
        });
    }

    /**
     * Returns null unless the throwable is an HttpException whose error body holds JSON that Gson
     * maps to a non-null ErrorRespData; parse failures are logged and also give null.
     */
    private UserDataException parseUserDataError(Throwable e) {
        UserDataException userDataException = null;

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            String content = null;
            try {
                int code = httpException.code();
                // The error body stream can be read only once, so after this method reads it the
                // raw text is no longer available to later handlers.
                ResponseBody body = httpException.response().errorBody();
                if (body != null) {
                    // A blank body skips parsing, leaving data null and the method returning null.
                    content = body.string();
                }
                ErrorRespData data = null;
                // Blank means null, empty or whitespace-only content, none of which is handed to
                // Gson.
                if (UpBaseHelper.isNotBlank(content)) {
                    data = gson.fromJson(content, ErrorRespData.class);
                }
                if (data != null) {
                    // Both the status and the error string must match: a 401 with error
                    // "invalid_token" becomes AccessTokenException, while a 401 with any other
                    // error falls to the generic UserDataException.
                    if (code == 401 && UpBaseHelper.equals(data.getError(), "invalid_token")) {
                        userDataException = new UserDataException.AccessTokenException(code, data.getError(), data.getErrorDescription());
                    } else if (code == 400 && UpBaseHelper.equals(data.getError(), "invalid_grant")) {
                        // A 400 with "invalid_grant" marks the refresh token itself as rejected,
                        // as distinct from an expired access token.
                        userDataException = new UserDataException.RefreshTokenException(code, data.getError(), data.getErrorDescription());
                    } else {
                        userDataException = new UserDataException(code, data.getError(), data.getErrorDescription());
                    }
                }
            } catch (Exception e1) {
                // Catches both reading and JSON syntax failures, e.g. an HTML error page, and
                // leaves userDataException null.
                UpUserDomainLog.logger().warn("This is not a UserCenter error, or parse data failed.", e1);
            }
        }

        // Null or one of the three UserDataException kinds, each carrying the HTTP code, server
        // error string and description.
        return userDataException;
    }

    private Observable<RefreshTokenRespBody> handleRefreshTokenError(Observable<RefreshTokenRespBody> observable) {
        return observable.onErrorResumeNext(e -> {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;

                UserDataException.RefreshTokenException refreshTokenException = null;
                String content = null;
                try {
                    int code = httpException.code();
                    ResponseBody body = httpException.response().errorBody();
                    if (body != null) {
                        content = body.string();
                    }
                    ErrorRespData data = null;
                    if (UpBaseHelper.isNotBlank(content)) {
                        data = gson.fromJson(content, ErrorRespData.class);
                    }
                    if (data != null) {
                        refreshTokenException = new UserDataException.RefreshTokenException(code, data.getError(), data.getErrorDescription());
                    }
                } catch (Exception e1) {
                    UpUserDomainLog.logger().warn("This is not a UserCenter error, or parse data failed.", e1);
                }
                if (refreshTokenException == null) {
                    refreshTokenException = new UserDataException.RefreshTokenException(999, "unknown_error", "Cannot handle UserCenter's response: '" + content + "'");
                }
                e = refreshTokenException;
            }
            return Observable.error(e);
        });
    }

    /**
     * Reads the refresh token from the argument map, posts it to ZjUserApi with retry and error
     * conversion, and turns a successful body into an AuthDataImpl wrapped in a success result.
     */
    @Override
    public Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs args) {
        // The key "arg-refresh-token" must be set by the AuthDataArgs caller; a missing key sends
        // a null token to the server.
        Map argMap = args.getArgMap();
        String refreshToken = (String) argMap.get("arg-refresh-token");
        // The request body is built inside flatMap, so nothing is sent until subscription.
        Observable<CommonDataResponse<ZjRefreshTokenRespBody>> data = getZjUserApi().flatMap(zjUserApi -> zjUserApi.refreshToken(new ZjRefreshTokenReqBody(refreshToken)));
        // Retry wraps the raw request first and error conversion is applied outside it, so only
        // errors left after retrying are converted.
        data = handleTokenError(retryWithDelay(data));
        return data.flatMap(result -> {
            // Here success is the response's own status; HTTP failures never reach this lambda
            // because they arrive as errors.
            if (result.isSuccess()) {
                ZjRefreshTokenRespBody.TokenInfo tokenInfo = result.getData().getTokenInfo();
                // expiresIn is turned into text, e.g. 7200 becomes "7200", since AuthDataImpl
                // takes the expiry as a String.
                AuthDataImpl impl = new AuthDataImpl(tokenInfo.getAccountToken(),
                        String.valueOf(tokenInfo.getExpiresIn()),
                        tokenInfo.getRefreshToken(),
                        tokenInfo.getScope(),
                        tokenInfo.getTokenType(),
                        tokenInfo.getUhomeAccessToken(),
                        tokenInfo.getUhomeUserId(),
                        tokenInfo.getUocUserId());
                return Observable.just(createSuccessResult(impl));
            } else if (UpBaseHelper.equals(result.getRetCode(), "43005")) {
                // Business code "43005" is reported as a RefreshTokenException with code 400, the
                // same type an HTTP 400 invalid_grant yields, so callers handle both the same way.
                return Observable.error(new UserDataException.RefreshTokenException(400, result.getRetCode(), result.getRetInfo()));
            }
            // Any other failed business code becomes a plain UserDataException with code 200,
            // since the HTTP exchange itself succeeded.
            return Observable.error(new UserDataException(200, result.getRetCode(), result.getRetInfo()));
        });
    }

    /**
     * Login makes a ZjUserApi request without retry or handleTokenError, so HTTP failures reach
     * the subscriber unconverted; a successful result then goes through uploadLoginData before
     * being emitted.
     */
    @Override
    public Observable<UpBaseResult<AuthData>> login(String username, String password) {
        ZjLoginReqBody zjLoginReqBody = new ZjLoginReqBody();
        zjLoginReqBody.setPassword(password);
        zjLoginReqBody.setUsername(username);

        // The request body is filled eagerly, but the call itself waits for subscription like
        // every other method here.
        Observable<CommonDataResponse<ZjRefreshTokenRespBody>> data = getZjUserApi().flatMap(zjUserApi -> zjUserApi.login(zjLoginReqBody));
        // A failed business status becomes a RuntimeException, not a UserDataException; on success
        // the chain continues into uploadLoginData, whose errors also fail the login stream.
        return data.flatMap(result -> {
                    if (result.isSuccess()) {
                        ZjRefreshTokenRespBody.TokenInfo tokenInfo = result.getData().getTokenInfo();
                        AuthDataImpl impl = new AuthDataImpl(tokenInfo.getAccountToken(),
                                String.valueOf(tokenInfo.getExpiresIn()),
                                tokenInfo.getRefreshToken(),
                                tokenInfo.getScope(),
                                tokenInfo.getTokenType(),
                                tokenInfo.getUhomeAccessToken(),
                                tokenInfo.getUhomeUserId(),
                                tokenInfo.getUocUserId());
                        return Observable.just(this.<AuthData>createSuccessResult(impl));
                    }
                    return Observable.error(new RuntimeException("登录失败"));
                }
        ).flatMap(this::uploadLoginData);
    }

    /**
     * Sends both the account token and the access token, read at request time inside flatMap, and
     * maps the response status to a success or failure result carrying the response data.
     */
    @Override
    public Observable<UpBaseResult<String>> logout() {
        Observable<CommonDataResponse<String>> data = getZjUserApi().flatMap(zjUserApi -> zjUserApi.logout("application/json", getAccountToken(), getAccessToken()));
        data = handleTokenError(retryWithDelay(data));
        return data.map(result -> {
                    if (result.isSuccess()) {
                        return createSuccessResult(result.getData());
                    }
                    // The failure result carries result.getData() as its payload, the same field
                    // used on success.
                    return createFailureResult(result.getData());
                }
        );
    }

    /**
     * Create, modify and delete of addresses share one shape: a bearer-authenticated JSON request
     * without retry, with handleTokenError, and the response's errors field as the payload of both
     * success and failure results.
     */
    @Override
    public Observable<UpBaseResult<String>> createAddress(UserAddrArgs addrArgs) {
        Observable<AddressRespBody> data = getUserApi().flatMap(userApi -> userApi.createNewAddress(getBearerToken(), "application/json", toAddressData(addrArgs)));
        data = handleTokenError(data);
        // The errors field is passed even on success, so callers must read the result code rather
        // than infer failure from a non-null payload.
        return data.map(result -> result.isSuccess()
                ? createSuccessResult(result.getErrors())
                : createFailureResult(result.getErrors()));
    }

    @Override
    public Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs addrArgs) {
        Observable<AddressRespBody> data = getUserApi().flatMap(userApi -> userApi.editAddress(getBearerToken(), "application/json", addrArgs.getAddrId(), toAddressData(addrArgs)));
        data = handleTokenError(data);
        return data.map(result -> result.isSuccess()
                ? createSuccessResult(result.getErrors())
                : createFailureResult(result.getErrors()));
    }

    /**
     * Deletion sends only the id; like the other address writes it gets no retry.
     */
    @Override
    public Observable<UpBaseResult<String>> deleteAddressById(String addrId) {
        Observable<AddressRespBody> data = getUserApi().flatMap(userApi -> userApi.deleteAddress(getBearerToken(), "application/json", addrId));
        data = handleTokenError(data);
        return data.map(result -> result.isSuccess()
                ? createSuccessResult(result.getErrors())
                : createFailureResult(result.getErrors()));
    }

    /**
     * Failure is built with an empty string as the third argument and the server's error text
     * last; success converts the body through toUserAddr.
     */
    @Override
    public Observable<UpBaseResult<UserAddr>> searchAddressById(String addrId) {
        Observable<AddressInfoRespBody> data = getUserApi().flatMap(userApi -> userApi.queryAddress(getBearerToken(), "application/json", addrId));
        data = handleTokenError(data);
        return data.map(result -> result.isSuccess()
                ? createSuccessResult(toUserAddr(result.getData()))
                : new UpBaseResult<>(UpBaseCode.FAILURE, null, "", result.getError()));
    }

    /**
     * Retried, unlike the single-address lookup; each AddressData item is converted through
     * toUserAddr in server order.
     */
    @Override
    public Observable<UpBaseResult<List<UserAddr>>> searchAddressList() {
        Observable<AddressListRespBody> data = getUserApi().flatMap(userApi -> userApi.queryAddrList(getBearerToken(), "application/json"));
        data = handleTokenError(retryWithDelay(data));
        return data.map(result -> {
                    if (result.isSuccess()) {
                        List<UserAddr> addrList = new ArrayList<>();
                        List<AddressData> source = result.getData();
                        for (AddressData ad : source) {
                            addrList.add(toUserAddr(ad));
                        }
                        return createSuccessResult(addrList);
                    }
                    // Failure carries the EXTRA_CODE_GET_ADDRESS_LIST_FAILURE code from the base
                    // repository together with the errors field.
                    return new UpBaseResult<>(UpBaseCode.FAILURE, null, EXTRA_CODE_GET_ADDRESS_LIST_FAILURE, result.getErrors());
                }
        );
    }

    /**
     * The response is raw text through the scalars converter and is always wrapped as success;
     * only HTTP errors, converted by handleTokenError, signal failure.
     */
    @Override
    public Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs userInfoArgs) {
        // toBodyMap runs inside flatMap, so only non-null argument values are sent and the map is
        // built at request time.
        Observable<String> data = getUserApi().flatMap(userApi -> userApi.modifyUserInfo(getBearerToken(), toBodyMap(userInfoArgs)));
        data = handleTokenError(data);
        return data.map(this::createSuccessResult);
    }

    /**
     * The QueryUserInfoReqBody is created when this method is called, so the access token is
     * captured then rather than at subscription, unlike requests built inside flatMap.
     */
    @Override
    public Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo() {
        QueryUserInfoReqBody body = new QueryUserInfoReqBody(getAccessToken());
        Observable<CommonDataResponse<UserData>> data = getZjUserApi().flatMap(zjUserApi -> zjUserApi.queryUserInfo("application/json", body));
        data = handleTokenError(retryWithDelay(data));
        // Every emitted response is wrapped as success without consulting its status; only
        // HTTP-level errors become failures.
        return data.map(result -> createSuccessResult(toUserInfo(result.getData())));
    }

    /**
     * The same profile fetch through UserApi, using the base repository's step-delay retry instead
     * of retryWithDelay; the UserData body is mapped straight into UserInfoImpl.
     */
    @Override
    public Observable<UpBaseResult<UserInfo>> searchUserInfo() {
        Observable<UserData> data = getUserApi().flatMap(userApi -> userApi.queryUserInfo(getBearerToken(), "application/x-www-form-urlencoded"));
        data = handleTokenError(retryWithStepDelay(data));
        return data.map(result -> createSuccessResult(toUserInfo(result)));
    }

    /**
     * Sends the old and new passwords as a form map and judges success from the response's success
     * field rather than from the HTTP status.
     */
    @Override
    public Observable<UpBaseResult<String>> changePassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("new_password", newPassword);
        params.put("old_password", oldPassword);
        Observable<ChangePasswordRespBody> data = getUserApi().flatMap(userApi -> userApi.changePassword(getBearerToken(), params));
        data = handleTokenError(data);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or "1"
        // success field is a failure; the failure result puts the error string third and the
        // description last.
        return data.map(result -> Boolean.parseBoolean(result.getSuccess())
                ? createSuccessResult("Change password success.")
                : new UpBaseResult<>(UpBaseCode.FAILURE, result.getError(), null, result.getErrorDescription()));
    }

    /**
     * Retried and error-converted; each TerminalData converts itself to a UserTerm, and a failed
     * status returns the errors field with no list.
     */
    @Override
    public Observable<UpBaseResult<List<UserTerm>>> searchTerminalList() {
        Observable<TerminalListRespBody> data = getUserApi().flatMap(userApi -> userApi.queryLoginTerminalSuccess(getBearerToken(), "application/x-www-form-urlencoded"));
        data = handleTokenError(retryWithDelay(data));
        return data.map(result -> {
                    if (result.isSuccess()) {
                        List<UserTerm> terminals = new ArrayList<>();
                        for (TerminalData t : result.getData()) {
                            terminals.add(t.changeToUserTerminal());
                        }
                        return createSuccessResult(terminals);
                    }
                    return new UpBaseResult<>(UpBaseCode.FAILURE, null, null, result.getErrors());
                }
        );
    }

    /**
     * The four QR methods send the scanned token as a one-entry map under "token" and treat any
     * non-error HTTP response as success with the raw body text; only this one sends a JSON
     * content type.
     */
    @Override
    public Observable<UpBaseResult<String>> qrLogin(String token) {
        // No retry on QR operations, so each subscription sends the request exactly once.
        Observable<String> data = getUserApi().flatMap(userApi -> userApi.qrLogin(getBearerToken(), "application/json", createUuidTokenMap(token)));
        data = handleTokenError(data);
        return data.map(this::createSuccessResult);
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrScan(String token) {
        Observable<String> data = getUserApi().flatMap(userApi -> userApi.qrConfirmScan(getBearerToken(), createUuidTokenMap(token)));
        data = handleTokenError(data);
        return data.map(this::createSuccessResult);
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrLogin(String token) {
        Observable<String> data = getUserApi().flatMap(userApi -> userApi.qrConfirmLogin(getBearerToken(), createUuidTokenMap(token)));
        data = handleTokenError(data);
        return data.map(this::createSuccessResult);
    }

    @Override
    public Observable<UpBaseResult<String>> cancelQrLogin(String token) {
        Observable<String> data = getUserApi().flatMap(userApi -> userApi.qrCancelLogin(getBearerToken(), createUuidTokenMap(token)));
        data = handleTokenError(data);
        return data.map(this::createSuccessResult);
    }

    /**
     * The page number and page size go into the request body unchanged; no range check is made
     * here.
     */
    @Override
    public Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int pageNo, int pageSize) {
        QueryLoginLogsReqBody body = new QueryLoginLogsReqBody();
        body.setPageNo(pageNo);
        body.setPageSize(pageSize);
        Observable<QueryLoginLogsRespBody> data = getUserApi().flatMap(userApi -> userApi.queryLoginLogs(getBearerToken(), body));
        data = handleTokenError(retryWithDelay(data));
        return data.map(result -> {
            if (result.isSuccess()) {
                List<UserLoginLog> loginLogs = new ArrayList<>();
                List<LoginLogData> source = result.getData();
                // A successful response with null data yields a success result holding an empty
                // list.
                if (source != null) {
                    for (LoginLogData s : source) {
                        loginLogs.add(s.changeToUserLoginLog());
                    }
                }
                return createSuccessResult(loginLogs);
            }
            return new UpBaseResult<List<UserLoginLog>>(UpBaseCode.FAILURE, null, null, result.getError());
        });
    }

    /**
     * The token parameter is sent alongside the bearer token; each WorkOrderData item is flattened
     * into a map through convertWorkOrder.
     */
    @Override
    public Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String token) {
        Observable<WorkOrderRespBody> data = getUserApi().flatMap(userApi -> userApi.getWorkOrderData(getBearerToken(), token));
        data = handleTokenError(retryWithDelay(data));
        return data.map(result -> {
            if (result.isSuccess()) {
                List<WorkOrderData> workOrderData = result.getData();
                List<WorkOrder> workOrders = new ArrayList<>();
                // Unlike queryLoginLogs, null data on a successful response becomes a failure
                // result with the errors field.
                if (workOrderData != null) {
                    for (WorkOrderData od : workOrderData) {
                        workOrders.add(convertWorkOrder(od));
                    }
                    return createSuccessResult(workOrders);
                }
                return new UpBaseResult<List<WorkOrder>>(UpBaseCode.FAILURE, null, null, result.getErrors());
            }
            return new UpBaseResult<List<WorkOrder>>(UpBaseCode.FAILURE, null, null, result.getErrors());
        });
    }

    /**
     * Checks the file first and returns an error Observable rather than throwing, so the caller
     * sees IllegalArgumentException through onError.
     */
    @Override
    public Observable<UpBaseResult<String>> uploadAvatar(File file) {
        // Rejects null, missing files and directories; for null the message path is the empty
        // string.
        if (file == null || !file.exists() || !file.isFile()) {
            String filePath = file == null ? "" : file.getAbsolutePath();
            return Observable.error(new IllegalArgumentException("Missing file='" + filePath + "'."));
        }
        // The whole file becomes the part body with a multipart/form-data media type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field name "file" and the file's own name are what the server receives.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable<UploadAvatarRespBody> data = getUserApi().flatMap(userApi -> userApi.uploadAvatar(getBearerToken(), body));
        data = handleTokenError(data);
        return data.map(result -> result.isSuccess()
                ? createSuccessResult(result.getAvatarUrl())
                : new UpBaseResult<>(UpBaseCode.FAILURE, null, null, result.getError()));
    }

    /**
     * Chooses the endpoint by app type from the domain settings; neither branch adds retry or
     * handleTokenError, so HTTP failures reach the subscriber unconverted.
     */
    @Override
    public Observable<UpBaseResult<LastLoginInfo>> uploadLoginRecord(String userId, String accountToken) {
        UpUserDomainAppType appType = userDomain.getSettings().getUserAppType();
        UpUserDomainLog.logger().info("uploadLoginRecord, current appType is {}", appType);
        // In the SYN branch the user id and a client id are queried from the single-login service,
        // and accountToken is not sent.
        if (appType == UpUserDomainAppType.SYN) {
            Map<String, String> params = new HashMap<>();
            params.put("uhomeUserId", userId);
            // The client id set in the settings wins; AppUtils.getClientId() is used only when the
            // settings value is null.
            params.put("clientId", userDomain.getSettings().getClientId() != null ? userDomain.getSettings().getClientId() : AppUtils.getClientId());
            // Success and failure results both keep the service's retCode and retInfo; the data
            // may be null and then converts to a null LastLoginInfo.
            return getSynSingleLoginApi().flatMap((api) -> api.querySingleLogin(params)).map(response -> {
                if (response.isSuccess()) {
                    LastLoginInfo info = toLastLoginInfo(response.getData());
                    UpUserDomainLog.logger().info("uploadLoginRecord success, server return clientId:{}", info != null ? info.getClientId() : null);
                    return new UpBaseResult<LastLoginInfo>(UpBaseCode.SUCCESS, info, response.getRetCode(), response.getRetInfo());
                } else {
                    return new UpBaseResult<LastLoginInfo>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                }
            });
        } else {
            // Every other app type uploads the user id and account token through AccountApi.
            UploadUserInfoReqBody body = new UploadUserInfoReqBody();
            body.setUserId(userId);
            body.setAccountToken(accountToken);
            // Same result mapping as the SYN branch, using the LoginData overload of
            // toLastLoginInfo.
            return getAccountApi()
                    .flatMap(accountApi -> accountApi.uploadUserInfo(body))
                    .map(response -> {
                        if (response.isSuccess()) {
                            LastLoginInfo info = toLastLoginInfo(response.getData());
                            return new UpBaseResult<LastLoginInfo>(UpBaseCode.SUCCESS, info, response.getRetCode(), response.getRetInfo());
                        } else {
                            return new UpBaseResult<LastLoginInfo>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                        }
                    });
        }
    }

    /**
     * The work order carries no typed fields: the whole WorkOrderData is flattened into a map by a
     * JSON round trip.
     */
    private WorkOrder convertWorkOrder(WorkOrderData workOrderData) {
        WorkOrderImpl workOrder = new WorkOrderImpl();

        // Because Gson deserializes untyped JSON numbers as Double, a numeric field of 3 appears
        // in the map as 3.0.
        Map workOrderMap = objectToMap(workOrderData);
        workOrder.setWorkOrderMap(workOrderMap);

        return workOrder;
    }

    /**
     * A null object gives an immutable empty map instead of a Gson call.
     */
    private Map objectToMap(Object object) {
        if (object == null) {
            return Collections.emptyMap();
        }
        // Fields Gson leaves out, such as null fields under default settings, are absent from the
        // resulting map.
        return new Gson().fromJson(new Gson().toJson(object), HashMap.class);
    }

    /**
     * The single entry is keyed "token", which each QR endpoint receives as its body.
     */
    private Map<String, String> createUuidTokenMap(String token) {
        Map<String, String> map = new HashMap<>(1);
        map.put("token", token);
        return map;
    }

    /**
     * Copies the server address into UserAddrImpl field by field, converting integer flags to
     * booleans and nesting AddrInfoImpl only when an address unit exists.
     */
    private UserAddr toUserAddr(AddressData data) {
        UserAddrImpl impl = new UserAddrImpl();

        impl.setAddrId(data.getId());
        impl.setEmail(data.getEmail());
        impl.setReceiverMobile(data.getReceiverMobile());
        impl.setReceiverName(data.getReceiverName());
        impl.setSource(data.getSource());
        impl.setTag(data.getTag());
        impl.setUserId(data.getUserId());
        // Any non-zero value counts as true, e.g. 2 maps to true and 0 to false.
        impl.setService(data.getIsService() != 0);
        impl.setDefault(data.getIsDefault() != 0);

        AddressUnit addressUnit = data.getAddress();
        // Without an address unit the result keeps no AddrInfo, so readers must allow it to be
        // absent.
        if (addressUnit != null) {
            AddrInfoImpl addrInfo = new AddrInfoImpl();

            addrInfo.setCountryCode(addressUnit.getCountryCode());
            addrInfo.setPostcode(addressUnit.getPostcode());
            addrInfo.setProvince(addressUnit.getProvince());
            addrInfo.setProvinceId(addressUnit.getProvinceId());

            addrInfo.setCity(addressUnit.getCity());
            addrInfo.setCityId(addressUnit.getCityId());
            addrInfo.setDistrict(addressUnit.getDistrict());
            addrInfo.setDistrictId(addressUnit.getDistrictId());
            addrInfo.setTown(addressUnit.getTown());
            addrInfo.setTownId(addressUnit.getTownId());
            addrInfo.setLine1(addressUnit.getLine1());
            addrInfo.setLine2(addressUnit.getLine2());

            impl.setAddrInfo(addrInfo);
        }

        return impl;
    }

    /**
     * Builds the outgoing address from the argument map; every string field passes through
     * formatRequest, so blank or missing values are sent as empty strings.
     */
    private AddressData toAddressData(UserAddrArgs addrArgs) {
        AddressData data = new AddressData();

        Map<String, String> argMap = addrArgs.getArgMap();

        // The id comes from getAddrId, not the map, so on create a blank id is sent as an empty
        // string.
        data.setId(formatRequest(addrArgs.getAddrId()));

        data.setEmail(formatRequest(argMap.get("arg-addr-email")));
        data.setReceiverMobile(formatRequest(argMap.get("arg-addr-receiver-mobile")));
        data.setReceiverName(formatRequest(argMap.get("arg-addr-receiver-name")));
        data.setSource(formatRequest(argMap.get("arg-addr-source")));
        data.setTag(formatRequest(argMap.get("arg-addr-tag")));
        data.setUserId(formatRequest(argMap.get("arg-addr-user-id")));

        String isService = argMap.get("arg-addr-is-service");
        // A blank flag defaults to 0; a value that is not an integer throws NumberFormatException,
        // which, because this runs inside flatMap, reaches the subscriber as an error.
        data.setIsService(Integer.parseInt(UpBaseHelper.isBlank(isService) ? "0" : isService));

        String isDefault = argMap.get("arg-addr-is-default");
        data.setIsDefault(Integer.parseInt(UpBaseHelper.isBlank(isDefault) ? "0" : isDefault));

        AddressUnit unit = new AddressUnit();
        unit.setCountryCode(formatRequest(argMap.get("arg-addr-country-code")));
        unit.setPostcode(formatRequest(argMap.get("arg-addr-postcode")));
        unit.setProvince(formatRequest(argMap.get("arg-addr-province")));
        unit.setProvinceId(formatRequest(argMap.get("arg-addr-province-id")));
        unit.setCity(formatRequest(argMap.get("arg-addr-city")));
        unit.setCityId(formatRequest(argMap.get("arg-addr-city-id")));
        unit.setDistrict(formatRequest(argMap.get("arg-addr-district")));
        unit.setDistrictId(formatRequest(argMap.get("arg-addr-district-id")));
        unit.setTown(formatRequest(argMap.get("arg-addr-town")));
        unit.setTownId(formatRequest(argMap.get("arg-addr-town-id")));
        unit.setLine1(formatRequest(argMap.get("arg-addr-line-1")));
        unit.setLine2(formatRequest(argMap.get("arg-addr-line-2")));

        data.setAddress(unit);

        return data;
    }

    /**
     * Only values that are not null are put into the request, so fields the caller did not set are
     * left out and the server keeps them.
     */
    private Map<String, String> toBodyMap(UserInfoArgs userInfoArgs) {
        HashMap<String, String> result = new HashMap<>();

        Map<String, String> argMap = userInfoArgs.getArgMap();

        // The user id comes from getUserId rather than the argument map; the map keys are renamed
        // to the server's field names, e.g. "arg-given-name" becomes "givenName".
        checkField(userInfoArgs.getUserId(), "userId", result);
        checkField(argMap.get("arg-nickname"), "nickname", result);
        checkField(argMap.get("arg-gender"), "gender", result);
        checkField(argMap.get("arg-given-name"), "givenName", result);
        checkField(argMap.get("arg-birthday"), "birthday", result);
        checkField(argMap.get("arg-avatar-url"), "avatarUrl", result);
        checkField(argMap.get("arg-marriage"), "marriage", result);
        checkField(argMap.get("arg-education"), "education", result);
        checkField(argMap.get("arg-extra-phone"), "extraPhone", result);
        checkField(argMap.get("arg-family-num"), "familyNum", result);
        checkField(argMap.get("arg-income"), "income", result);
        checkField(argMap.get("arg-height"), "height", result);
        checkField(argMap.get("arg-weight"), "weight", result);
        checkField(argMap.get("arg-reg-client-id"), "regClientId", result);

        return result;
    }

    /**
     * Only null is skipped, so an empty string is still sent and can clear a field on the server.
     */
    private void checkField(String value, String key, Map<String, String> target) {
        if (value != null) {
            target.put(key, value);
        }
    }

    /**
     * A direct field-by-field copy with no conversion; a null UserData would throw
     * NullPointerException inside the calling map step and end that stream with an error.
     */
    private UserInfo toUserInfo(UserData data) {
        UserInfoImpl impl = new UserInfoImpl();

        impl.setUserId(data.getUserId());
        impl.setMobile(data.getMobile());
        impl.setEmail(data.getEmail());
        impl.setUsername(data.getUsername());
        impl.setNickname(data.getNickname());
        impl.setGender(data.getGender());
        impl.setGivenName(data.getGivenName());
        impl.setBirthday(data.getBirthday());
        impl.setAvatarUrl(data.getAvatarUrl());
        impl.setMarriage(data.getMarriage());
        impl.setEducation(data.getEducation());
        impl.setExtraPhone(data.getExtraPhone());
        impl.setFamilyNum(data.getFamilyNum());
        impl.setIncome(data.getIncome());
        impl.setHeight(data.getHeight());
        impl.setWeight(data.getWeight());
        impl.setSignature(data.getSignature());
        impl.setRegClientId(data.getRegClientId());

        return impl;
    }

    /**
     * Overload for the AccountApi response; null data returns null so callers can build a success
     * result without login info.
     */
    private LastLoginInfo toLastLoginInfo(UploadUserInfoRespBody.LoginData data) {
        if (data == null) {
            return null;
        }
        LastLoginInfoImpl impl = new LastLoginInfoImpl();

        impl.setMobile(data.getMobile());
        impl.setLoginTime(data.getLoginTime());
        impl.setClientId(data.getClientId());
        return impl;
    }

    private LastLoginInfo toLastLoginInfo(QuerySingleLoginRespBody.SingleLoginData data) {
        if (data == null) {
            return null;
        }
        LastLoginInfoImpl impl = new LastLoginInfoImpl();

        impl.setMobile(data.getMobile());
        impl.setClientId(data.getClientId());
        impl.setLoginTime(data.getLoginTime());
        return impl;
    }

    /**
     * Null, empty and whitespace-only values all become "", so the request always carries the
     * field.
     */
    private String formatRequest(String param) {
        return !UpBaseHelper.isBlank(param) ? param : "";
    }

    /**
     * 去掉请求Body中的空格和换行后计算SHA-256摘要
     *
     * @param body 原请求Body
     * @return 处理后Body的SHA-256摘要
     */
    private String signBody(String body) {
        return Utils.sha256(body != null
                ? body.replaceAll(" ", "")
                .replaceAll("\t", "")
                .replaceAll("\r", "")
                .replaceAll("\n", "")
                : "");
    }

    /**
     * Pass-through when single-client check is disabled; otherwise the tokens from the login
     * result are stored as ApiServer defaults and the sign-in record is uploaded before the
     * original result is re-emitted.
     */
    private Observable<UpBaseResult<AuthData>> uploadLoginData(UpBaseResult<AuthData> result) {
        // The flag is read from the userDomain settings at the moment the login response arrives,
        // not when login was called.
        if (!userDomain.getSettings().isSingleClientCheckEnabled()) {
            return Observable.just(result);
        }
        AuthData authData = result.getExtraData();
        // The UHome token is stored as "accessToken" while the account access token fills both
        // "mainSiteToken" and "userCenterUserAccessToken".
        ApiServer.setDefaultConfig("accessToken", authData.getUHomeToken());
        ApiServer.setDefaultConfig("mainSiteToken", authData.getAccessToken());
        ApiServer.setDefaultConfig("userCenterUserAccessToken", authData.getAccessToken());
        UpUserDomainLog.logger().debug("uploadLoginData: authData received");
        // The upload's output is ignored and the original login result is emitted, but an error
        // from the upload still fails the login stream.
        return uploadLoginData(authData).map((data) -> {
            UpUserDomainLog.logger().debug("uploadLoginData: result received");
            return result;
        });

    }


    /**
     * Checks the same flag again, read through UpUserDomainInjection, sets the same three defaults
     * and posts a sign-in record built from the login data.
     */
    private Observable<AuthData> uploadLoginData(AuthData authData) {
        if (!UpUserDomainInjection.provideUserDomain().getSettings().isSingleClientCheckEnabled()) {
            return Observable.just(authData);
        }
        ApiServer.setDefaultConfig("accessToken", authData.getUHomeToken());
        ApiServer.setDefaultConfig("mainSiteToken", authData.getAccessToken());
        ApiServer.setDefaultConfig("userCenterUserAccessToken", authData.getAccessToken());
        SignInRecordReqBody body = new SignInRecordReqBody();
        body.setUserId(authData.getUHomeUserId());
        // The account token field takes the access token, and the device model comes from
        // Build.MODEL.
        body.setAccountToken(authData.getAccessToken());
        body.setMobileModel(Build.MODEL);

        // The response is only logged at debug level; the same AuthData is returned whether or not
        // the server accepted the record.
        return getAccountApi()
                .flatMap(api -> api.uploadUserInfo(body))
                .map(uploadUserInfoRespBody -> {
                    UpUserDomainLog.logger().debug("uploadLoginData: {}", uploadUserInfoRespBody);
                    return authData;
                });
    }
}
