/*
 * Holds fixed string codes for events in a broadcast room, as the field comments describe:
 * exposure, follow and unfollow, avatar taps, likes, chat, shopping bag, cart, goods, coupons,
 * pendant, share, leaving and red packets. Each code is a public static final String, so callers
 * read it directly from the class without an instance, and nothing here sends, checks or maps the
 * codes.
 */
package com.pelvador.sale.constant;

/**
 * Only constants live here; the eighteen codes share the BD102 prefix, count up from BD10211 to
 * BD10226 and then continue at BD10229 and BD10230.
 */
public class GioEventIds {

    /**
     * 曝光直播间信息
     */
    public static final String gioEventId_BroadcastRoomExposure = "BD10211";
    /**
     * 点击关注
     */
    public static final String gioEventId_BroadcastCare = "BD10212";
    /**
     * 取消关注
     */
    public static final String gioEventId_BroadcastCancelCare = "BD10213";
    /**
     * 点击直播间的账号头像
     */
    public static final String gioEventId_BroadcastClickAccountPortrait = "BD10214";
    /**
     * 点赞
     */
    public static final String gioEventId_BroadcastLikes = "BD10215";
    /**
     * 聊天
     */
    public static final String gioEventId_BroadcastComment = "BD10216";
    /**
     * 点击直播间小购物袋
     */
    public static final String gioEventId_BroadcastShoppingBag = "BD10217";
    /**
     * 点击购物车
     */
    public static final String gioEventId_BroadcastShoppingCar = "BD10218";
    /**
     * 点击商品
     */
    public static final String gioEventId_BroadcastGoods = "BD10219";
    /**
     * 添加到购物车
     */
    public static final String gioEventId_BroadcastAddShoppingCar = "BD10220";
    /**
     * 点击优惠券领取
     */
    public static final String gioEventId_BroadcastCouponList = "BD10221";
    /**
     * 点击领取优惠券
     */
    public static final String gioEventId_BroadcastGetCoupon = "BD10222";
    /**
     * 领取优惠券成功
     */
    public static final String gioEventId_BroadcastGetCouponSuccess = "BD10223";
    /**
     * 点击挂件
     */
    public static final String gioEventId_BroadcastClickPendant = "BD10224";
    /**
     * 分享
     */
    public static final String gioEventId_BroadcastShare = "BD10225";
    /**
     * 离开直播间
     */
    public static final String gioEventId_BroadcastLeave = "BD10226";
    /**
     * 点击红包展示入口
     */
    public static final String gioEventId_BroadcastShowRedPacket = "BD10229";
    /**
     * 拆红包
     */
    public static final String gioEventId_BroadcastOpenRedPacket = "BD10230";
}
