/*
 * Every result is built as an UpBaseResult through UpPluginHelper, and every answer goes through
 * invokeCallback, which tolerates a null callback by logging. The failure builders pair
 * UpBaseCode.FAILURE with an extra code and the message looked up from UpPluginErrors.
 * throwableConsumer adapts those builders to RxJava error handlers.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;

import io.reactivex.functions.Consumer;

/**
 * Base of the H5 plugin implementations: result builders and null-safe callback calls.
 */
public abstract class UpPluginBase {

    protected <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode code, ExtraData extraData, String extraCode, String extraInfo) {
        return UpPluginHelper.createResult(code, extraData, extraCode, extraInfo);
    }

    protected <ExtraData> UpBaseResult<ExtraData> createSuccessResult(ExtraData extraData) {
        return UpPluginHelper.createSuccessResult(extraData);
    }

    protected <ExtraData> UpBaseResult<ExtraData> createFailureResult(String extraCode, String extraInfo) {
        // Uses the caller's own codes and carries no data.
        return createResult(UpBaseCode.FAILURE, null, extraCode, extraInfo);
    }

    /**
     * A FAILURE result (900000) carrying the given data.
     */
    protected <ExtraData> UpBaseResult<ExtraData> createFailureResult(ExtraData extraData) {
        return createResult(UpBaseCode.FAILURE, extraData, UpPluginErrors.ExtraCode.FAILURE,
                UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.FAILURE));
    }

    /**
     * A FAILURE result (999999) carrying the given data.
     */
    protected <ExtraData> UpBaseResult<ExtraData> createUnknownResult(ExtraData extraData) {
        return createResult(UpBaseCode.FAILURE, extraData, UpPluginErrors.ExtraCode.UNKNOWN,
                UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.UNKNOWN));
    }

    /**
     * Calls the callback synchronously on the current thread; with a null callback the result is
     * only logged.
     */
    protected <ExtraData> void invokeCallback(UpBaseResult<ExtraData> result, UpBaseCallback<ExtraData> callback) {
        if (callback != null) {
            callback.onResult(result);
        } else {
            UpPluginLog.logger().warn("{} result dropped, no callback: {}", getClass().getSimpleName(), result);
        }
    }

    protected <ExtraData> void invokeIllegalArgument(UpBaseCallback<ExtraData> callback) {
        // Gives the same 900003 answer with null data.
        invokeIllegalArgument(callback, null);
    }

    /**
     * Answers 900003 carrying the given data.
     */
    protected <ExtraData> void invokeIllegalArgument(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        invokeCallback(createResult(UpBaseCode.FAILURE, extraData, UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT,
                UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT)), callback);
    }

    /**
     * The result's codes without its data, for a result of another data type.
     */
    protected <From, To> UpBaseResult<To> cloneResultWithoutData(UpBaseResult<From> result) {
        // Only the data is dropped; the error code, extra code and extra info are copied. For
        // example, a FAILURE with 900003 keeps those codes as an UpBaseResult of the new type.
        return new UpBaseResult<>(result.getErrorCode(), null, result.getExtraCode(), result.getExtraInfo());
    }

    /**
     * Answers a failed stream: an UpException with its own codes, anything else as unknown (999999).
     */
    protected <ExtraData> Consumer<Throwable> throwableConsumer(final UpBaseCallback<ExtraData> callback) {
        return throwable -> {
            // Logged first, with the simple name of the concrete subclass, so the failure is
            // traceable even when the callback is null.
            UpPluginLog.logger().error(getClass().getSimpleName() + " failed", throwable);
            if (throwable instanceof UpException) {
                UpException e = (UpException) throwable;
                // The base code is always FAILURE here; only the extra code and info come from the
                // exception.
                invokeCallback(this.<ExtraData>createFailureResult(e.getExtraCode(), e.getExtraInfo()), callback);
            } else {
                // Data is null, so the JSON form carries no retData.
                invokeCallback(createResult(UpBaseCode.FAILURE, null, UpPluginErrors.ExtraCode.UNKNOWN,
                        UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.UNKNOWN)), callback);
            }
        };
    }
}
