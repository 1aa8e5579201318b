/*
 * Mutable request body for editing a family. It carries the family id plus a new name, position
 * and location. Each field is sent as set, and unset fields remain null.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * New name, position and location of a family.
 */
public class EditFamilyInfoReqBody {

    private String familyId;

    private String familyName;

    private String familyPosition;

    /**
     * Inside this class the simple name FamilyLocationBean resolves to the nested class below, not
     * to the top-level type in this package. The two have the same fields but are not
     * interchangeable.
     */
    private FamilyLocationBean familyLocation;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyPosition() {
        return familyPosition;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public FamilyLocationBean getFamilyLocation() {
        return familyLocation;
    }

    public void setFamilyLocation(FamilyLocationBean familyLocation) {
        this.familyLocation = familyLocation;
    }

    /**
     * Location of the family as text.
     */
    public static class FamilyLocationBean {

        /**
         * Latitude and longitude are text here, unlike the double values in
         * CreateFamilyReqBody.Location. Callers must format the numbers themselves, for example
         * "36.06".
         */
        private String cityCode;

        private String latitude;

        private String longitude;

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
