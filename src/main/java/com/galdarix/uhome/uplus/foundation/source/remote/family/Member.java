/*
 * Holds one family member as read from the remote family service and turns it into the domain
 * MemberInfo. The four string fields drive toMemberInfo, equals and hashCode alike. Equal members
 * hash alike only while equals and hashCode read the same set of fields.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.MemberInfoImpl;

import java.io.Serializable;

public class Member implements Serializable {

    private String userId;
    private String name;
    private String portraits;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraits() {
        return portraits;
    }

    public void setPortraits(String portraits) {
        this.portraits = portraits;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Builds a new MemberInfoImpl on each call. portraits goes into the avatar field and the other
     * three fields keep their names, so setters called on this Member afterwards leave the
     * returned object unchanged.
     */
    public MemberInfo toMemberInfo() {
        MemberInfoImpl memberInfo = new MemberInfoImpl();
        memberInfo.setAvatar(this.getPortraits());
        memberInfo.setUserId(this.getUserId());
        memberInfo.setName(this.getName());
        memberInfo.setMobile(this.getMobile());
        return memberInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Any non-Member argument yields false. Members match only when all four fields compare
        // equal through UpBaseHelper.equals.
        if(obj != null && obj instanceof Member) {
            Member target = (Member) obj;
            return UpBaseHelper.equals(this.userId, target.userId)
                    && UpBaseHelper.equals(this.name, target.name)
                    && UpBaseHelper.equals(this.portraits, target.portraits)
                    && UpBaseHelper.equals(this.mobile, target.mobile);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order as hash*31 + field hash, and int overflow wraps. With
        // every field null the result is 17, and with only userId "a" it is 17*31+97 = 624.
        int hash = 17;
        hash = this.calculateHashCode(hash, this.userId);
        hash = this.calculateHashCode(hash, this.name);
        hash = this.calculateHashCode(hash, this.portraits);
        hash = this.calculateHashCode(hash, this.mobile);
        return hash;
    }

    private int calculateHashCode(int hash, Object value) {
        // A null field adds nothing, not even the multiply by 31. So userId "a" with name null and
        // userId null with name "a" both hash to 624.
        if(value == null) {
            return hash;
        }
        hash = hash * 31 + value.hashCode();
        return hash;
    }

}
