// Stand-in for the AMap location SDK (com.amap.api:location): a position fix, or an error code
// with its text. The address fields come from AMap's cloud in the SDK; the stand-in client fills
// them from the phone's own geocoder (android.location.Geocoder) when the option asks for the
// address. What the geocoder does not name (always the city and area codes, which are AMap's own)
// stays empty, as the SDK leaves a field it has nothing for.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String adCode = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        return location;
    }

    /** The place the phone's geocoder named for this fix (also the AMap search stand-in's reverse geocoding). */
    public void fillAddress(Address address) {
        country = text(address.getCountryName());
        province = text(address.getAdminArea());
        city = text(address.getLocality());
        district = text(address.getSubLocality());
        street = text(address.getThoroughfare());
        streetNum = text(address.getSubThoroughfare());
        poiName = text(address.getFeatureName());
        aoiName = text(address.getPremises());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    @Override
    public String toString() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#provider=" + getProvider()
                + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
