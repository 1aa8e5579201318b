/*
 * Turns a user address into flat string entries in the inherited map. These cover contact fields,
 * source, tag and user id, two boolean flags encoded as "1" or "0", and the detailed address parts
 * from the address info. The address id is fixed at construction and kept outside the map.
 * Constructors are private, so instances come from create() with a null id or from
 * create(UserAddr), and every setter returns this for chaining.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.user.UserAddr;

public class UserAddrArgs extends BaseArgs {

    public static final String ARG_ADDR_EMAIL = "arg-addr-email";
    public static final String ARG_ADDR_RECEIVER_MOBILE = "arg-addr-receiver-mobile";
    public static final String ARG_ADDR_RECEIVER_NAME = "arg-addr-receiver-name";
    public static final String ARG_ADDR_SOURCE = "arg-addr-source";
    public static final String ARG_ADDR_TAG = "arg-addr-tag";
    public static final String ARG_ADDR_USER_ID = "arg-addr-user-id";
    public static final String ARG_ADDR_IS_DEFAULT = "arg-addr-is-default";
    public static final String ARG_ADDR_IS_SERVICE = "arg-addr-is-service";
    public static final String ARG_ADDR_COUNTRY_CODE = "arg-addr-country-code";
    public static final String ARG_ADDR_POSTCODE = "arg-addr-postcode";
    public static final String ARG_ADDR_PROVINCE = "arg-addr-province";
    public static final String ARG_ADDR_PROVINCE_ID = "arg-addr-province-id";
    public static final String ARG_ADDR_CITY = "arg-addr-city";
    public static final String ARG_ADDR_CITY_ID = "arg-addr-city-id";
    public static final String ARG_ADDR_DISTRICT = "arg-addr-district";
    public static final String ARG_ADDR_DISTRICT_ID = "arg-addr-district-id";
    public static final String ARG_ADDR_TOWN = "arg-addr-town";
    public static final String ARG_ADDR_TOWN_ID = "arg-addr-town-id";
    public static final String ARG_ADDR_LINE_1 = "arg-addr-line-1";
    public static final String ARG_ADDR_LINE_2 = "arg-addr-line-2";

    /**
     * Flag values written by setService and setDefault; these two keys never hold "" because a
     * boolean parameter has no null case.
     */
    public static final String ARG_VALUE_TRUE = "1";
    public static final String ARG_VALUE_FALSE = "0";

    /**
     * Null for instances from create(); otherwise the id taken from UserAddr.getAddrId, which may
     * itself be null.
     */
    private final String addrId;

    private UserAddrArgs() {
        this(null);
    }

    private UserAddrArgs(String addrId) {
        this.addrId = addrId;
    }

    public String getAddrId() {
        return addrId;
    }

    public UserAddrArgs setEmail(String email) {
        argMap.put(ARG_ADDR_EMAIL, makeNoneNull(email));
        return this;
    }

    public UserAddrArgs setReceiverMobile(String receiverMobile) {
        argMap.put(ARG_ADDR_RECEIVER_MOBILE, makeNoneNull(receiverMobile));
        return this;
    }

    public UserAddrArgs setReceiverName(String receiverName) {
        argMap.put(ARG_ADDR_RECEIVER_NAME, makeNoneNull(receiverName));
        return this;
    }

    public UserAddrArgs setSource(String source) {
        argMap.put(ARG_ADDR_SOURCE, makeNoneNull(source));
        return this;
    }

    public UserAddrArgs setTag(String tag) {
        argMap.put(ARG_ADDR_TAG, makeNoneNull(tag));
        return this;
    }

    public UserAddrArgs setUserId(String userId) {
        argMap.put(ARG_ADDR_USER_ID, makeNoneNull(userId));
        return this;
    }

    public UserAddrArgs setService(boolean isService) {
        // Example: setService(true) stores ARG_ADDR_IS_SERVICE -> "1" and setService(false) stores
        // "0"; a later call replaces the earlier value.
        argMap.put(ARG_ADDR_IS_SERVICE, isService ? ARG_VALUE_TRUE : ARG_VALUE_FALSE);
        return this;
    }

    public UserAddrArgs setDefault(boolean isDefault) {
        argMap.put(ARG_ADDR_IS_DEFAULT, isDefault ? ARG_VALUE_TRUE : ARG_VALUE_FALSE);
        return this;
    }

    /**
     * The address-part setters from here on follow the same rule as the contact ones: each writes
     * one key, with null stored as "".
     */
    public UserAddrArgs setCountryCode(String countryCode) {
        argMap.put(ARG_ADDR_COUNTRY_CODE, makeNoneNull(countryCode));
        return this;
    }

    public UserAddrArgs setPostcode(String postcode) {
        argMap.put(ARG_ADDR_POSTCODE, makeNoneNull(postcode));
        return this;
    }

    public UserAddrArgs setProvince(String province) {
        argMap.put(ARG_ADDR_PROVINCE, makeNoneNull(province));
        return this;
    }

    public UserAddrArgs setProvinceId(String provinceId) {
        argMap.put(ARG_ADDR_PROVINCE_ID, makeNoneNull(provinceId));
        return this;
    }

    public UserAddrArgs setCity(String city) {
        argMap.put(ARG_ADDR_CITY, makeNoneNull(city));
        return this;
    }

    public UserAddrArgs setCityId(String cityId) {
        argMap.put(ARG_ADDR_CITY_ID, makeNoneNull(cityId));
        return this;
    }

    public UserAddrArgs setDistrict(String district) {
        argMap.put(ARG_ADDR_DISTRICT, makeNoneNull(district));
        return this;
    }

    public UserAddrArgs setDistrictId(String districtId) {
        argMap.put(ARG_ADDR_DISTRICT_ID, makeNoneNull(districtId));
        return this;
    }

    public UserAddrArgs setTown(String town) {
        argMap.put(ARG_ADDR_TOWN, makeNoneNull(town));
        return this;
    }

    public UserAddrArgs setTownId(String townId) {
        argMap.put(ARG_ADDR_TOWN_ID, makeNoneNull(townId));
        return this;
    }

    public UserAddrArgs setLine1(String line1) {
        argMap.put(ARG_ADDR_LINE_1, makeNoneNull(line1));
        return this;
    }

    public UserAddrArgs setLine2(String line2) {
        argMap.put(ARG_ADDR_LINE_2, makeNoneNull(line2));
        return this;
    }

    public static UserAddrArgs create() {
        return new UserAddrArgs();
    }

    public static UserAddrArgs create(UserAddr userAddr) {
        // No UserAddr means no instance; the caller gets null instead of an empty one.
        if (userAddr == null) {
            return null;
        }
        // These eight setters always run, so the contact, source, tag, user id and both flag keys
        // exist whenever a UserAddr was given.
        UserAddrArgs ret = new UserAddrArgs(userAddr.getAddrId())
                .setEmail(userAddr.getEmail())
                .setReceiverMobile(userAddr.getReceiverMobile())
                .setReceiverName(userAddr.getReceiverName())
                .setSource(userAddr.getSource())
                .setTag(userAddr.getTag())
                .setUserId(userAddr.getUserId())
                .setService(userAddr.isService())
                .setDefault(userAddr.isDefault());
        // The twelve address-part keys are written only when getAddrInfo is non-null. A missing
        // address info leaves those keys absent, while present info with null parts maps each of
        // them to "".
        if (userAddr.getAddrInfo() != null) {
            ret.setCountryCode(userAddr.getAddrInfo().getCountryCode())
                    .setPostcode(userAddr.getAddrInfo().getPostcode())
                    .setProvince(userAddr.getAddrInfo().getProvince())
                    .setProvinceId(userAddr.getAddrInfo().getProvinceId())
                    .setCity(userAddr.getAddrInfo().getCity())
                    .setCityId(userAddr.getAddrInfo().getCityId())
                    .setDistrict(userAddr.getAddrInfo().getDistrict())
                    .setDistrictId(userAddr.getAddrInfo().getDistrictId())
                    .setTown(userAddr.getAddrInfo().getTown())
                    .setTownId(userAddr.getAddrInfo().getTownId())
                    .setLine1(userAddr.getAddrInfo().getLine1())
                    .setLine2(userAddr.getAddrInfo().getLine2());
        }
        // The returned instance can still be changed through its setters, which overwrite the
        // values copied here.
        return ret;
    }

}
