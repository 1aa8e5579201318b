/*
 * Request body that lists resources by name, version and type, using plain getters and setters
 * with no checks; the outer list and every ResInfo field stay null until set.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import java.util.List;

public class UpUpmTouchReqBody {
    private List<ResInfo> resourceList;

    public List<ResInfo> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ResInfo> resourceList) {
        this.resourceList = resourceList;
    }


    /**
     * Static nested class, so entries can be built without an outer body; each entry describes one
     * resource in resourceList.
     */
    public static class ResInfo {
        private String name;
        private String resVersion;
        private String resType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResVersion() {
            return resVersion;
        }

        public void setResVersion(String resVersion) {
            this.resVersion = resVersion;
        }

        public String getResType() {
            return resType;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }
    }
}
