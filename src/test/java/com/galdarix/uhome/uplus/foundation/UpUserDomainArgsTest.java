/*
 * Checks that creating a family with an empty name is refused on the client. The result code is
 * INVALID, and the backend's log of create requests has the same size before and after the call.
 */
package com.galdarix.uhome.uplus.foundation;

import static com.galdarix.uhome.uplus.foundation.UserDomainStart.call;
import static com.galdarix.uhome.uplus.foundation.UserDomainStart.logIn;
import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpUserDomainArgsTest {

    @After
    public void stop() {
        UserDomainStart.stop();
    }

    /** A family without a name is refused with INVALID and nothing is sent. */
    @Test
    public void emptyFamilyNameIsRefusedWithoutRequest() {
        Backend backend = UserDomainStart.start();
        User user = logIn(backend, "13800000005").getUser();
        // The count is taken after login and just before the call, so the comparison below shows
        // that this call sent no create request.
        int sent = backend.received("/api-gw/wisdomfamily/family/v1/family/create").size();
        CreateFamilyArgs args = CreateFamilyArgs.create().setName("").setPosition("Qingdao").setLatitude("36.07").setLongitude("120.38");
        // call blocks until the callback delivers its UpBaseResult, so the backend count can be
        // read right after it.
        UpBaseResult<String> result = call(String.class, callback -> user.createFamily(args, callback));
        assertEquals(UpBaseCode.INVALID, result.getErrorCode());
        assertEquals(sent, backend.received("/api-gw/wisdomfamily/family/v1/family/create").size());
    }
}
