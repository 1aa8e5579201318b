/*
 * Runs one user-domain session against the backend from start to end. It seeds an account with a
 * family and a device, logs in through UserDomainStart.logIn, and checks the refreshed user,
 * family and device data. It then logs out, refreshes a short-lived token in two ways, and has a
 * second client sign in so the single-client check can report it. Every step shares one backend
 * and the same domain instance, and reads the actions that the listener recorded in ACTIONS.
 */
package com.galdarix.uhome.uplus.foundation;

import static com.galdarix.uhome.uplus.foundation.UserDomainStart.ACTIONS;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.call;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.logIn;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.AccountArea;
import server.Accounts;
import server.Backend;
import server.FamilyArea;

@RunWith(RobolectricTestRunner.class)
public class UpUserDomainSessionTest {

    /**
     * Drops the domain and stops its planned token refresh after each test, so no timer from this
     * test fires in a later one.
     */
    @After
    public void stop() {
        UserDomainStart.stop();
    }

    /**
     * Auth data from a login logs in and refreshes user, families and devices; an expiring
     * token is refreshed by autoRefreshToken and by the foreground check; logOut clears the
     * session; a login on another client is reported by the single-client check.
     */
    @Test
    public void sessionFromLoginToLogInElsewhere() {
        Backend backend = UserDomainStart.start();
        Accounts accounts = backend.area(AccountArea.class).accounts();
        // The first sign-in, from client "old-phone", gives the user id that owns the family and
        // the device seeded below.
        String userId = (String) accounts.signIn("13800000001", "pw", "old-phone").get("uhomeUserId");
        FamilyArea families = backend.area(FamilyArea.class);
        String familyId = families.createFamily(userId, "Home", "Kitchen");
        families.bindDevice(userId, familyId, null, "dev-0", "Washer", "201c");
        // logIn returns only after onRefreshCompleted and after family requests have gone quiet,
        // so the lists read below are already filled.
        UpUserDomain domain = logIn(backend, "13800000001");
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());
        assertTrue(ACTIONS.containsAll(Arrays.asList("onRefreshTokenSuccess", "onRefreshUserSuccess",
                "onRefreshFamilyListSuccess", "onRefreshDeviceListSuccess")));
        assertEquals("13800000001", domain.getUser().getInfo().getMobile());
        assertEquals("Home", domain.getUser().getFamilyList().get(0).getInfo().getFamilyName());
        assertEquals("Washer", domain.getUser().getDeviceList(null).get(0).deviceName());
        domain.logOut(null);
        waitFor(() -> ACTIONS.contains("onLogOut"));
        // onWillLogOut must come before onLogOut in the recorded order, not just appear somewhere
        // in it.
        assertTrue(ACTIONS.indexOf("onWillLogOut") < ACTIONS.indexOf("onLogOut"));
        assertEquals(UpUserLoginState.LOGGED_OUT, domain.getLoginState());
        assertNull(domain.getAuthData());

        // Tokens issued after this call last 300 seconds, and the test expects autoRefreshToken to
        // replace a token that short.
        accounts.setTokenLifetimeSeconds(300);
        logIn(backend, "13800000001");
        String expiring = domain.getAuthData().getAccessToken();
        UpBaseResult<AuthData> refreshed = call(domain::autoRefreshToken);
        assertTrue(String.valueOf(refreshed), refreshed.isSuccessful());
        assertNotEquals(expiring, domain.getAuthData().getAccessToken());
        // The backend no longer knows the replaced token.
        assertNull(accounts.byToken(expiring));
        String beforeForeground = domain.getAuthData().getAccessToken();
        domain.applicationWillEnterForegroundCheckRefreshToken();
        // The foreground check runs asynchronously, so the test waits until the access token
        // differs from the one it read just before.
        waitFor(() -> !beforeForeground.equals(domain.getAuthData().getAccessToken()));

        accounts.setTokenLifetimeSeconds(7200);
        logIn(backend, "13800000001");
        domain.getSettings().setSingleClientCheckEnabled(true);
        // A later sign-in from another client id means this client is no longer the latest, which
        // the check enabled above compares against.
        accounts.signIn("13800000001", "pw", "another-phone");
        // The result is not asserted: the check reports through the listener, and the domain ends
        // logged out.
        call(domain::autoRefreshToken);
        waitFor(() -> ACTIONS.contains("onLogInElsewhere"));
        assertEquals("another-phone", domain.getLastLoginInfo().getClientId());
        assertEquals(UpUserLoginState.LOGGED_OUT, domain.getLoginState());
        // Turns the check back off once the test is done with it.
        domain.getSettings().setSingleClientCheckEnabled(false);
    }
}
