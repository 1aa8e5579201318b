/*
 * Runs one asynchronous user-domain request and delivers its result to registered callbacks on the
 * UI thread. A caller sets args and a scheduler, appends callbacks, then calls operate. That call
 * moves the status from created to running and subscribes a chain that checks the login state,
 * then runs the subclass's createOperation on the IO scheduler. Success and failure pass through
 * the hooks onSuccess and onFailure, set the status to finished and remove the operator from the
 * provider's operator manager. Unless a hook returns true, the result goes out through
 * notifyResult, which also reports a cancel when the chain is disposed before finishing.
 */
package com.galdarix.uhome.uplus.foundation.operator;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCallbackWrapper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Data is the payload type of each UpBaseResult this operator emits and its callbacks receive.
 */
public abstract class Operator<Data> {

    protected OperatorArgs operatorArgs;

    private final String operatorKey;

    private final String uuid;

    protected final UpUserDomainProvider userDomainProvider;

    /**
     * Status only moves forward: ST_CREATED to ST_RUNNING in operate, then ST_FINISHED once a
     * success or failure has been handled.
     */
    public static final int ST_CREATED = 0;

    public static final int ST_RUNNING = 1;

    public static final int ST_FINISHED = 9;

    /**
     * 状态
     */
    private final AtomicInteger status = new AtomicInteger(ST_CREATED);

    /**
     * 保存当前订阅
     */
    private final AtomicReference<Disposable> disposableRef = new AtomicReference<>();

    protected UpScheduler scheduler;

    private final UpBaseCallbackWrapper<Data> callbackWrapper;

    /**
     * Extra code and message of the result reported when the subscription is disposed before the
     * operator finished.
     */
    public static final String EXTRA_CODE_CANCEL = "C00000";

    /**
     * A success result with this extra code makes handleSuccess clear stored user data and send
     * NOTIFY_TOKEN_MISMATCH_DEVICE, while EXTRA_CODE_TOKEN_CLIENT_ID_CHANGED triggers
     * NOTIFY_TOKEN_INVALID instead.
     */
    public static final String EXTRA_CODE_CLIENT_ID_CHANGED = "21016";

    public static final String EXTRA_INFO_CANCEL = "请求被取消";

    public static final String EXTRA_CODE_TOKEN_CLIENT_ID_CHANGED = "43005";

    public final String getUuid() {
        return uuid;
    }

    protected Operator(String operatorKey, UpUserDomainProvider userDomainProvider) {
        this.uuid = UUID.randomUUID().toString();
        this.callbackWrapper = new UpBaseCallbackWrapper<>();
        this.operatorKey = operatorKey;
        this.userDomainProvider = userDomainProvider;
    }

    public final String operatorKey() {
        return this.operatorKey;
    }

    public final void setScheduler(UpScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Args are accepted only while the status is still created, so once operate has run, later
     * calls are ignored and the running request keeps the args it started with.
     */
    public void setArgs(OperatorArgs operatorArgs) {
        if (status.get() == ST_CREATED) {
            this.operatorArgs = operatorArgs;
        }
    }

    /**
     * Finished operators take no more callbacks. For example, an operator that already holds one
     * callback and returns false from supportMultiCallback yields false here.
     */
    public final boolean canAppendCallback() {
        if (status.get() == ST_FINISHED) {
            return false;
        }
        return supportMultiCallback() || callbackWrapper.size() == 0;
    }

    /**
     * Null callbacks are dropped, and this does not check canAppendCallback itself, so the
     * finished and single-callback rules apply only to callers that ask first.
     */
    public final void appendCallback(UpBaseCallback<Data> callback) {
        if (callback == null) {
            return;
        }
        callbackWrapper.append(callback);
    }

    public final void operate() {
        // The compare-and-set makes repeated or concurrent calls start the request at most once.
        if (status.compareAndSet(ST_CREATED, ST_RUNNING)) {
            doOperate();
        }
    }

    protected abstract boolean supportMultiCallback();

    protected void doOperate() {
        // checkState emits one boolean: false becomes an error that reaches handleFailure, and
        // true is replaced by the subclass's operation, whose items go to handleSuccess.
        // scheduler.io() is read here, so setScheduler must be called before operate.
        Disposable disposable = checkState()
                .flatMap(b -> {
                    if (b) {
                        return createOperation(operatorArgs);
                    } else {
                        return Observable.error(new Exception("只有已登录时才可以操作"));
                    }
                })
                .subscribeOn(scheduler.io())
                .doOnDispose(this::doOnDispose)
                .subscribe(this::handleSuccess, this::handleFailure,
                        () -> UpUserDomainLog.logger().debug("onComplete: OpKey={}", operatorKey));
        // Kept so dispose can cancel the running chain later.
        disposableRef.set(disposable);
    }

    protected void doOnDispose() {
        // Once a success or failure has been handled, disposing reports nothing; otherwise
        // callbacks receive an INVALID result carrying the cancel extra code and message.
        if (status.get() == ST_FINISHED) {
            return;
        }
        UpBaseResult<Data> result = new UpBaseResult<>(UpBaseCode.INVALID, null, EXTRA_CODE_CANCEL, EXTRA_INFO_CANCEL);
        notifyResult(result);
    }

    protected Observable<Boolean> checkState() {
        return Observable.create(emitter -> {
            UpUserLoginState state = userDomainProvider.provideUpUserDomainStore().getLoginState();
            // The op-log_in key is let through whatever the login state, while every other key
            // needs LOGGED_IN.
            emitter.onNext(UpBaseHelper.equals(operatorKey, "op-log_in") || state == UpUserLoginState.LOGGED_IN);
            emitter.onComplete();
        });
    }

    public abstract Observable<UpBaseResult<Data>> createOperation(OperatorArgs args);

    private void handleSuccess(UpBaseResult<Data> dataUpResult) {
        UpUserDomainLog.logger().debug("handleSuccess result: {},OpKey:{}", dataUpResult, operatorKey);

        // token的 client id 不匹配时
        if (UpBaseHelper.equals(EXTRA_CODE_CLIENT_ID_CHANGED, dataUpResult.getExtraCode())) {
            userDomainProvider.provideUpUserDomainStore().clearUserData();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_TOKEN_MISMATCH_DEVICE);
        } else if (UpBaseHelper.equals(EXTRA_CODE_TOKEN_CLIENT_ID_CHANGED, dataUpResult.getExtraCode())) {
            userDomainProvider.provideUpUserDomainStore().clearUserData();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_TOKEN_INVALID);
        }

        // The hook runs after any client-id cleanup above and before the status changes, so while
        // it runs the operator is still running and registered with the manager.
        boolean postHandled = onSuccess(dataUpResult);

        // Finished is set before notifying, so a later dispose no longer produces a cancel result.
        status.set(ST_FINISHED);

        userDomainProvider.provideOperatorManager().removeOperator(this);

        if (postHandled) {
            return;
        }

        notifyResult(dataUpResult);
    }


    /**
     * 子类可重写此方法触发操作成功后的一些后续操作
     *
     * @param dataUpResult 操作执行后的结果
     * @return true 后续操作已处理，将不会再通知回调方；false 后续操作未处理，继续通知回调方
     */
    protected boolean onSuccess(UpBaseResult<Data> dataUpResult) {
        return false;
    }

    private void handleFailure(Throwable e) {
        UpUserDomainLog.logger().debug("handleFailure OpKey:{}", operatorKey);
        UpUserDomainLog.logger().debug("handleFailure throwable: " + e);

        boolean postHandled = onFailure(e);
        status.set(ST_FINISHED);
        userDomainProvider.provideOperatorManager().removeOperator(this);
        if (postHandled) {
            return;
        }
        invokeCallbackWithThrowable(e);
    }

    /**
     * 请求失败，通知回调方
     *
     * @param e 请求失败异常对象
     */
    protected void invokeCallbackWithThrowable(Throwable e) {
        UpUserDomainLog.logger().debug("invokeCallbackWithThrowable OpKey:{}", operatorKey);
        UpUserDomainLog.logger().debug("invokeCallbackWithThrowable throwable: " + e);
        UpBaseResult<Data> result;
        // Token exceptions map to fixed INVALID codes, and other UserDataExceptions carry their
        // own status code and error text. Anything else, including null, becomes FAILURE with
        // extra code 999999 and the exception message.
        if (e instanceof UserDataException.AccessTokenException) {
            result = new UpBaseResult<>(UpBaseCode.INVALID, null, "AT0003", "服务器返回AccessToken非法或失效！");
        } else if (e instanceof UserDataException.RefreshTokenException) {
            result = new UpBaseResult<>(UpBaseCode.INVALID, null, "AT0004", "服务器返回RefreshToken非法！");
        } else if (e instanceof UserDataException) {
            UserDataException userDataException = (UserDataException) e;
            result = new UpBaseResult<>(UpBaseCode.INVALID, null, String.valueOf(userDataException.getStatusCode()), userDataException.getError());
        } else {
            /*
             * 直接返回异常提示语
             */
            String msg = (e != null) ? e.getMessage() : null;
            result = new UpBaseResult<>(UpBaseCode.FAILURE, null, "999999", msg);
        }
        notifyResult(result);
    }

    /**
     * 子类可重写此方法触发操作失败后的一些后续操作
     *
     * @param e 操作执行过程中产生的异常
     * @return true 后续操作已处理，将不会再通知回调方；false 后续操作未处理，继续通知回调方
     */
    protected boolean onFailure(Throwable e) {
        return false;
    }

    /**
     * 通知回调方
     *
     * @param result 通知结果
     */
    protected void notifyResult(UpBaseResult<Data> result) {
        /*
         * 通知回调方，需切到ui线程
         */
        scheduler.ui().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                callbackWrapper.onResult(result);
            }
        });
    }

    /**
     * 关闭当前订阅
     */
    protected void dispose() {
        // Disposing an active chain triggers doOnDispose, which reports a cancel unless the
        // operator already finished. A null or already disposed reference does nothing.
        Disposable disposable = disposableRef.get();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the uuid made in the constructor, so two operators with equal keys and args
        // are still distinct.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Operator<?> operator = (Operator<?>) o;
        return uuid.equals(operator.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    protected <T> void paramReplace(T replacer, Task<T> task) {
        // The task runs only for a non-null value, letting a subclass overwrite a field just when
        // the caller supplied one.
        if (replacer == null) return;
        task.apply(replacer);
    }

    protected void stringParamReplace(String replacer, Task<String> task) {
        // Works like paramReplace, but an empty string also counts as not supplied, so "" leaves
        // the target unchanged.
        if (replacer == null || replacer.isEmpty()) return;
        task.apply(replacer);
    }

    /**
     * Callback that paramReplace and stringParamReplace use to apply a supplied value.
     */
    public interface Task<T> {
        void apply(T t);
    }
}
