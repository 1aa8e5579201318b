/*
 * Builds the JSON request bodies of the room pages. Each builder fills a map, most of them
 * starting from roomMap with roomId, adds its own fields and passes the map to sign. sign hands
 * the map to SaleConstants.getObjectParam and serialises the result with Gson, so the request
 * carries exactly the fields put here. Keys must match what the server expects, so renaming one
 * changes the request.
 */
package com.pelvador.sale.live.activity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.network.response.LocationResponse;
import com.pelvador.sale.network.response.RedPacketInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request bodies of the room pages: JSON signed by SaleConstants (from, signed_at, token, sign).
 */
class ParamsUtils {
    /** Rooms and products per page; a shorter page is the last. */
    static final int PAGE_SIZE = 10;

    /**
     * pageNum is the caller's page number as given; pageSize is always PAGE_SIZE.
     */
    static String getBroadcastList(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", PAGE_SIZE);
        return sign(params);
    }

    /**
     * Gives the same body as getNormalParams: a signed map holding only roomId.
     */
    static String liveInfoParams(String roomId) {
        return room(roomId);
    }

    static String getNormalParams(String roomId) {
        return room(roomId);
    }

    /**
     * Example: room R and page 2 give roomId R, pageNum 2 and pageSize 10 before signing.
     */
    static String goodsParams(String roomId, int pageNum) {
        Map<String, Object> params = roomMap(roomId);
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);
        return sign(params);
    }

    /** Prices depend on the user's region; skus go as one comma-separated text. */
    static String getProductPrice(String roomId, LocationResponse location, List<String> skus) {
        Map<String, Object> params = roomMap(roomId);
        putLocation(params, location);
        // Example: skus A and B become "A,B", and an empty list gives an empty string.
        params.put("skus", TextUtils.join(",", skus));
        return sign(params);
    }

    static String getRecommentParams(String roomId, LocationResponse location) {
        Map<String, Object> params = roomMap(roomId);
        putLocation(params, location);
        return sign(params);
    }

    static String getLocationpaParams(String latitude, String longitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return sign(params);
    }

    /**
     * The coordinates go as text, and deviceId is sent under visitorId next to userId, so both
     * identities reach the server in one body.
     */
    static String addHistoryParams(String roomId, String latitude, String longitude, String userId, String deviceId,
                                   LocationResponse location, String userName, Context context) {
        Map<String, Object> params = roomMap(roomId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("userId", userId);
        params.put("visitorId", deviceId);
        params.put("userName", userName);
        putLocation(params, location);
        return sign(params);
    }

    /** The MQTT ticket is issued for the room and this device. */
    static String pullMsgParams(String roomId, String deviceId) {
        Map<String, Object> params = roomMap(roomId);
        params.put("clientId", deviceId);
        return sign(params);
    }

    /** The app token the live server exchanges for its own. */
    static String getToken(String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("uhomeToken", accessToken);
        return sign(params);
    }

    static String openRedPackParams(RedPacketInfo redPacket, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        // redPacket is dereferenced here, so it must not be null; this body carries no roomId.
        params.put("uuid", redPacket.getUuid());
        params.put("visitorId", deviceId);
        return sign(params);
    }

    /** message: the draw's uuid from the MQTT event. */
    static String signUpDraw(String roomId, String message) {
        Map<String, Object> params = roomMap(roomId);
        params.put("uuid", message);
        return sign(params);
    }

    static String setLaudParams(String roomId, int likeNum) {
        Map<String, Object> params = roomMap(roomId);
        // likeNum is sent as the caller's count; nothing here limits it or adds it up.
        params.put("likeNum", likeNum);
        return sign(params);
    }

    /**
     * Shared by the two builders whose body is just the room id.
     */
    private static String room(String roomId) {
        return sign(roomMap(roomId));
    }

    private static Map<String, Object> roomMap(String roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }

    private static void putLocation(Map<String, Object> params, LocationResponse location) {
        // A null location leaves the three region codes out of the map instead of putting nulls in
        // it.
        if (location != null) {
            params.put("provinceCode", location.getProvinceCode());
            params.put("cityCode", location.getCityCode());
            params.put("districtCode", location.getDistrictCode());
        }
    }

    private static String sign(Map<String, Object> params) {
        // Every builder ends here, so a change to how bodies are signed or serialised changes
        // every request of the room pages at once.
        return new Gson().toJson(SaleConstants.getObjectParam(params));
    }
}
