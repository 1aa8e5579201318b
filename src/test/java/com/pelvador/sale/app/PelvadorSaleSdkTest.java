/*
 * One Robolectric scenario through the live-sale SDK. It starts the SDK and checks that the log
 * flags follow the app's debug flag. It logs a user into a room with one product and opens the
 * product list. Tapping the product shows the mini player, which stays over a page opened on top.
 * Tapping the mini player finishes that page and moves the player back into the room layout.
 * Logging out of the app's user domain then clears the live user's token and stored user. finish
 * runs after each test, so rooms and the user domain are torn down even when an assertion fails.
 */
package com.pelvador.sale.app;

import static com.pelvador.sale.LiveSaleStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.pelvador.sale.Const;
import com.pelvador.sale.LiveSaleStart;
import com.pelvador.sale.R;
import com.pelvador.sale.live.activity.MuDuLiveActivity;
import com.pelvador.sale.utils.MyActivityManager;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.LiveSaleArea;

@RunWith(RobolectricTestRunner.class)
public class PelvadorSaleSdkTest {

    @After
    public void finish() {
        LiveSaleStart.finish();
    }

    /**
     * The start component starts the SDK (logs follow the debug flag), the live user goes
     * with the app user's logout, and the mini player stays over the pages the user opens from the
     * room until a tap brings the user back.
     */
    @Test
    public void sdkFollowsTheAppUserAndItsPages() {
        Backend backend = LiveSaleStart.start();
        assertEquals(AppUtils.isDebug(), Const.IS_OPEN_LOG);
        assertEquals(AppUtils.isDebug(), Const.IS_MQ_DEBUG);
        // Room S1 holds one product, P9 with SKU9.
        backend.area(LiveSaleArea.class).addRoom("S1", "上新", 1).addProduct("P9", "SKU9", "空调", "4999.00", true);
        UpUserDomain domain = LiveSaleStart.logIn(backend, "13911800005");
        MuDuLiveActivity room = LiveSaleStart.openRoom("S1");
        // The room's live user token arrives asynchronously after the room opens.
        waitFor(() -> MuDuUserManger.getUserResponseToken() != null);

        room.findViewById(R.id.pro_img).performClick();
        RecyclerView products = ShadowDialog.getLatestDialog().findViewById(R.id.pro_list_view);
        LiveSaleStart.row(products, 0).performClick();
        // The product tap shows the floating window, polled through its isShow flag.
        waitFor(() -> FloatWindowUtils.getInstance().isShow);
        View player = MuDuLiveActivity.mVideoView;
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // A new page on top becomes the current activity while the mini player stays shown.
        assertSame(page.get(), MyActivityManager.getInstance().getCurrentActivity());
        ((View) player.getParent().getParent()).performClick();
        // Tapping the player's grandparent finishes the page that covered the room.
        assertTrue(page.get().isFinishing());
        // The player's parent is the room's own layout again.
        assertSame(room.findViewById(R.id.rl_mudu_activity), player.getParent());

        // The callback does nothing; the wait below polls for the token to go.
        domain.logOut(result -> { });
        waitFor(() -> MuDuUserManger.getUserResponseToken() == null);
        assertNull(MuDuUserManger.getFromLocal(room));
    }
}
