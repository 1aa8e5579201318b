/*
 * Mutable UserInfo holder: each field is set through its own setter and returned unchanged by the
 * matching getter, with no validation or derived values. Lists and the default address are stored
 * by reference, so getAddrList and getTermList return the caller's own objects and later changes
 * to them show through. defaultAddress is a separate field, not looked up in addrList, so the two
 * agree only if callers set both. toString prints the scalar fields only.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import java.util.List;

/**
 * description: 用户信息
 *
 */
public class UserInfoImpl implements UserInfo {
    /**
     * Every field starts null until its setter runs; there is no constructor that takes values.
     */
    private String userId;
    private String mobile;
    private String email;
    private String username;
    private String givenName;
    private String nickname;
    /**
     * familyNum, height, weight and income are strings, so any numeric use needs parsing by the
     * caller.
     */
    private String familyNum;
    private String gender;
    private String marriage;
    private String birthday;
    private String education;
    private String avatarUrl;
    private String extraPhone;
    private String income;
    private String height;
    private String weight;
    /**
     * countryCode and privacyCountryCode are independent; setting one never changes the other.
     */
    private String countryCode;
    /**
     * Stored by reference; it may be null, empty or hold duplicates, and this class checks none of
     * these.
     */
    private List<UserAddr> addrList;
    /**
     * Not tied to addrList: it may be an element of it, an object outside it, or null, as the
     * caller sets it.
     */
    private UserAddr defaultAddress;
    private List<UserTerm> termList;
    private String signature;
    private String regClientId;

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    /**
     * Implements UserInfo.getGivenName by matching signature even without the annotation.
     */
    public String getGivenName() {
        return givenName;
    }

    @Override
    public String getFamilyNum() {
        return familyNum;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getMarriage() {
        return marriage;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getEducation() {
        return education;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getExtraPhone() {
        return extraPhone;
    }

    @Override
    public String getIncome() {
        return income;
    }

    @Override
    public String getHeight() {
        return height;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getPrivacyCountryCode() {
        // Returns the field declared further down beside its setter; field order has no effect on
        // behaviour.
        return privacyCountryCode;
    }

    @Override
    public List<UserAddr> getAddrList() {
        return addrList;
    }

    @Override
    public UserAddr getDefaultAddress() {
        return defaultAddress;
    }

    @Override
    public List<UserTerm> getTermList() {
        return termList;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getRegClientId() {
        return regClientId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFamilyNum(String familyNum) {
        this.familyNum = familyNum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Keeps the given list itself, so later edits through the caller's reference change what
     * getAddrList returns.
     */
    public void setAddrList(List<UserAddr> addrList) {
        this.addrList = addrList;
    }

    /**
     * Does not add the address to addrList or check that it belongs there.
     */
    public void setDefaultAddress(UserAddr defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * Keeps the given list by reference, like setAddrList.
     */
    public void setTermList(List<UserTerm> termList) {
        this.termList = termList;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRegClientId(String regClientId) {
        this.regClientId = regClientId;
    }

    public void setPrivacyCountryCode(String privacyCountryCode) {
        this.privacyCountryCode = privacyCountryCode;
    }

    /**
     * Declared after the setters but initialised like every other field, to null.
     */
    private String privacyCountryCode;

    @Override
    public String toString() {
        // Leaves out addrList, defaultAddress and termList, so the output never walks nested
        // objects; null fields print as the text null.
        return "UserInfoImpl{" +
                "userId='" + userId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", username='" + username + '\'' +
                ", givenName='" + givenName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", familyNum='" + familyNum + '\'' +
                ", gender='" + gender + '\'' +
                ", marriage='" + marriage + '\'' +
                ", birthday='" + birthday + '\'' +
                ", education='" + education + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", extraPhone='" + extraPhone + '\'' +
                ", income='" + income + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", privacyCountryCode='" + privacyCountryCode + '\'' +
                ", signature='" + signature + '\'' +
                ", regClientId='" + regClientId + '\'' +
                '}';
    }
}
