/*
 * Builds keyed string arguments that describe a virtual family member. Each setter writes one
 * field into the inherited argMap under an "arg-virtual-" key and returns this, so calls chain.
 * Every setter passes its value through makeNoneNull, including the creator flag, which starts out
 * as a boolean. Nothing here requires any field or checks its format.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

public class VirtualMemberArgs extends BaseArgs {
    public static final String FAMILY_ID = "arg-virtual-family-id";
    public static final String ID = "arg-virtual-id";
    public static final String NICK_NAME = "arg-virtual-nick-name";
    public static final String AVATAR_URL = "arg-virtual-avatar-url";
    public static final String IS_CREATOR = "arg-virtual-is-creator";
    public static final String SEX = "arg-virtual-sex";
    public static final String BIRTHDAY = "arg-virtual-birthday";
    public static final String WEIGHT = "arg-virtual-weight";
    public static final String HEIGHT = "arg-virtual-height";

    public VirtualMemberArgs() {
    }

    public VirtualMemberArgs setFamilyId(String familyId) {
        argMap.put(FAMILY_ID, makeNoneNull(familyId));
        return this;
    }

    public VirtualMemberArgs setId(String id) {
        argMap.put(ID, makeNoneNull(id));
        return this;
    }

    public VirtualMemberArgs setNickName(String nickName) {
        argMap.put(NICK_NAME, makeNoneNull(nickName));
        return this;
    }

    public VirtualMemberArgs setAvatarUrl(String avatarUrl) {
        argMap.put(AVATAR_URL, makeNoneNull(avatarUrl));
        return this;
    }

    /**
     * The flag is stored as the text "true" or "false", not as a boolean, so readers of argMap
     * must parse it.
     */
    public VirtualMemberArgs setIsCreator(boolean isCreator) {
        String value = isCreator ? "true" : "false";
        argMap.put(IS_CREATOR, makeNoneNull(value));
        return this;
    }

    public VirtualMemberArgs setSex(String sex) {
        argMap.put(SEX, makeNoneNull(sex));
        return this;
    }

    public VirtualMemberArgs setBirthday(String birthday) {
        argMap.put(BIRTHDAY, makeNoneNull(birthday));
        return this;
    }

    public VirtualMemberArgs setWeight(String weight) {
        argMap.put(WEIGHT, makeNoneNull(weight));
        return this;
    }

    public VirtualMemberArgs setHeight(String height) {
        argMap.put(HEIGHT, makeNoneNull(height));
        return this;
    }
}
