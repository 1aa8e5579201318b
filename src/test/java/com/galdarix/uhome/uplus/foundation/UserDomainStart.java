/*
 * Builds the user domain for tests on the given backend and waits for its asynchronous work. start
 * makes the cloud client, initializes the domain with a listener that appends to ACTIONS, and
 * returns the backend. logIn and call both block in two steps: first waitFor runs the main looper
 * until a condition is seen, then settle waits until no refresh operator is running and family
 * requests have stopped. stop must run after each test; it clears the domain's operators and nulls
 * the static userDomain field by reflection.
 */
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
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
public final class UserDomainStart {

    /** The actions the domain sent to a listener, in order. */
    static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    private UserDomainStart() {
    }

    static Backend start() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The cloud client starts first, so the domain initialized below is built on it.
        Backend backend = UpCloudStart.start(app);
        // the user domain keeps the application it was built with, and an earlier test class may
        // have built it without this listener: one per test application
        stop();
        UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        // ACTIONS is emptied before the new listener is registered, so old entries never mix with
        // this domain's actions.
        ACTIONS.clear();
        UpUserDomainInjection.provideUserDomain().registerListener((action, domain) -> ACTIONS.add(action));
        return backend;
    }

    /**
     * Drops the user domain, after stopping what it still has running: its planned token refresh
     * (a timer of up to an hour, holding the tokens it was set with) would otherwise fire in a later
     * test and, refused, clear the cloud client's tokens. A later test builds its own.
     */
    static void stop() {
        // Operators are cleared only when a domain exists; clearing them stops the pending token
        // refresh timer.
        if (UpUserDomainInjection.isInitialized()) {
            ((UpUserFoundation) UpUserDomainInjection.provideUserDomain()).clearOperators();
        }
        try {
            // Nulling the private static field makes the next start build a new domain; a renamed
            // field fails the test as an AssertionError.
            Field userDomain = UpUserDomainInjection.class.getDeclaredField("userDomain");
            userDomain.setAccessible(true);
            userDomain.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the phone in on this client (as the login page would) and hands the tokens to the domain. */
    static UpUserDomain logIn(Backend backend, String mobile) {
        // Signs in with this app's own client id, so this client counts as the latest one when the
        // single-client check compares.
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        // Cleared here so that the wait below matches this login's onRefreshCompleted and not one
        // left from earlier.
        ACTIONS.clear();
        // Counted before setAuthData, so settle notices requests set off by this login.
        int requests = familyRequests();
        assertTrue(domain.setAuthData(args(tokens)));
        waitFor(() -> ACTIONS.contains("onRefreshCompleted"));
        settle(requests);
        return domain;
    }

    /** The user domain's auth data from the tokens the account server signed in with. */
    public static AuthDataArgs args(Map<String, Object> tokens) {
        // Copies the server's sign-in keys into the builder; String.valueOf turns a numeric
        // expiresIn into text, and a missing one into "null".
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
        // The type argument only fixes T where the caller cannot infer it; the work is the same as
        // the other call.
        return call(call);
    }

    /** Calls the domain and waits for its callback and for the refreshes the call set off to be over. */
    static <T> UpBaseResult<T> call(Consumer<UpBaseCallback<T>> call) {
        AtomicReference<UpBaseResult<T>> result = new AtomicReference<>();
        int requests = familyRequests();
        // result::set serves as the callback, so the first result the domain reports is the one
        // that ends the wait.
        call.accept(result::set);
        waitFor(() -> result.get() != null);
        settle(requests);
        assertNotNull(result.get());
        return result.get();
    }

    /**
     * Waits, as a user would, until the domain has settled: no refresh in flight and, once the
     * family servers were asked (since the given count of their requests), none asked for 400 ms.
     * A refresh asked for while one is running shares it (OperatorManager.search), so one asked for
     * right after a change, while a refresh set off by an earlier change is still answering, would
     * get the older answer; and each family list refresh sets off a refresh of every family's
     * details, 200 ms apart (RefreshAllFamilyDetailOp), whose answers replace what the store holds.
     */
    private static void settle(int requestsBefore) {
        // last[0] holds the time of the last activity seen (0 at first) and last[1] the last
        // request count; an array lets the lambda update them. If nothing changed and no refresh
        // runs, now minus 0 is over 400 and the wait ends at once. If the count moves from 5 to 7,
        // the clock restarts, and the wait ends 400 ms after the count last moved and the refresh
        // operators last ran.
        long[] last = {0, requestsBefore};
        waitFor(() -> {
            int requests = familyRequests();
            if (requests != last[1] || refreshing()) {
                last[0] = System.currentTimeMillis();
                last[1] = requests;
                return false;
            }
            return System.currentTimeMillis() - last[0] > 400;
        });
    }

    private static int familyRequests() {
        // Counts every request the backend has received under the family gateway path, whether or
        // not it has been answered.
        return Backend.start().received("/api-gw/wisdomfamily/").size();
    }

    private static boolean refreshing() {
        for (Operator<?> operator : operators()) {
            // Any operator whose key begins with "op-refresh" counts as a refresh in flight.
            if (operator.operatorKey().startsWith("op-refresh")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Set<Operator<?>> operators() {
        try {
            Field operators = OperatorManager.class.getDeclaredField("operators");
            operators.setAccessible(true);
            UpUserDomainProvider domain = (UpUserDomainProvider) UpUserDomainInjection.provideUserDomain();
            // Reads the private operators set of the domain's OperatorManager.
            return (Set<Operator<?>>) operators.get(domain.provideOperatorManager());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (it may not hold later: the one seen counts). */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        // The condition is checked before each pass, and met keeps the value that ended the loop,
        // so a condition that later turns false still passes.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            // Runs the tasks already posted to the main looper; the short sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without asserting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more pass runs whatever was posted after the condition was seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; actions: " + ACTIONS, met);
    }
}
