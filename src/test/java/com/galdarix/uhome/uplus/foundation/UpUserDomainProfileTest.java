/*
 * Covers the profile side of the user domain against the in-process Backend: user info and avatar,
 * then the address list, terminals and login logs, then QR login. Each change goes through the
 * user, and the result is read back with a refresh or straight from AccountArea. The QR part asks
 * the backend for codes, then confirms one and cancels another. Finally it waits for the listener
 * actions that report both outcomes.
 */
package com.galdarix.uhome.uplus.foundation;

import static com.galdarix.uhome.uplus.foundation.UserDomainStart.ACTIONS;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.call;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.logIn;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.AccountArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpUserDomainProfileTest {

    @After
    public void stop() {
        UserDomainStart.stop();
    }

    /** User info, avatar, addresses, terminals, login logs, QR login confirm and cancel. */
    @Test
    public void profileAddressesTerminalsAndQrLogin() throws Exception {
        Backend backend = UserDomainStart.start();
        AccountArea accountArea = backend.area(AccountArea.class);
        User user = logIn(backend, "13800000002").getUser();

        // The arguments are copied from the current info, so only the nickname, gender and
        // birthday change.
        UserInfoArgs info = UserInfoArgs.create(user.getInfo()).setNickname("Ann").setGender("female").setBirthday("1990-01-02");
        assertTrue(call(String.class, callback -> user.modifyUserInfo(info, callback)).isSuccessful());
        assertEquals("Ann", call(user::refreshUserInfo).getExtraData().getNickname());
        // A temp file with known bytes is uploaded. The returned URL's path from "/avatars" on is
        // the key under which AccountArea stored the upload, so the stored bytes can be compared
        // with the originals.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        UpBaseResult<String> uploaded = call(String.class, callback -> user.updateAvatar(avatar, callback));
        assertArrayEquals("png-bytes".getBytes(StandardCharsets.UTF_8),
                accountArea.avatar(uploaded.getExtraData().substring(uploaded.getExtraData().indexOf("/avatars"))));

        assertTrue(call(String.class, callback -> user.createAddress(UserAddrArgs.create().setReceiverName("Ann").setReceiverMobile("13800000002")
                .setTag("Home").setProvinceId("37").setProvince("Shandong").setCityId("3702").setCity("Qingdao")
                .setDistrictId("370212").setDistrict("Laoshan").setSource("app").setLine1("Road 1"), callback)).isSuccessful());
        List<UserAddr> addresses = call(user::refreshAddressList).getExtraData();
        assertEquals(1, addresses.size());
        // The id is taken before the edit and used for the delete afterwards, which relies on
        // editing keeping the same address id.
        String id = addresses.get(0).getAddrId();
        assertTrue(call(String.class, callback -> user.editAddress(UserAddrArgs.create(addresses.get(0)).setTag("Office"), callback)).isSuccessful());
        assertEquals("Office", call(user::refreshAddressList).getExtraData().get(0).getTag());
        assertTrue(call(String.class, callback -> user.deleteAddress(id, callback)).isSuccessful());
        assertTrue(call(user::refreshAddressList).getExtraData().isEmpty());

        List<UserTerm> terminals = call(user::refreshTerminalList).getExtraData();
        // After login, the first terminal on the list is this client.
        assertEquals(AppUtils.getClientId(), terminals.get(0).getClientId());
        // The lambda's parameter type is written out to choose the call overload with a typed
        // callback. Page 1 of size 10 holds one entry, because there has been one login so far.
        List<UserLoginLog> logs = call((UpBaseCallback<List<UserLoginLog>> callback) -> user.queryLoginLogs(1, 10, callback)).getExtraData();
        assertEquals(1, logs.size());

        // Each showQrCode issues a new code. Scan then confirm moves this one to "confirmed"; the
        // second code is scanned and then cancelled.
        String shown = accountArea.showQrCode();
        assertTrue(call(String.class, callback -> user.confirmQrScan(shown, callback)).isSuccessful());
        assertTrue(call(String.class, callback -> user.confirmQrLogin(shown, callback)).isSuccessful());
        assertEquals("confirmed", accountArea.qrState(shown));
        String other = accountArea.showQrCode();
        assertTrue(call(String.class, callback -> user.confirmQrScan(other, callback)).isSuccessful());
        assertTrue(call(String.class, callback -> user.cancelQrLogin(other, callback)).isSuccessful());
        assertEquals("cancelled", accountArea.qrState(other));
        // The listener callbacks land in ACTIONS asynchronously, so the test waits until both
        // success actions have appeared.
        waitFor(() -> ACTIONS.contains("onQrCodeLoginSuccess") && ACTIONS.contains("onCancelQrCodeLoginSuccess"));
    }
}
