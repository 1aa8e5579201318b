/*
 * Converts user addresses between domain objects and plain string-keyed maps, in both directions
 * and with the same key names. userAddrToMap flattens a UserAddr and its AddrInfo into one map,
 * replacing null strings with empty ones. mapToUserAddrArgs reads such a map back into
 * UserAddrArgs for address operations. The private getters make reading lenient: a missing key or
 * a value of the wrong type yields an empty string or false instead of an exception.
 */
package com.galdarix.uhome.uplus.plugins.user.bean;

import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.user.AddrInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;

import java.util.HashMap;
import java.util.Map;

public class AddressHelper {

    public static Map<String, Object> userAddrToMap(UserAddr userAddr) {
        Map<String, Object> map = new HashMap<>();
        // A null address gives an empty map rather than null, so callers can iterate the result
        // without a null check.
        if (userAddr == null) {
            return map;
        }
        map.put("addressId", makeNotNull(userAddr.getAddrId()));
        map.put("userId", makeNotNull(userAddr.getUserId()));
        map.put("email", makeNotNull(userAddr.getEmail()));
        map.put("tag", makeNotNull(userAddr.getTag()));
        map.put("source", makeNotNull(userAddr.getSource()));
        // Booleans are stored as they are; only string fields go through makeNotNull.
        map.put("isDefault", userAddr.isDefault());
        map.put("isService", userAddr.isService());
        map.put("receiverMobile", makeNotNull(userAddr.getReceiverMobile()));
        map.put("receiverName", makeNotNull(userAddr.getReceiverName()));

        AddrInfo addrInfo = userAddr.getAddrInfo();
        // Without AddrInfo, none of the location keys, from countryCode to districtId, are added
        // at all.
        if (addrInfo != null) {
            map.put("countryCode", makeNotNull(addrInfo.getCountryCode()));
            map.put("postcode", makeNotNull(addrInfo.getPostcode()));
            map.put("province", makeNotNull(addrInfo.getProvince()));
            map.put("provinceId", makeNotNull(addrInfo.getProvinceId()));
            map.put("city", makeNotNull(addrInfo.getCity()));
            map.put("cityId", makeNotNull(addrInfo.getCityId()));
            map.put("town", makeNotNull(addrInfo.getTown()));
            map.put("townId", makeNotNull(addrInfo.getTownId()));
            map.put("line1", makeNotNull(addrInfo.getLine1()));
            map.put("line2", makeNotNull(addrInfo.getLine2()));
            map.put("district", makeNotNull(addrInfo.getDistrict()));
            map.put("districtId", makeNotNull(addrInfo.getDistrictId()));
        }

        return map;
    }

    public static UserAddrArgs mapToUserAddrArgs(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // Only the address id is set on the UserAddrImpl handed to UserAddrArgs.create. Every
        // other field is set on the args afterwards.
        UserAddrImpl userAddr = new UserAddrImpl();
        userAddr.setAddrId(getStringFromMap(map, "addressId"));

        UserAddrArgs userAddrArgs = UserAddrArgs.create(userAddr);
        userAddrArgs.setCountryCode(getStringFromMap(map, "countryCode"));
        userAddrArgs.setProvince(getStringFromMap(map, "province"));
        userAddrArgs.setProvinceId(getStringFromMap(map, "provinceId"));
        userAddrArgs.setCity(getStringFromMap(map, "city"));
        userAddrArgs.setCityId(getStringFromMap(map, "cityId"));
        userAddrArgs.setDistrict(getStringFromMap(map, "district"));
        userAddrArgs.setDistrictId(getStringFromMap(map, "districtId"));
        userAddrArgs.setLine1(getStringFromMap(map, "line1"));
        userAddrArgs.setLine2(getStringFromMap(map, "line2"));
        userAddrArgs.setTown(getStringFromMap(map, "town"));
        userAddrArgs.setTownId(getStringFromMap(map, "townId"));
        userAddrArgs.setUserId(getStringFromMap(map, "userId"));
        userAddrArgs.setEmail(getStringFromMap(map, "email"));
        // isDefault and isService must hold Boolean values: a map holding the string "true" yields
        // false here.
        userAddrArgs.setDefault(getBooleanFromMap(map, "isDefault"));
        userAddrArgs.setPostcode(getStringFromMap(map, "postcode"));
        userAddrArgs.setReceiverMobile(getStringFromMap(map, "receiverMobile"));
        userAddrArgs.setReceiverName(getStringFromMap(map, "receiverName"));
        userAddrArgs.setService(getBooleanFromMap(map, "isService"));
        userAddrArgs.setSource(getStringFromMap(map, "source"));
        userAddrArgs.setTag(getStringFromMap(map, "tag"));

        return userAddrArgs;
    }

    private static String getStringFromMap(Map<String, Object> map, String key) {
        if (map == null) {
            return "";
        }

        // A missing key, a null value and a non-String value all end in an empty string. For
        // example, an Integer under postcode reads as "".
        if (!map.containsKey(key)) {
            return "";
        }

        Object object = map.get(key);
        if (object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }

    private static boolean getBooleanFromMap(Map<String, Object> map, String key) {
        if (map == null) {
            return false;
        }

        if (!map.containsKey(key)) {
            return false;
        }

        Object object = map.get(key);
        if (object == null) {
            return false;
        }

        // True only for a Boolean true value. The string "true" and the number 1 both give false.
        return Boolean.TRUE.equals(object);
    }

    /**
     * Turns null into "" for each string field written by userAddrToMap.
     */
    private static String makeNotNull(String value) {
        return value == null ? "" : value;
    }
}
