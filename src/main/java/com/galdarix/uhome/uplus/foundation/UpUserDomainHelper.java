/*
 * Static helpers with no state of their own. The token check reads time from the TimeDelegate
 * passed in, not from the system clock directly.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplus.foundation.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.impl.AuthDataImpl;
import com.galdarix.uhome.uplus.foundation.utils.GsonUtils;

import java.util.Map;

/**
 * Small helpers of the user domain: guards, token lifetime and comparisons.
 */
public class UpUserDomainHelper {

    /**
     * Runs the action when the condition holds, and returns the condition, so a caller can write
     * {@code if (require(bad, () -> callback.onResult(...))) return;}.
     */
    public static boolean require(boolean condition, Runnable action) {
        if (condition) {
            action.run();
        }
        return condition;
    }

    /**
     * True when the auth data expires more than {@code remainingMillis} from now: its creation
     * time plus its expiration in seconds, against the time delegate's clock. Missing data or an
     * expiration that is not a number count as expired.
     */
    public static boolean checkRemainingTime(AuthData authData, long remainingMillis, TimeDelegate timeDelegate) {
        if (authData == null) {
            return false;
        }
        long expirationInSeconds;
        try {
            // The expiration is held as a string, so null or non-numeric text makes parseLong
            // throw and the data counts as expired.
            expirationInSeconds = Long.parseLong(authData.getExpirationInSeconds());
        } catch (Exception e) {
            return false;
        }
        // Example: data created at 1,000,000 ms with "7200" seconds expires at 8,200,000 ms. At
        // 5,000,000 ms with 3,600,000 required, 3,200,000 is left, which is not enough, so the
        // result is false.
        long expiredTime = authData.getCreateTime() + expirationInSeconds * 1000;
        // The comparison is strict: exactly remainingMillis left counts as too little.
        return expiredTime - timeDelegate.currentTimeMillis() > remainingMillis;
    }

    /**
     * Builds the auth data from the args' map; its creation time is now.
     */
    public static AuthData createAuthDataByArgs(AuthDataArgs args) {
        // A key absent from the map gives a null field; no value is checked here.
        Map<String, String> map = args.getArgMap();
        return new AuthDataImpl(map.get(AuthDataArgs.ARG_ACCESS_TOKEN),
                map.get(AuthDataArgs.ARG_EXPIRATION_IN_SECONDS),
                map.get(AuthDataArgs.ARG_REFRESH_TOKEN),
                map.get(AuthDataArgs.ARG_SCOPE),
                map.get(AuthDataArgs.ARG_TOKEN_TYPE),
                map.get(AuthDataArgs.ARG_UHOME_TOKEN),
                map.get(AuthDataArgs.ARG_UHOME_USER_ID),
                map.get(AuthDataArgs.ARG_UC_USER_ID));
    }

    /**
     * Compares two objects by their JSON form (the domain's Gson), so two impls with the same
     * field values are equal.
     */
    public static boolean deepEquals(Object a, Object b) {
        // Identity is checked first, so two nulls are equal, while a single null is not.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Serializes both objects in full on every call.
        return GsonUtils.getGson().toJson(a).equals(GsonUtils.getGson().toJson(b));
    }

    /**
     * Whether user info args are checked before they are sent: the South-East Asia servers take
     * other values, so only their environments skip the check.
     */
    public static boolean isCheckParam(UpUserDomainEnv env) {
        // A null env is not a South-East Asia value, so it is checked.
        return env != UpUserDomainEnv.SE_ASIA && env != UpUserDomainEnv.SE_ASIA_TEST;
    }
}
