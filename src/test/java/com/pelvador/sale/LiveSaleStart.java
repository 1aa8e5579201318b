package com.pelvador.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.sybird.application.init.VhsaleInit;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AccountArea;
import server.Backend;

/**
 * Test start of the live-sale SDK as the app starts it: cloud client, user domain and VDN (as the
 * kit steps start them), then the live component of the start list (VhsaleInit); with the stand-in
 * backend. And the waits the tests need: results come back on the main looper.
 */
public final class LiveSaleStart {

    private LiveSaleStart() {
    }

    public static Backend start() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        if (!UpUserDomainInjection.isInitialized()) {
            UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        }
        // VDN keeps the application it was started with: one per test application
        try {
            Field instance = VirtualDomain.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        new VhsaleInit().initialize(app);
        return backend;
    }

    /** Signs the phone in on this client (as the login page would) and hands the tokens to the user domain. */
    public static UpUserDomain logIn(Backend backend, String mobile) {
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        domain.setAuthData(new AuthDataArgs()
                .setAccessToken((String) tokens.get("accountToken"))
                .setExpirationInSeconds(String.valueOf(tokens.get("expiresIn")))
                .setRefreshToken((String) tokens.get("refreshToken"))
                .setScope((String) tokens.get("scope"))
                .setTokenType((String) tokens.get("tokenType"))
                .setUHomeToken((String) tokens.get("uhomeAccessToken"))
                .setUHomeUserId((String) tokens.get("uhomeUserId"))
                .setUcUserId((String) tokens.get("uocUserId")));
        waitFor(domain::isRefreshUserCompleted);
        return domain;
    }

    /** Opens a VDN URL as the app does and returns the activity intent VDN started. */
    public static Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.getInstance().goToPage(url);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper (and its clock, 100 ms a step) until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not reached");
    }
}
