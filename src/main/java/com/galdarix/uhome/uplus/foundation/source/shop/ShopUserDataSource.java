/*
 * Remote user data source for the shop backend that refreshes tokens and logs out through a lazily
 * built ShopUserApi. The API is created once, on first subscription, from UpCloud with a base URL
 * chosen by the domain environment, then cached. Each request is wrapped in the parent's
 * retryWithDelay. The shop response's success flag and code are then mapped into an UpBaseResult
 * or a UserDataException.
 */
package com.galdarix.uhome.uplus.foundation.source.shop;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.source.remote.RemoteUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.RefreshTokenRespBody;
import com.galdarix.uhome.uplus.foundation.source.shop.user.ShopUserApi;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.impl.AuthDataImpl;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

public class ShopUserDataSource extends RemoteUserDataSource {

    private final AtomicReference<ShopUserApi> shopUserApiRef = new AtomicReference<>();

    private final UpUserDomainEnv domainEnv;

    public ShopUserDataSource(UpUserDomainEnv domainEnv) {
        super(domainEnv);
        this.domainEnv = domainEnv;
    }

    private String getShopUserBaseUrl() {
        // Only SHOP_TEST selects the YS URL. Every other environment value falls through to SC.
        if (domainEnv == UpUserDomainEnv.SHOP_TEST) {
            return ShopUserApi.BASE_URL_YS;
        }
        return ShopUserApi.BASE_URL_SC;
    }

    /**
     * Synchronized because the get-then-set on the reference is not atomic by itself. Without the
     * lock, two first subscribers could each build and store an API instance.
     */
    private synchronized ShopUserApi tryGetShopUserApi() {
        ShopUserApi shopUserApi = shopUserApiRef.get();
        if (shopUserApi == null) {
            shopUserApi = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, getShopUserBaseUrl(), ShopUserApi.class);
            shopUserApiRef.set(shopUserApi);
        }
        return shopUserApi;
    }

    private Observable<ShopUserApi> getShopUserApi() {
        // Creating inside Observable.create defers construction until subscription, so it runs on
        // the subscriber's scheduler. An exception from createRetrofitApi reaches the stream as
        // onError.
        return Observable.create(emitter -> {
            emitter.onNext(tryGetShopUserApi());
            emitter.onComplete();
        });
    }

    @Override
    public Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs authDataArgs) {
        // The refresh token is read from the argument map; a missing key yields null, which is then
        // sent as the query value.
        String refreshToken = authDataArgs.getArgMap().get("arg-refresh-token");
        return retryWithDelay(getShopUserApi().flatMap(shopUserApi -> shopUserApi.refreshToken(refreshToken, "application/json")))
                .flatMap(shopCommonDataResponse -> {
                    if (shopCommonDataResponse.isSuccess()) {
                        RefreshTokenRespBody refreshTokenRespBody = shopCommonDataResponse.getData();
                        // expiresIn arrives as an int and is stored as text, e.g. 3600 becomes
                        // "3600".
                        return Observable.just(createSuccessResult(new AuthDataImpl(refreshTokenRespBody.getAccessToken(), Integer.toString(refreshTokenRespBody.getExpiresIn()), refreshTokenRespBody.getRefreshToken(), refreshTokenRespBody.getScope(), refreshTokenRespBody.getTokenType(), refreshTokenRespBody.getUhomeAccessToken(), refreshTokenRespBody.getUhomeUserId(), refreshTokenRespBody.getUhomeUserId())));
                    } else {
                        // The code is matched as the string "400". That case yields
                        // RefreshTokenException carrying 400, and any other failure code yields a
                        // plain UserDataException carrying 200.
                        if (UpBaseHelper.equals(shopCommonDataResponse.getCode(), String.valueOf(400))) {
                            return Observable.error(new UserDataException.RefreshTokenException(400, shopCommonDataResponse.getCode(), shopCommonDataResponse.getMsg()));
                        } else {
                            return Observable.error(new UserDataException(200, shopCommonDataResponse.getCode(), shopCommonDataResponse.getMsg()));
                        }
                    }
                });
    }

    @Override
    public Observable<UpBaseResult<String>> logout() {
        // Unlike refreshToken, logout passes through the parent's handleTokenError. getAccessToken
        // is read inside flatMap, so the token current at subscription time is sent.
        return handleTokenError(retryWithDelay(getShopUserApi().flatMap(shopUserApi -> shopUserApi.logout(getAccessToken(), "application/json"))))
                .map(shopCommonRespBody -> {
                    if (shopCommonRespBody.isSuccess()) {
                        return createSuccessResult(shopCommonRespBody.getMsg());
                    } else {
                        // A failed logout is emitted as a failure result with the server message,
                        // not as a stream error.
                        return createFailureResult(shopCommonRespBody.getMsg());
                    }
                });
    }
}
