/*
 * Schedules a token refresh based on when the stored auth data expires. createOperation reads the
 * auth data and works out how long it has left. It then waits on an Rx timer and starts
 * RefreshTokenOp through the operator manager, with planned set to true. The emitted SUCCESS
 * result only means the refresh was started; RefreshTokenOp handles the outcome of the refresh
 * itself.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class PlannedRefreshAuthDataOp extends Operator<AuthData> {

    public static final String OP_KEY = "op-planned_refresh_auth_data";

    public PlannedRefreshAuthDataOp (UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<AuthData>> createOperation(OperatorArgs operatorArgs) {
        AuthData authData = this.userDomainProvider.provideUpUserDomainStore().getAuthData();
        // With no stored auth data there is nothing to refresh, so the operation fails at once
        // with an error instead of scheduling anything.
        if (authData == null) {
            return Observable.error(new Exception("authData is NULL"));
        }

        long remainingTime = getRemainingTime(authData);
        UpUserDomainLog.logger().debug("startRefreshTokenScheduledTask.getRemainingTime :{}", remainingTime);

        Observable<Long> observable;
        // Aims the refresh at one hour (3,600,000 ms) before expiry: with 5,400,000 ms left, the
        // timer waits 1,800,000 ms. With an hour or less left, an already expired token, or an
        // unparsable lifetime (0), the delay comes from the planned refresh delay in the settings.
        if (remainingTime > 3600000L) {
            long time = remainingTime - 3600000L;
            UpUserDomainLog.logger().debug("startRefreshTokenScheduledTask Task delayed by :{} ms", time);

            observable = Observable.timer(time, TimeUnit.MILLISECONDS);
        } else {
            UpUserDomainLog.logger().debug("startRefreshTokenScheduledTask Task delayed by :{} ms", 600000);
            observable = Observable.timer(
                    this.userDomainProvider.provideUpUseDomain().getSettings().getPlannedRefreshTokenDelay(),
                    TimeUnit.MILLISECONDS
            );
        }

        // authData is the snapshot read above, so the refresh uses that data even if the store
        // changed while the timer ran.
        return observable.map(new Function<Long, UpBaseResult<AuthData>>() {
            @Override
            public UpBaseResult<AuthData> apply(Long aLong) throws Exception {
                RefreshTokenOp.Args args = new RefreshTokenOp.Args(AuthDataArgs.create(authData), true);
                // Passing a null callback means the refresh result is not awaited; the map returns
                // SUCCESS as soon as the refresh has been started.
                OperatorManager.operate(
                        PlannedRefreshAuthDataOp.this.userDomainProvider.provideOperatorManager(),
                        RefreshTokenOp.OP_KEY,
                        args,
                        null
                );

                return new UpBaseResult<AuthData>(UpBaseCode.SUCCESS, null, null, null);
            }
        });
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    /**
     * Returns the milliseconds left until expiry, which is negative once the data has expired.
     * Example: createTime 1,000,000, expiration "7200" and a current time of 2,000,000 give
     * 1,000,000 + 7,200,000 - 2,000,000 = 6,200,000.
     */
    private long getRemainingTime(AuthData authData) {
        UpUserDomainLog.logger().debug("getRemainingTime:  authData={}", authData);
        long currentTime = this.userDomainProvider.provideTimeDelegate().currentTimeMillis();

        long expiredTime = authData.getCreateTime();
        long expirationInSecondis = 0;
        try {
            expirationInSecondis = Long.parseLong(authData.getExpirationInSeconds());
            expiredTime += expirationInSecondis * 1000;
        } catch (NumberFormatException e) {
            UpUserDomainLog.logger().error("getRemainingTime: parse getExpirationInSeconds error.", e);
            // 如果无法解析为数字，则返回0
            return 0;
        }
        long remainTime = expiredTime - currentTime;
        UpUserDomainLog.logger().debug("getRemainingTime:  expiredTime={}, currentTime={},remain={}", expiredTime, currentTime, remainTime);
        UpUserDomainLog.logger().debug("getRemainingTime: {},authData={}", remainTime, authData);

        return remainTime;
    }

}
