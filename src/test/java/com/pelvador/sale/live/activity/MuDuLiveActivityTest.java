/*
 * Robolectric tests drive the live-sale room activity against a backend started fresh for each
 * test, with setUp starting it and taking its sale area and finish tearing it down. Each test
 * seeds rooms through the sale area, logs a phone number in, opens a room, then acts on views and
 * dialogs. It waits until either the UI or the backend's recorded requests show the result. The
 * player is read through a static field on the activity, and the share API keeps shares for the
 * whole process, so some state outlives a single test. Private helpers collect the coupon page
 * numbers a room asked for, force a list layout, and feed a simulated GPS fix.
 */
package com.pelvador.sale.live.activity;

import static com.pelvador.sale.LiveSaleStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.pelvador.sale.LiveSaleStart;
import com.pelvador.sale.R;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.live.adapter.DiscountListAdapter;
import com.pelvador.sale.live.widget.PressLikeView;
import com.pelvador.sale.live.widget.dialog.CareLiverDialog;
import com.pelvador.sale.live.widget.dialog.DiscountListDialog;
import com.pelvador.sale.live.widget.dialog.LotteryWinDialog;
import com.pelvador.sale.live.widget.dialog.PopScreenPullDialog;
import com.pelvador.sale.live.widget.dialog.ProListDialog;
import com.pelvador.sale.live.widget.dialog.RedPacketDialog;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.response.LiveNumResponse;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;
import com.pelvador.sale.utils.mqtt.MQStatus;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Backend;
import server.Call;
import server.LiveSaleArea;

@RunWith(RobolectricTestRunner.class)
public class MuDuLiveActivityTest {
    /**
     * Comes from LiveSaleStart.start() in each setUp; its received(path) lists the calls that
     * reached a path, and the tests wait on those lists.
     */
    private Backend backend;
    private LiveSaleArea sale;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started before any login or room setup, since every test seeds its data through the area
        // taken from this backend.
        backend = LiveSaleStart.start();
        sale = backend.area(LiveSaleArea.class);
    }

    @After
    public void finish() {
        // Pairs with start() in setUp; JUnit runs it after every test, including one that fails.
        LiveSaleStart.finish();
    }

    /** The room opened by its VDN URL plays its stream and sells: regional prices, cart, coupons. */
    @Test
    public void roomLoadsPlaysAndSells() {
        // The builder calls return the same room, so R1 ends up with two products and one coupon;
        // the product counter checked below expects 2 from these two products.
        LiveSaleArea.Room room = sale.addRoom("R1", "秋季新品", 1)
                .addProduct("P1", "SKU1", "冰箱", "3999.00", true)
                .addProduct("P2", "SKU2", "洗衣机", "2599.00", false)
                .addCoupon("C1", "满100减10", "10元", 5);
        LiveSaleStart.logIn(backend, "13911800001");
        MuDuLiveActivity activity = LiveSaleStart.openRoom("R1");
        // mVideoView is a static field, so it is read through the class and not through the
        // activity instance.
        waitFor(() -> MuDuLiveActivity.mVideoView.isPlaying());
        assertEquals(room.hlsPlayAddr(), MuDuLiveActivity.mVideoView.getVideoPath());
        // the stream drops; when the network comes back the room plays it again
        MuDuLiveActivity.mVideoView.stopPlayback();
        // The broadcast carries no extras; the next wait passes only if playback starts again
        // after the stopPlayback above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> MuDuLiveActivity.mVideoView.isPlaying());
        TextView productNum = activity.findViewById(R.id.tv_productNum);
        waitFor(() -> "2".equals(productNum.getText().toString()));

        // The fix is fed in before the price request is awaited, so the price request can follow
        // the location.
        gpsFix(36.07, 120.38);
        waitFor(() -> backend.received("/watch/api/act/product/productPrice").size() > 0);
        activity.findViewById(R.id.pro_img).performClick();
        ProListDialog bag = (ProListDialog) ShadowDialog.getLatestDialog();
        RecyclerView products = bag.findViewById(R.id.pro_list_view);
        // the regional price may come after the bag opens; the open bag then takes it
        waitFor(() -> !((TextView) LiveSaleStart.row(products, 0).findViewById(R.id.live_pro_price_tv)).getText().toString().isEmpty());
        // Row 0 is P1, added first at 3999.00; the shown text carries the ￥ prefix.
        View first = LiveSaleStart.row(products, 0);
        assertEquals("￥3999.00", ((TextView) first.findViewById(R.id.live_pro_price_tv)).getText().toString());
        first.findViewById(R.id.img_pro_add_shop_cart).performClick();
        // The viewer's live user id is read from the room's first recorded visit and then used to
        // look up that user's cart on the server.
        String userId = room.visits().get(0).get("liveUser");
        waitFor(() -> sale.user(userId).cart().contains("P1"));

        activity.findViewById(R.id.img_discount_list).performClick();
        DiscountListDialog coupons = (DiscountListDialog) ShadowDialog.getLatestDialog();
        RecyclerView couponList = coupons.findViewById(R.id.rv_discount_list);
        LiveSaleStart.row(couponList, 0).findViewById(R.id.bt_discount_get).performClick();
        // The claim button turns disabled once the claim is done; its text is then checked for the
        // exhausted label.
        waitFor(() -> !LiveSaleStart.row(couponList, 0).findViewById(R.id.bt_discount_get).isEnabled());
        assertEquals("已领完", ((TextView) LiveSaleStart.row(couponList, 0).findViewById(R.id.bt_discount_get)).getText().toString());
    }

    /** A coupon claimed after two pages were shown leaves the paging: scrolling on asks each later page once. */
    @Test
    public void claimingACouponKeepsTheCouponPages() {
        LiveSaleArea.Room room = sale.addRoom("R5", "领券", 1);
        // Seeds 45 coupons, C1 to C45, each with the value i, so the list needs several pages to
        // show them all.
        for (int i = 1; i <= 45; i++) {
            room.addCoupon("C" + i, "满100减" + i, i + "元", 5);
        }
        LiveSaleStart.logIn(backend, "13911800005");
        MuDuLiveActivity activity = LiveSaleStart.openRoom("R5");
        activity.findViewById(R.id.img_discount_list).performClick();
        RecyclerView couponList = ShadowDialog.getLatestDialog().findViewById(R.id.rv_discount_list);
        DiscountListAdapter adapter = (DiscountListAdapter) couponList.getAdapter();
        // scrollToEnd always returns false, so this condition only ends on the size check; each
        // pass scrolls once more to pull the next page.
        waitFor(() -> adapter.getData().size() >= 20 || scrollToEnd(couponList));
        // Back to the top so that row 0 is bound before its claim button is pressed.
        couponList.scrollToPosition(0);
        LiveSaleStart.row(couponList, 0).findViewById(R.id.bt_discount_get).performClick();
        waitFor(() -> !LiveSaleStart.row(couponList, 0).findViewById(R.id.bt_discount_get).isEnabled());
        // Scrolling goes on after the claim until page 6 has been asked for; the next assert fails
        // on any page that is skipped or asked twice.
        waitFor(() -> pagesAsked("R5").contains("6") || scrollToEnd(couponList));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), pagesAsked("R5"));
        // All 45 coupons must still be in the adapter, so the claim neither dropped rows nor added
        // duplicates.
        assertEquals(45, adapter.getData().size());
    }

    /** Entering the room again refreshes the viewer's live token, and the room keeps the new one. */
    @Test
    public void roomKeepsTheRefreshedToken() {
        sale.addRoom("R6", "换新", 1);
        LiveSaleStart.logIn(backend, "13911800006");
        // Counts the SSO calls made by the login itself, so the waits below measure only the calls
        // that the room entries add.
        int exchanges = backend.received("/auth/sso/login").size();
        LiveSaleStart.openRoom("R6");
        // the first entry exchanges the app's token for a live token (and refreshes it)
        waitFor(() -> backend.received("/auth/sso/login").size() == exchanges + 2
                && MuDuUserManger.getUserResponseToken() != null && !MuDuUserManger.getUserResponseToken().isEmpty());
        String first = MuDuUserManger.getUserResponseToken();
        LiveSaleStart.openRoom("R6");
        // The second entry adds exactly one more exchange, three in all after login.
        waitFor(() -> backend.received("/auth/sso/login").size() == exchanges + 3);
        waitFor(() -> !first.equals(MuDuUserManger.getUserResponseToken()));
        // The new token must be both the one in memory and the one stored locally, so the refresh
        // has to update both copies.
        assertEquals(MuDuUserManger.getUserResponseToken(), MuDuUserManger.getFromLocal(app).getAccessToken());
    }

    /** Room events arrive over MQTT: red packet, draw, pendants, pop-screen, rank. */
    @Test
    public void roomEventsArriveOverMqtt() {
        LiveSaleArea.Room room = sale.addRoom("R2", "直播抽奖", 1).addPendant("https://sale-api.example/p.png", "https://shop.example/act");
        LiveSaleStart.logIn(backend, "13911800002");
        MuDuLiveActivity activity = LiveSaleStart.openRoom("R2");
        TextView mqStatus = activity.findViewById(R.id.tv_collect_status);
        // Events are published only after the status text shows the subscribe-success string, so
        // no message goes out before the subscription.
        waitFor(() -> mqStatus.getText().toString().startsWith(MQStatus.MQ_SUBSCRIBE_SUCCESS.getStatusStr()));

        LiveSaleArea.RedPacket packet = sale.sendRedPacket("R2", "NORMAL", 60, 2, "10.00", null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        RedPacketDialog redPacket = (RedPacketDialog) ShadowDialog.getLatestDialog();
        View gif = redPacket.findViewById(R.id.red_packet_view_gif);
        // The tap is at the horizontal centre of a 335dp area and 20dp below the vertical centre
        // of a 375dp area, in pixels. If dip2px returns 335, 375 and 20, the point is (167.5,
        // 207.5).
        float x = BaseUtil.dip2px(app, 335) / 2f;
        float y = BaseUtil.dip2px(app, 375) / 2f + BaseUtil.dip2px(app, 20);
        gif.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The single tap must record exactly one grab on the packet.
        waitFor(() -> packet.grabbed().size() == 1);
        TextView money = redPacket.findViewById(R.id.tv_money);
        waitFor(() -> money.getText().toString().equals("5.0元"));

        sale.publishPendants("R2");
        waitFor(() -> activity.findViewById(R.id.pendant_widget_action_one).getVisibility() == View.VISIBLE);

        sale.popScreen("R2", "https://sale-api.example/pop.png", "https://shop.example/pop", 5);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopScreenPullDialog);

        String draw = sale.startDraw("R2", "电饭煲", 1);
        // The draw result is published only after exactly one sign-up request has reached the
        // backend.
        waitFor(() -> backend.received("/watch/api/act/draw/signUpDraw").size() == 1);
        sale.drawResult("R2", draw);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LotteryWinDialog);
        TextView prize = ShadowDialog.getLatestDialog().findViewById(R.id.tv_draw_name);
        assertEquals("电饭煲", prize.getText().toString());

        View like = activity.findViewById(R.id.like_view);
        // A down and up pair at (1,1) makes one press, and room.likes() is expected to be 1
        // afterwards.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TextView rank = activity.findViewById(R.id.tv_hit_rank_sort);
        waitFor(() -> rank.getText().length() > 0);
        // The rank text is parsed as an int and must equal the server's rank for the room's
        // industry id.
        assertEquals(sale.industryRank(room.industryId), Integer.parseInt(rank.getText().toString()));
        assertEquals(1, room.likes());
    }

    /** The daily share task shares the room (Umeng) and the server counts the task. */
    @Test
    public void shareTaskSharesTheRoom() {
        LiveSaleArea.Room room = sale.addRoom("R3", "分享有礼", 1);
        LiveSaleStart.logIn(backend, "13911800003");
        MuDuLiveActivity activity = LiveSaleStart.openRoom("R3");
        // the follow task's dialog shortens large viewer counts: 10500 are 1.05w
        CareLiverDialog care = new CareLiverDialog(activity, new Gson().fromJson("{}", LiveInfoResponse.class),
                new Gson().fromJson("{\"watch\":10500}", LiveNumResponse.class), "R3", "1", null);
        // 10500 divided by 10000 is 1.05, so the dialog shows 1.05 followed by the w suffix.
        assertEquals("1.05w观看", ((TextView) care.findViewById(R.id.tv_liver_look_count)).getText().toString());
        View tasksButton = activity.findViewById(R.id.fy_task);
        waitFor(() -> tasksButton.getVisibility() == View.VISIBLE);
        tasksButton.performClick();
        Dialog tasks = ShadowDialog.getLatestDialog();
        // Row 3 of the task list is expected to be the share task, and its description is checked
        // before its button is pressed.
        View share = LiveSaleStart.row(tasks.findViewById(R.id.rv_task_list), 3);
        assertEquals("首次分享", ((TextView) share.findViewById(R.id.tv_task_des)).getText().toString());
        share.findViewById(R.id.bt_task_active).performClick();
        // the share goes through WeChat, which the phone has
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_we).performClick();
        String userId = room.visits().get(0).get("liveUser");
        // The user's mission list on the server must gain 4 once the share completes.
        waitFor(() -> sale.user(userId).missions().contains(4));
        // the share API is one per process: earlier tests' shares come first
        List<ShareAction> shares = UMShareAPI.get(activity).getShares();
        ShareAction shared = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The shared web link is built from the room id, here R3.
        assertEquals("https://sale-api.example/share/R3", shared.getWeb().toUrl());
    }

    /**
     * The page opened from the room shows and closes the room's float window
     * through the live plugin (the H5 showFloatWindow/closeFloatWindow), which VhsaleInit joins to
     * the room.
     */
    @Test
    public void pagesShowAndCloseTheFloatWindow() {
        sale.addRoom("R4", "浮窗", 1);
        LiveSaleStart.logIn(backend, "13911800004");
        MuDuLiveActivity room = LiveSaleStart.openRoom("R4");
        View player = MuDuLiveActivity.mVideoView;
        // as the room's view does when it opens a page: the player may go to the float window
        room.setPause();
        // The assertions in the callbacks run on the plugin's result; showing is expected to take
        // the player out of the room's root layout.
        UpLivePlugin.getInstance().showFloatWindow(room, result -> assertTrue(result.isSuccessful()));
        assertTrue(FloatWindowUtils.getInstance().isShow);
        assertNotSame(room.findViewById(R.id.rl_mudu_activity), player.getParent());
        UpLivePlugin.getInstance().closeFloatWindow(result -> assertTrue(result.isSuccessful()));
        assertFalse(FloatWindowUtils.getInstance().isShow);
        // Closing puts the same player view object back under rl_mudu_activity, checked by
        // identity.
        assertSame(room.findViewById(R.id.rl_mudu_activity), player.getParent());
    }

    /** Like icons given as URLs are loaded from those URLs when likes are shown. */
    @Test
    public void likeIconsLoadFromTheirUrls() {
        PressLikeView likes = new PressLikeView(app);
        likes.setImageUrls(Collections.singletonList("https://sale-api.example/like/1.png"));
        likes.show();
        // The backend records the image URL's path, so exactly one fetch of it is expected after
        // show().
        waitFor(() -> backend.received("/like/1.png").size() == 1);
    }

    /** The coupon pages the room's list asked for, in order. */
    private List<String> pagesAsked(String roomId) {
        List<String> pages = new ArrayList<>();
        // Calls come in the order the backend received them, so the returned pages keep the
        // request order. Calls for other rooms are skipped by comparing liveId.
        for (Call call : backend.received("/watch/api/coupon/couponsFront")) {
            JsonObject body = call.json(JsonObject.class);
            if (roomId.equals(body.get("liveId").getAsString())) {
                pages.add(body.get("pageNow").getAsString());
            }
        }
        // Empty when the room never asked for coupons.
        return pages;
    }

    /** Scrolls the list to its last row, as a viewer's swipe does (false, to wait on). */
    private static boolean scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The list is measured and laid out at a fixed 1080x1920 size so that the rows around the
        // new position get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Always false, so waitFor keeps evaluating the other half of its condition.
        return false;
    }

    private void gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix has 5 m accuracy and the current time.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The LocationManager shadow hands the fix to the app as if the GPS provider had reported
        // it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }
}
