/*
 * Starts the live-sale SDK for Robolectric tests in the app's order: cloud client and backend, a
 * fresh user domain, a fresh VDN, map privacy consent, the VhsaleInit component, then runtime
 * permissions. logIn signs a phone in on the backend and hands the tokens to the user domain. open
 * and openRoom reach the room activity through VDN, and row binds a list row. All of them block
 * through waitFor, which advances the main looper clock, because results arrive on the main
 * looper. Opened rooms are kept in ROOMS so finish can destroy them and drop the user domain after
 * each test.
 */
package com.pelvador.sale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.sybird.application.init.VhsaleInit;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UserDomainStart;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.pelvador.sale.live.activity.MuDuLiveActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Static, so it outlives a test within the sandbox; finish empties it.
     */
    private static final List<ActivityController<MuDuLiveActivity>> ROOMS = new ArrayList<>();

    private LiveSaleStart() {
    }

    public static Backend start() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        // the user domain keeps the application it was built with: one per test application
        resetStatic(UpUserDomainInjection.class, "userDomain");
        UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        // VDN keeps the application it was started with: one per test application
        resetStatic(VirtualDomain.class, "instance");
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        // as AMapInit reports at start
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        new VhsaleInit().initialize(app);
        // the viewer allows storage (the player's snapshot) and location (regional prices)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        return backend;
    }

    /** Signs the phone in on this client (as the login page would) and hands the tokens to the user domain. */
    public static UpUserDomain logIn(Backend backend, String mobile) {
        // The backend signs the phone in for this client id and returns the token map that
        // UserDomainStart.args turns into auth data.
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        domain.setAuthData(UserDomainStart.args(tokens));
        // Returns only once the user refresh is done, so callers see a logged-in domain.
        waitFor(domain::isRefreshUserCompleted);
        return domain;
    }

    /** Opens a VDN URL as the app does (again while VDN still loads its tables) and returns the intent it started. */
    public static Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            VirtualDomain.getInstance().goToPage(url);
            shadowOf(Looper.getMainLooper()).idle();
            // The one-element array carries the started intent out of the lambda, which can only
            // capture effectively final locals.
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** Opens a room by its VDN URL (as an H5 page or a push would) and waits until its stream is set. */
    public static MuDuLiveActivity openRoom(String roomId) {
        Intent intent = open("native://app/sale/live/room?roomId=" + roomId);
        ActivityController<MuDuLiveActivity> room = Robolectric.buildActivity(MuDuLiveActivity.class, intent).setup();
        ROOMS.add(room);
        MuDuLiveActivity activity = room.get();
        // mVideoView is static; the room is ready once it exists and has a video path.
        waitFor(() -> MuDuLiveActivity.mVideoView != null && MuDuLiveActivity.mVideoView.getVideoPath() != null);
        return activity;
    }

    /**
     * Leaves the rooms the test opened (their chat, MQTT link and polls stop with them) and drops
     * the test application's user domain, so a later test builds its own.
     */
    public static void finish() {
        for (ActivityController<MuDuLiveActivity> room : ROOMS) {
            // Rooms a test already destroyed are skipped.
            if (!room.get().isDestroyed()) {
                room.pause().stop().destroy();
            }
        }
        ROOMS.clear();
        resetStatic(UpUserDomainInjection.class, "userDomain");
    }

    private static void resetStatic(Class<?> type, String field) {
        try {
            Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list's row at the position once it is bound. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> {
            // A RecyclerView binds no rows until it is measured and laid out, here at an exact
            // 1080x1920. The row also has to be of view type 0, so a row of another type at that
            // position does not count.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null
                    && list.getAdapter().getItemViewType(position) == 0;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper (and its clock, 100 ms a step) until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each moving the looper clock 100 ms so delayed posts run, for about 20
        // s of looper time. A 20 ms real sleep lets worker threads progress; running out throws
        // AssertionError.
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
