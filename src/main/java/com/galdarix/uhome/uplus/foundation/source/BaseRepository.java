/*
 * Base class for repositories that holds the current UpUserDomain, reads tokens from its auth
 * data, wraps payloads and CommonResponse outcomes into UpBaseResult, and adds RxJava retry to
 * request Observables. The token getters cope with a missing domain, but retryWithDelay reads its
 * retry settings from the domain without a null check, so setUserDomain must run before it. Both
 * retry helpers hand the decision to RetryWithDelay, which for each error either resubscribes
 * after a timer or passes the error on.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.InterruptedIOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class BaseRepository implements BaseDataSource {
    /**
     * Null until setUserDomain is called.
     */
    protected UpUserDomain userDomain;

    /**
     * Returns null when either the domain or its auth data is absent, so callers must handle a
     * missing token rather than catch an exception; getAccountToken follows the same rule.
     */
    protected String getAccessToken() {
        AuthData authData = userDomain != null ? userDomain.getAuthData() : null;
        return authData != null ? authData.getAccessToken() : null;
    }

    protected String getAccountToken() {
        AuthData authData = userDomain != null ? userDomain.getAuthData() : null;
        return authData != null ? authData.getUHomeToken() : null;
    }

    @Override
    public void setUserDomain(UpUserDomain userDomain) {
        this.userDomain = userDomain;
    }


    /**
     * Success and failure results carry only the payload, because createBaseResult leaves retCode
     * and retInfo null.
     */
    protected <ExtraData> UpBaseResult<ExtraData> createSuccessResult(ExtraData extraData) {
        return createBaseResult(UpBaseCode.SUCCESS, extraData);
    }

    protected <ExtraData> UpBaseResult<ExtraData> createFailureResult(ExtraData extraData) {
        return createBaseResult(UpBaseCode.FAILURE, extraData);
    }

    protected <ExtraData> UpBaseResult<ExtraData> createBaseResult(UpBaseCode code, ExtraData extraData) {
        return new UpBaseResult<>(code, extraData, null, null);
    }

    /**
     * Maps only the success flag and the server codes, and the payload is always null, so
     * convertToCommonStringResult is the variant to use when the caller needs data back.
     */
    protected <ExtraData> UpBaseResult<ExtraData> convertCommonResponse(CommonResponse response) {
        UpBaseCode baseCode = response.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE;
        return new UpBaseResult<>(baseCode, null,
            response.getRetCode(), response.getRetInfo());
    }

    protected UpBaseResult<String> convertToCommonStringResult(CommonResponse response, String retData) {
        UpBaseCode baseCode = response.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE;
        return new UpBaseResult<>(baseCode, retData,
                response.getRetCode(), response.getRetInfo());
    }

    /**
     * Retry count and delay in seconds come from the domain's settings at call time, so a null
     * userDomain throws here.
     */
    protected <T> Observable<T> retryWithDelay(Observable<T> observable) {
        int retryTimes = userDomain.getSettings().getHttpRequestRetryTimes();
        int retryDelay = userDomain.getSettings().getHttpRequestRetryDelay();
        return observable.retryWhen(new RetryWithDelay(retryTimes, retryDelay));
    }

    protected <T> Observable<T> retryWithStepDelay(Observable<T> observable) {
        // The stack inspection only feeds the log line, and the length check keeps the fixed index
        // 3 in range.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length > 3) {
            UpUserDomainLog.logger().info("retryWithStepDelay  current method {}", stackTraceElements[3]);
        }

        // Fixed policy of one retry: a matching timeout waits between 3 and 7 seconds, and any
        // other error waits 3 seconds.
        int retryTimes = 1;
        int retryDelay = 3;
        // retryStep > 0 时，超时重试之间的时间间隔按 retryStep 线性递增
        float retryStep = 4.0f;
        return observable.retryWhen(new RetryWithDelay(retryTimes, retryDelay, retryStep));
    }

    /**
     * Used as the retryWhen handler: each upstream error arrives on the handler's stream, emitting
     * a timer value resubscribes the source, and emitting an error ends it.
     */
    public static class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
        private final int retryTimes ; // 重试次数的重试条件
        private final int retryDelay;
        private float retryStep; // 仅当 retryStep > 0 时按步长递增延迟
        /**
         * Counts the errors this instance has seen across resubscriptions. Each helper call
         * creates a new instance, so the count starts at zero for each chain.
         */
        private int retryCount;

        /**
         * Leaves retryStep at 0, so every retry takes the fixed-delay branch.
         */
        public RetryWithDelay(int retryTimes, int retryDelay) {
            this.retryTimes = retryTimes;
            this.retryDelay = retryDelay;
        }

        public RetryWithDelay(int retryTimes, int retryDelay, float retryStep) {
            this.retryTimes = retryTimes;
            this.retryDelay = retryDelay;
            this.retryStep = retryStep;
        }

        @Override
        public ObservableSource<?> apply(Observable<? extends Throwable> observable) throws Exception {
            // 使用flatMap操作符，把Throwable类型转换为ObservableSource类型，使得retryWhen与
            // 这个ObservableSource联系起来，通过这个ObservableSource发射的事件来判断是否需要重试。
            return observable.flatMap((Function<Throwable, Observable<?>>) throwable -> {
                UpUserDomainLog.logger().info("retryWithStepDelay: retryTimes = {}, retryDelay = {}, retryStep = {}, retryCount = {}",
                        retryTimes, retryDelay, retryStep, retryCount);
                // The post-increment compares the old count. With retryTimes 1, the first error
                // passes (0 < 1) and the second fails (1 < 1) and is re-emitted.
                if (retryCount++ < retryTimes) { // 重试主体逻辑 ：如果在重试条件下
                    // The whole message must equal one of the two strings, and a null message
                    // gives false.
                    boolean containsTimeoutMessage = Objects.equals(throwable.getMessage(), "timeout") || Objects.equals(throwable.getMessage(), "Read timed out");
                    UpUserDomainLog.logger().info("retryWithStepDelay: throwable class {} message [{}], containsTimeoutMessage {}",
                            throwable.getClass(), throwable.getMessage(), containsTimeoutMessage);
                    if (retryStep > 0 && throwable instanceof InterruptedIOException && containsTimeoutMessage) { // 重试逻辑 ： 时间增加的方式
                        // 延迟秒数 = retryDelay + (retryCount - 1) * retryStep + [0, retryStep) 之间的随机值
                        float intervals = (float) (retryDelay + (retryCount - 1) * retryStep +  retryStep * Math.random());
                        UpUserDomainLog.logger().info("retryWithStepDelay: retryCount = {},intervals = {}", retryCount, intervals);
                        // The delay is converted to milliseconds so the fractional seconds are
                        // kept.
                        return Observable.timer((long) (intervals * 1000), TimeUnit.MILLISECONDS);
                    } else { // 固定延迟重试逻辑 ： 延迟 retryDelay 秒后重试
                        UpUserDomainLog.logger().info("retryWithStepDelay: error = {}, \n {} ", throwable.getMessage(), throwable);
                        // retryDelay is taken as whole seconds here, the same unit as the step
                        // formula.
                        return Observable.timer(retryDelay, TimeUnit.SECONDS);
                    }
                }
                return Observable.error(throwable); // 如果超出重试次数也抛出错误，否则默认是会进入onCompleted 事件
            });
        }
    }
}
