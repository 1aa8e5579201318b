/*
 * Static argument checks for address and user-info operations; each returns true when the
 * arguments are invalid. The address checks read fixed keys from the args map and fail on any
 * blank value, and the edit check also fails on a blank address id. The user-info format check
 * walks the fields in a fixed order, reports only the first bad one through the callback, and
 * accepts fields that are absent.
 */
package com.galdarix.uhome.uplus.foundation.operator;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;

import java.util.Arrays;
import java.util.regex.Pattern;

public class ArgsChecker {

    /**
     * Returns true if any of these is blank: receiver name or mobile, province, city or district
     * (id or name), or source. Evaluation stops at the first blank.
     */
    public static boolean checkCreateAddressArgs(UserAddrArgs args) {
        return checkReceiverArgs(args)
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-province-id"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-province"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-city-id"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-city"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-district-id"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-district"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-source"));
    }

    private static boolean checkReceiverArgs(UserAddrArgs args) {
        return UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-receiver-name"))
                || UpBaseHelper.isBlank(args.getArgMap().get("arg-addr-receiver-mobile"));
    }

    /**
     * Example: a complete address map with a blank address id returns true here, while
     * checkCreateAddressArgs returns false.
     */
    public static boolean checkEditAddressArgs(UserAddrArgs args) {
        return checkCreateAddressArgs(args) || UpBaseHelper.isBlank(args.getAddrId());
    }

    /**
     * Only the user id is required here; the format of the other fields is checked by
     * checkModifyAddressArgsFormat.
     */
    public static boolean checkModifyAddressArgs(UserInfoArgs args) {
        return UpBaseHelper.isBlank(args.getUserId());
    }

    /**
     * A null callback returns true without checking any field, since there is nowhere to send a
     * result. Otherwise each field must be blank or allowed. The first failure sends an INVALID
     * result and stops, so a request with bad gender and bad income reports only gender.
     */
    public static boolean checkModifyAddressArgsFormat(UserInfoArgs args, UpBaseCallback<String> callback) {
        if (callback == null) {
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-gender"), "male", "female")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.Gender should be male or female"));
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-birthday"), "\\d{4}-\\d{2}-\\d{2}")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.Birthday should be yyyy-MM-dd"));
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-marriage"), "0", "1")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.Marriage should be 0 or 1"));
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-education"), "10", "11", "12", "13", "14", "15", "16", "17")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.Education should be in {10,11,12,13,14,15,16,17}"));
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-family-num"), "1", "2", "3", "4")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.FamilyNum should be in {1,2,3,4}"));
            return true;
        } else if (!checkFieldValid(args.getArgMap().get("arg-income"), "18", "19", "20", "21", "22", "23")) {
            callback.onResult(new UpBaseResult<String>(UpBaseCode.INVALID, null, null, "UserInfo.Income should be in {18,19,29,21,22,23}"));
            return true;
        }
        return false;
    }

    /**
     * Blank values pass, so every field is optional. A null or empty allowed list rejects any
     * non-blank value. Matching is exact and case-sensitive, so "Male" fails against "male".
     */
    static boolean checkFieldValid(String fieldValue, String... fieldRequired) {
        if (UpBaseHelper.isBlank(fieldValue)) {
            return true;
        } else if (fieldRequired == null || fieldRequired.length == 0) {
            return false;
        }
        return Arrays.<String>asList(fieldRequired).contains(fieldValue);
    }

    /**
     * matches() requires the whole value to fit the pattern, so any extra trailing text fails; the
     * pattern is recompiled on each call. A call to the varargs overload with just one allowed
     * value lands here instead and treats that value as a regex.
     */
    static boolean checkFieldValid(String fieldValue, String fieldPattern) {
        if (UpBaseHelper.isBlank(fieldValue)) {
            return true;
        } else if (fieldPattern == null) {
            return false;
        }
        return Pattern.compile(fieldPattern).matcher(fieldValue).matches();
    }
}
