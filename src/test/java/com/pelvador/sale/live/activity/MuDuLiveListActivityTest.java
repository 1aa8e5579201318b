/*
 * Robolectric tests for MuDuLiveListActivity, the room list, run against the LiveSaleStart
 * backend. Each test starts its own backend and adds its rooms before building the activity, so
 * the first list request already sees them, and finish hands the backend back after the test. The
 * tests cover opening a room from the list, retrying a rejected next page through its footer, and
 * a rejected first page. Rejections are produced by changing the server's signing secret, which
 * each test restores in a finally block.
 */
package com.pelvador.sale.live.activity;

import static com.pelvador.sale.LiveSaleStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvador.sale.LiveSaleStart;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.MainListResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.LiveSaleArea;

@RunWith(RobolectricTestRunner.class)
public class MuDuLiveListActivityTest {

    @After
    public void finish() {
        LiveSaleStart.finish();
    }

    /** The room list shows the server's rooms, and a tap opens that room. */
    @Test
    public void listsRoomsAndOpensOne() {
        Backend backend = LiveSaleStart.start();
        LiveSaleArea sale = backend.area(LiveSaleArea.class);
        sale.addRoom("L1", "早市", 1);
        sale.addRoom("L2", "午市", 2);
        MuDuLiveListActivity activity = Robolectric.buildActivity(MuDuLiveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // At least two items must be present before the scan below reads positions.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        int afternoon = 0;
        // The test does not rely on the list's order, so it scans the adapter for the 午市 room.
        while (!((MainListResponse.DataBean) ((BaseQuickAdapter) list.getAdapter()).getItem(afternoon)).getTitle().equals("午市")) {
            afternoon++;
        }
        LiveSaleStart.row(list, afternoon).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MuDuLiveActivity.class.getName(), started.getComponent().getClassName());
        // The tap opens MuDuLiveActivity with the room's id and the status given to addRoom (2 for
        // L2) as extras.
        assertEquals("L2", started.getStringExtra("broadcastId"));
        assertEquals(2, started.getIntExtra("broadcastStatus", 0));
    }

    /** A next page that fails is asked for again when the user retries it. */
    @Test
    public void failedNextPageIsAskedForAgain() {
        Backend backend = LiveSaleStart.start();
        LiveSaleArea sale = backend.area(LiveSaleArea.class);
        // Twelve rooms are more than the first page shows, so a second page has to be loaded.
        for (int i = 1; i <= 12; i++) {
            sale.addRoom("P" + i, "场次" + i, 1);
        }
        MuDuLiveListActivity activity = Robolectric.buildActivity(MuDuLiveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Eleven items are rooms 0 to 9 plus the load-more footer at position 10; the other two
        // rooms belong to the next page.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // With the server's secret changed, the next page request fails its signature check and
        // the app shows the server's message in a toast.
        sale.setSecret("rotated-on-the-server");
        try {
            list.scrollToPosition(10);
            LiveSaleStart.row(list, 9);
            waitFor(() -> "签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring the secret in finally means the retry below is signed with the secret the
            // server expects, even if the wait above failed.
            sale.setSecret("YOUR_SECRET_KEY");
        }
        // the footer of the failed page retries it
        waitFor(() -> LiveSaleStart.row(list, 9) != null && list.findViewHolderForAdapterPosition(10) != null);
        // Clicking the footer of the failed page asks for that page again; more than eleven items
        // means the retry loaded it.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        waitFor(() -> LiveSaleStart.row(list, 9) != null && list.getAdapter().getItemCount() > 11);
    }

    /** When the server rejects the signature of the list request, the list shows its message and stays empty. */
    @Test
    public void rejectedSignatureShowsTheServersMessage() {
        Backend backend = LiveSaleStart.start();
        LiveSaleArea sale = backend.area(LiveSaleArea.class);
        sale.addRoom("L3", "晚市", 1);
        // The secret is changed before the activity is built, so the very first list request is
        // already rejected.
        sale.setSecret("rotated-on-the-server");
        try {
            MuDuLiveListActivity activity = Robolectric.buildActivity(MuDuLiveListActivity.class).setup().get();
            waitFor(() -> "签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
            RecyclerView list = activity.findViewById(R.id.recycle_view);
            // A rejected first page leaves no rows and no footer, so the item count is 0 and the
            // refresh spinner has stopped.
            assertEquals(0, list.getAdapter().getItemCount());
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
        } finally {
            sale.setSecret("YOUR_SECRET_KEY");
        }
    }
}
