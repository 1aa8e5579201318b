/*
 * Builds one Gson instance on first use and caches it, so that JSON for fourteen domain types is
 * read into and written from their Impl classes. The first getGson call registers one adapter per
 * type from the creator package, creates the Gson and stores it in a static field. Every later
 * call returns that same object. Code that reads these types with a plain new Gson() gets none of
 * these mappings, so it should go through getGson.
 */
package com.galdarix.uhome.uplus.foundation.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;
import com.galdarix.uhome.uplus.foundation.utils.creator.AddrInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.DeviceInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.FamilyInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.FamilyLocationAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.FamilyMemberAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.FloorInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.LastLoginInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.MemberInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.RoomAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.UserAddrAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.UserInfoAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.UserLoginLogAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.UserTermAdapter;
import com.galdarix.uhome.uplus.foundation.utils.creator.WorkOrderAdapter;

/**
 *
 * gson 工具类
 *
 */

public class GsonUtils {
    /**
     * Null until the first getGson call; after that it holds the built instance, and nothing in
     * this class resets it.
     */
    private static Gson gson = null;

    /**
     * Builds the instance only while the cached field is null, so every caller after the first
     * shares the same adapter registrations.
     */
    public static Gson getGson() {
        if (gson == null) {
            // Each adapter implements JsonSerializer, JsonDeserializer and InstanceCreator, so one
            // registerTypeAdapter call sets up all three roles for that type. registerTypeAdapter
            // matches only the exact declared type, so requests for the Impl classes fall through
            // to Gson's default reflective handling. That is what lets each adapter hand off to
            // its Impl without calling back into itself.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(FamilyLocation.class, new FamilyLocationAdapter());
            gsonBuilder.registerTypeAdapter(FamilyMember.class, new FamilyMemberAdapter());
            gsonBuilder.registerTypeAdapter(MemberInfo.class, new MemberInfoAdapter());
            gsonBuilder.registerTypeAdapter(AddrInfo.class, new AddrInfoAdapter());
            gsonBuilder.registerTypeAdapter(UserAddr.class, new UserAddrAdapter());
            gsonBuilder.registerTypeAdapter(Room.class, new RoomAdapter());
            gsonBuilder.registerTypeAdapter(FloorInfo.class, new FloorInfoAdapter());
            gsonBuilder.registerTypeAdapter(UserTerm.class, new UserTermAdapter());
            gsonBuilder.registerTypeAdapter(FamilyInfo.class, new FamilyInfoAdapter());
            gsonBuilder.registerTypeAdapter(UserLoginLog.class, new UserLoginLogAdapter());
            gsonBuilder.registerTypeAdapter(WorkOrder.class, new WorkOrderAdapter());
            gsonBuilder.registerTypeAdapter(LastLoginInfo.class, new LastLoginInfoAdapter());
            gsonBuilder.registerTypeAdapter(UserInfo.class, new UserInfoAdapter());
            gsonBuilder.registerTypeAdapter(DeviceInfo.class, new DeviceInfoAdapter());
            // A Gson object cannot take new adapters once created, so any new type mapping must be
            // registered on the builder above this line.
            gson = gsonBuilder.create();
        }
        return gson;
    }
}
