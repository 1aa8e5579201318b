/*
 * Robolectric test for the room chat: MuDuLiveActivity logs a viewer into the backend's ChatArea,
 * sends the viewer's comment and shows comments from others. The same test then builds a Commenter
 * directly for a room the chat does not know, to check that a failed login reaches the callback's
 * onError.
 */
package tv.ixtavik.commentlib;

import static com.pelvador.sale.LiveSaleStart.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvador.sale.LiveSaleStart;
import com.pelvador.sale.R;
import com.pelvador.sale.live.activity.MuDuLiveActivity;
import com.pelvador.sale.live.adapter.BarrageListAdapter;
import com.pelvador.sale.network.response.MsgResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.ChatArea;
import server.LiveSaleArea;

@RunWith(RobolectricTestRunner.class)
public class CommenterTest {

    @After
    public void finish() {
        LiveSaleStart.finish();
    }

    /** The room's chat logs in anonymously, connects, publishes the viewer's comment and shows others'. */
    @Test
    public void publishesAndReceivesComments() {
        Backend backend = LiveSaleStart.start();
        ChatArea chat = backend.area(ChatArea.class);
        LiveSaleArea.Room room = backend.area(LiveSaleArea.class).addRoom("C1", "聊天室", 1);
        LiveSaleStart.logIn(backend, "13911800004");
        MuDuLiveActivity activity = LiveSaleStart.openRoom("C1");
        // The chat must have both the viewer's login and a subscriber on the room's comment topic
        // before anything is sent; otherwise the incoming comment could be published before anyone
        // listens.
        waitFor(() -> !chat.viewers(room.activityId).isEmpty() && chat.subscribers("mudu.comments." + room.activityId) >= 1);
        // The viewer's nick in the chat is the phone number used to log in.
        assertEquals("13911800004", chat.viewers(room.activityId).get(0).nick);

        activity.findViewById(R.id.ll_chat_view).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.send_edit);
        input.setText("这台冰箱多少钱");
        // Sending is triggered by the keyboard's send action on the input of the chat dialog, not
        // by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> chat.comments(room.activityId).size() == 1);
        assertEquals("这台冰箱多少钱", chat.comments(room.activityId).get(0).message);

        // A comment published by another viewer on the server must become the last item of the
        // barrage list, with that viewer's name and text.
        chat.comment(room.activityId, "小王", "有优惠券吗");
        RecyclerView barrage = activity.findViewById(R.id.barrage_list_view);
        BarrageListAdapter adapter = (BarrageListAdapter) barrage.getAdapter();
        waitFor(() -> {
            MsgResponse last = adapter.getDataList().get(adapter.getDataList().size() - 1);
            return "小王".equals(last.getUserName()) && "有优惠券吗".equals(last.getChat());
        });

        // a room the chat does not know: the login answers with the error, so the page can retry
        AtomicReference<Exception> refused = new AtomicReference<>();
        // C404 is a room the chat does not know; the login is given an empty second argument and
        // only the error path is checked.
        new Commenter("C404").login("13911800004", "", new Commenter.Callback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(Exception e) {
                refused.set(e);
            }
        });
        waitFor(() -> refused.get() != null);
        // onError receives the chat's own message, "activity not found".
        assertEquals("activity not found", refused.get().getMessage());
    }
}
