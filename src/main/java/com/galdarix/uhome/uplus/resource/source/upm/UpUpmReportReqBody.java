/*
 * Carries the list of loaded-resource records sent as the body of UpUpmResApi.report; the setter
 * stores the list as given, and it stays null until set.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;

import java.util.List;

public class UpUpmReportReqBody {
    private List<UpResourceLoadedInfo> resourceList;

    public List<UpResourceLoadedInfo> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<UpResourceLoadedInfo> resourceList) {
        this.resourceList = resourceList;
    }
}
