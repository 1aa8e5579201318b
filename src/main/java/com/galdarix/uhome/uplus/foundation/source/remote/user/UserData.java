/*
 * Carries a user's profile as eighteen strings, each with a plain getter and setter. Nothing is
 * checked, converted or derived, so every value, including null, passes through as sent and as
 * set.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * User info as the user center and the account server send it.
 */
public class UserData {

    private String userId;

    private String mobile;

    private String email;

    /**
     * username, nickname and givenName are three separate fields, and setting one never changes
     * the others.
     */
    private String username;

    private String nickname;

    /**
     * gender, marriage and education are free strings. No allowed values are fixed here, so
     * compare them with what the sender actually uses.
     */
    private String gender;

    private String givenName;

    /**
     * birthday is text with no format check, so any date parsing is up to the reader.
     */
    private String birthday;

    /**
     * avatarUrl is stored as text, and nothing here checks that it is a valid URL.
     */
    private String avatarUrl;

    private String marriage;

    private String education;

    /**
     * extraPhone is separate from mobile, and neither is checked as a phone number.
     */
    private String extraPhone;

    /**
     * familyNum, income, height and weight are strings, not numbers. Reading them as numbers needs
     * a parse, which can fail on null, empty or non-numeric text, and this class never parses
     * them.
     */
    private String familyNum;

    private String income;

    private String height;

    private String weight;

    private String signature;

    private String regClientId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExtraPhone() {
        return extraPhone;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    public String getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(String familyNum) {
        this.familyNum = familyNum;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRegClientId() {
        return regClientId;
    }

    public void setRegClientId(String regClientId) {
        this.regClientId = regClientId;
    }
}
