package com.pelvador.sale.live.activity;

import static com.pelvador.sale.LiveSaleStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvador.sale.LiveSaleStart;
import com.pelvador.sale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.Backend;
import server.LiveSaleArea;

@RunWith(RobolectricTestRunner.class)
public class MuDuLiveListActivityTest {

    /** Job 3: the room list shows the server's rooms, and a tap opens that room. */
    @Test
    public void listsRoomsAndOpensOne() {
        Backend backend = LiveSaleStart.start();
        LiveSaleArea sale = backend.area(LiveSaleArea.class);
        sale.addRoom("L1", "早市", 1);
        sale.addRoom("L2", "午市", 2);
        MuDuLiveListActivity activity = Robolectric.buildActivity(MuDuLiveListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MuDuLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("L2", started.getStringExtra("broadcastId"));
        assertEquals(2, started.getIntExtra("broadcastStatus", 0));
    }
}
