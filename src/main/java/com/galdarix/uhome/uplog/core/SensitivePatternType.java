/*
 * Lists personal-data fields whose values are to be found in log text, each entry pairing a field
 * key with a regex for the value written after that key. All the regexes share one shape: a
 * lookbehind requires the key, then zero to six characters of any kind, then ':' or '='. Then the
 * shortest run of any characters, newlines included, is taken up to the next ',', ';' or '}', and
 * that terminator is not part of the match. Keys are matched as plain, case-sensitive substrings,
 * so "mobile" also finds the value after "receiver_mobile".
 */
package com.galdarix.uhome.uplog.core;

  public enum SensitivePatternType {
      /**
       * For the text phone":"123", the lookbehind takes phone, then the quote within the
       * six-character allowance, then the colon, and the match is "123" with its quotes. If no
       * ',', ';' or '}' follows, nothing matches.
       */
      PHONE("phone", "(?<=(phone.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      EXTRA_PHONE("extraPhone", "(?<=(extraPhone.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      RECEIVER_PHONE("receiver_mobile", "(?<=(receiver_mobile.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      USERNAME("username", "(?<=(username.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      MOBILE("mobile", "(?<=(mobile.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      ACCOUNT("account", "(?<=(account.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      LOCATION("location", "(?<=(location.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      FORMAT_ADDRESS("formattedAddress", "(?<=(formattedAddress.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      LATITUDE("latitude","(?<=(latitude.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      LONGITUDE("longitude","(?<=(longitude.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      STREET("street", "(?<=(street.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      /**
       * Unlike the other entries, this one also ends at '#'.
       */
      AIO_NAME("aoiName", "(?<=(aoiName.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|#{1}|\\}{1})"),
      PIO_NAME("poiName","(?<=(poiName.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      LINE("line1", "(?<=(line1.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),

      RECEIVER_NAME("receiver_name", "(?<=(receiver_name.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      PASSWORD("password", "(?<=(password.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      EMAIL("email", "(?<=(email.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      BIRTHDAY("birthday","(?<=(birthday.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      GENDER("gender","(?<=(gender.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      WEIGHT("weight","(?<=(weight.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      EDUCATION("education","(?<=(education.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      HEIGHT("height","(?<=(height.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})"),
      MARRIAGE("marriage","(?<=(marriage.{0,6}(:|=)))[\\s\\S]+?(?=,{1}|;{1}|\\}{1})");

    /**
     * The key can differ from the enum constant's name, as in AIO_NAME with "aoiName";
     * getSensitiveKey returns this key, not name().
     */
    private String key;
    private String regex;
    
    SensitivePatternType(String key, String regex) {
        this.key = key;
        this.regex = regex;
    }

    public String getSensitiveKey() {
        return key;
    }
    
    public String getRegex() {
        return regex;
    }
}
