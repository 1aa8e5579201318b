package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.AccountArea;
import server.Backend;

/**
 * Test start of the user domain the way the start path makes it (cloud client, then
 * UpUserDomainInjection.initialize with no environment and the SYN app type), with the stand-in
 * backend; and the waits the tests need, since results come back on the main looper.
 */
final class UserDomainStart {

    /** The actions the domain sent to a listener, in order. */
    static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    private UserDomainStart() {
    }

    static Backend start() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        if (!UpUserDomainInjection.isInitialized()) {
            UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
            UpUserDomainInjection.provideUserDomain().registerListener((action, domain) -> ACTIONS.add(action));
        }
        return backend;
    }

    /** Signs the phone in on this client (as the login page would) and hands the tokens to the domain. */
    static UpUserDomain logIn(Backend backend, String mobile) {
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        ACTIONS.clear();
        assertTrue(domain.setAuthData(args(tokens)));
        waitFor(() -> ACTIONS.contains("onRefreshCompleted"));
        return domain;
    }

    static AuthDataArgs args(Map<String, Object> tokens) {
        return new AuthDataArgs()
                .setAccessToken((String) tokens.get("accountToken"))
                .setExpirationInSeconds(String.valueOf(tokens.get("expiresIn")))
                .setRefreshToken((String) tokens.get("refreshToken"))
                .setScope((String) tokens.get("scope"))
                .setTokenType((String) tokens.get("tokenType"))
                .setUHomeToken((String) tokens.get("uhomeAccessToken"))
                .setUHomeUserId((String) tokens.get("uhomeUserId"))
                .setUcUserId((String) tokens.get("uocUserId"));
    }

    /** Calls the domain with a callback of the given result type and waits for it. */
    static <T> UpBaseResult<T> call(Class<T> type, Consumer<UpBaseCallback<T>> call) {
        return call(call);
    }

    /** Calls the domain and waits for its callback. */
    static <T> UpBaseResult<T> call(Consumer<UpBaseCallback<T>> call) {
        AtomicReference<UpBaseResult<T>> result = new AtomicReference<>();
        call.accept(result::set);
        waitFor(() -> result.get() != null);
        assertNotNull(result.get());
        return result.get();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; actions: " + ACTIONS, condition.getAsBoolean());
    }
}
