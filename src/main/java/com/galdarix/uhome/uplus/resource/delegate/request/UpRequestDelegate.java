/*
 * Declares one operation that fetches a list of resource infos matching a condition, passing a
 * callback and a refresh flag to the implementer.
 */
package com.galdarix.uhome.uplus.resource.delegate.request;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public interface UpRequestDelegate {

    List<UpResourceInfo> requestResourceList(UpResourceCondition condition, UpResourceListCallback callback, boolean refresh);
}
