package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Request to add a member to a family directly.
 */
public class AddFamilyMemberReqBody {
}
