/*
 * Keeps one device's id in its own field and every other attribute in a key-value map ordered by
 * key, and answers each DeviceInfo getter by looking up the matching DeviceInfoKeys constant in
 * that map. Typed reads go through getInfo, which yields null when a value is missing or has
 * another type, so string getters can return null while boolean getters fall back to false. The
 * read, put, merge, remove, clear and copy helpers all lock on the map itself. Equality and hash
 * code use only the id, so setDeviceId must run before either is called.
 */
package com.galdarix.uhome.uplus.foundation.device.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * 设备基本信息
 */
public class DeviceInfoImpl implements DeviceInfo
{
    /** 设备 id */
    private String deviceId;
    /** 设备附加属性 */
    private final Map<String, Object> infoMap = new TreeMap<>();

    /**
     * The id lives outside infoMap, so a Basic.DEVICE_ID entry in the map is never read by
     * deviceId().
     */
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    @Override
    public String deviceId()
    {
        return deviceId;
    }

    @Override
    public String deviceName()
    {
        return getText(Basic.DISPLAY_NAME);
    }

    @Override
    public boolean online()
    {
        Boolean online = getBool(Basic.ONLINE);
        // A missing ONLINE entry, or one stored as something other than a Boolean (for example the
        // string "true"), reads as offline.
        return online != null ? online : false;
    }

    @Override
    public String typeId()
    {
        return getText(Basic.TYPE_ID);
    }

    @Override
    public String typeCode()
    {
        return getText(Basic.TYPE_CODE);
    }

    @Override
    public String typeName()
    {
        return getText(Basic.TYPE_NAME);
    }

    @Override
    public String room()
    {
        // Delegates to roomName, so room and roomName both return the Basic.ROOM value.
        return roomName();
    }

    @Override
    public String roomName()
    {
        return getText(Basic.ROOM);
    }

    @Override
    public String roomId()
    {
        return getText(Basic.ROOM_ID);
    }

    @Override
    public String bindTime()
    {
        return getText(Basic.BIND_TIME);
    }

    @Override
    public String deviceNetType()
    {
        return getText(Basic.DEVICE_NET_TYPE);
    }

    @Override
    public String deviceGroupId()
    {
        return getText(Basic.DEVICE_GROUP_ID);
    }

    @Override
    public String deviceGroupType()
    {
        return getText(Basic.DEVICE_GROUP_TYPE);
    }

    @Override
    public String brand()
    {
        return getText(Product.BRAND);
    }

    @Override
    public String model()
    {
        return getText(Product.MODEL);
    }

    @Override
    public String prodNo()
    {
        return getText(Product.PRODUCT_NO);
    }

    @Override
    public String barcode()
    {
        return getText(Product.BARCODE);
    }

    @Override
    public String category()
    {
        return getText(Product.CATEGORY);
    }

    @Override
    public String image1()
    {
        return getText(Product.IMAGE_1);
    }

    @Override
    public String image2()
    {
        return getText(Product.IMAGE_2);
    }

    @Override
    public String bindType()
    {
        return getText(Product.BIND_TYPE);
    }

    @Override
    public String categoryGrouping()
    {
        return getText(Product.CATEGORY_GROUPING);
    }

    @Override
    public String accessType()
    {
        return getText(Product.ACCESS_TYPE);
    }

    @Override
    public String comunicationMode()
    {
        return getText(Product.COMUNICATION_MODE);
    }

    @Override
    public String appTypeIcon()
    {
        return getText(Product.APP_TYPE_ICON);
    }

    @Override
    public String ownerId()
    {
        return getText(Relation.OWNER_ID);
    }

    @Override
    public String ownerPhone()
    {
        return getText(Relation.OWNER_PHONE);
    }

    @Override
    public String ucUserId()
    {
        return getText(Relation.OWNER_UC_USERID);
    }

    @Override
    public String familyId()
    {
        return getText(Relation.FAMILY_ID);
    }

    @Override
    public String familyDeviceName()
    {
        return getText(Relation.FAMILY_DEVICE_NAME);
    }

    @Override
    public String authType()
    {
        return getText(Permission.AUTH_TYPE);
    }

    @Override
    public String configType()
    {
        return getText(Product.CONFIG_TYPE);
    }

    @Override
    public boolean canCtrl()
    {
        Boolean ctrl = getBool(Permission.CTRL);
        // As with online, a missing or non-Boolean permission value reads as false, here meaning
        // no control.
        return ctrl != null ? ctrl : false;
    }

    @Override
    public boolean canEdit()
    {
        Boolean edit = getBool(Permission.EDIT);
        return edit != null ? edit : false;
    }

    @Override
    public boolean canView()
    {
        Boolean view = getBool(Permission.VIEW);
        return view != null ? view : false;
    }

    @Override
    public String[] subDevIds()
    {
        // Returns null unless the stored value is an actual String[]; a List of ids, for example,
        // does not match.
        return getStringArray(Basic.SUB_DEV_IDS);
    }

    @Override
    public String parentId()
    {
        return getText(Basic.PARENT_ID);
    }

    @Override
    public String deviceRole()
    {
        return getText(Basic.DEVICE_ROLE);
    }

    @Override
    public String deviceRoleType()
    {
        return getText(Basic.DEVICE_ROLE_TYPE);
    }

    @Override
    public String categoryCode()
    {
        return getText(Product.CATEGORY_CODE);
    }

    @Override
    public String deviceFloorId()
    {
        return getText(Relation.DEV_FLOOR_ID);
    }

    @Override
    public String deviceFloorOrderId()
    {
        return getText(Relation.DEV_FLOOR_ORDER_ID);
    }

    @Override
    public String deviceFloorName()
    {
        return getText(Relation.DEV_FLOOR_NAME);
    }

    public String getText(String key)
    {
        return getInfo(key, String.class);
    }

    public Boolean getBool(String key)
    {
        return getInfo(key, Boolean.class);
    }

    public String[] getStringArray(String key)
    {
        return getInfo(key, String[].class);
    }

    /**
     * Uses isInstance instead of a plain cast, so a wrongly typed value yields null instead of a
     * ClassCastException; for example, an Integer stored under Basic.TYPE_ID makes typeId() return
     * null.
     */
    public <Type> Type getInfo(String key, Class<Type> type)
    {
        synchronized (infoMap)
        {
            Object object = infoMap.get(key);
            return type.isInstance(object) ? type.cast(object) : null;
        }
    }

    public Object putInfo(String key, Object value)
    {
        // A null key is dropped and returns null, since a TreeMap with natural ordering rejects
        // null keys; otherwise this returns the value previously stored under the key, or null.
        if (key == null)
        {
            return null;
        }
        synchronized (infoMap)
        {
            return infoMap.put(key, value);
        }
    }

    public void putAllInfo(Map<String, ?> info)
    {
        // A null map is ignored; entries whose keys already exist overwrite the old values.
        if (info == null)
        {
            return;
        }
        synchronized (infoMap)
        {
            infoMap.putAll(info);
        }
    }

    public Object removeInfo(String key)
    {
        // Returns the removed value, or null when the key is null or absent.
        if (key == null)
        {
            return null;
        }
        synchronized (infoMap)
        {
            return infoMap.remove(key);
        }
    }

    public void clearInfoMap()
    {
        // Empties the attributes but keeps deviceId, so equality and hashing are unaffected.
        synchronized (infoMap)
        {
            infoMap.clear();
        }
    }

    /**
     * 复制设备基本信息
     *
     * @return 设备基本信息
     */
    @Override
    public Map<String, Object> cloneInfoMap()
    {
        synchronized (infoMap)
        {
            // Copies under the lock, so the caller gets a snapshot that later puts do not change;
            // the TreeMap copy is shallow, so the value objects themselves are shared.
            return new TreeMap<>(infoMap);
        }
    }

    @Override
    public int noKeepAlive()
    {
        // Only a String value is parsed, so an Integer stored here yields 0. For example, "1"
        // gives 1, "abc" logs the parse error and gives 0, and a blank or missing value gives 0.
        String noKeepAliveStr = getText(Product.NO_KEEP_ALIVE);

        if (!UpBaseHelper.isBlank(noKeepAliveStr))
        {
            try
            {
                return Integer.parseInt(noKeepAliveStr);
            }
            catch (Exception e)
            {
                UpUserDomainLog.logger().error("NumberFormatException noKeepAlive error=", e);
            }
        }

        return 0;
    }

    @Override
    public String twoGroupingName()
    {
        return getText(Product.TWO_GROUPING_NAME);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DeviceInfoImpl that = (DeviceInfoImpl) o;

        // Compares ids only, so two instances with the same id but different attribute maps are
        // equal; this instance's deviceId must be non-null.
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode()
    {
        // Hashes only deviceId, which keeps it consistent with equals.
        return deviceId.hashCode();
    }

    @Override
    public String toString()
    {
        return "DeviceInfoImpl{" +
               "deviceId='" + deviceId + '\'' +
               ", infoMap=" + infoMap +
               '}';
    }
}
