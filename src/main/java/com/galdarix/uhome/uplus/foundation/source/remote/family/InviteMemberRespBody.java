package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * Reply to an invitation.
 */
public class InviteMemberRespBody extends CommonResponse {
}
