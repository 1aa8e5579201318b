/*
 * Holds the invite code, the member name and the yes-or-no answer for an invitation reply.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Answer to an invitation into a family.
 */
public class ReplyInvitationReqBody {

    private String inviteCode;

    private String memberName;

    /**
     * This is a primitive, so an answer left unset is false. It and inviteCode have setters but no
     * getters.
     */
    private boolean agree;

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
