/*
 * Chooses one resource info from a list of candidates for the caller.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public interface UpResourceSelector {
    UpResourceInfo selectFrom(List<UpResourceInfo> infoList);
}
