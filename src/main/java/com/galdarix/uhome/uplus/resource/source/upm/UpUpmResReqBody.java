/*
 * The constructor fixes the resource type, and setResList attaches the per-resource entries, each
 * a ResReq filled through its two setters. resList stays null until setResList runs. toString
 * nests each entry's own text; one resource a with no installed version gives
 * resList=[ResReq{name='a', version=''}].
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import java.util.List;

/**
 * Request body of the UPM resource list and status queries: the resource type text and one
 * name/version entry per resource asked about (an empty version when none is installed).
 */
public class UpUpmResReqBody {
    private String resType;
    private List<ResReq> resList;

    public UpUpmResReqBody(String resType) {
        this.resType = resType;
    }

    /**
     * The caller's list is kept by reference and not copied.
     */
    public void setResList(List<ResReq> resList) {
        this.resList = resList;
    }

    @Override
    public String toString() {
        return "UpUpmResReqBody{resType='" + resType + '\'' + ", resList=" + resList + '}';
    }

    public static class ResReq {
        private String name;
        private String version;

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "ResReq{name='" + name + '\'' + ", version='" + version + '\'' + '}';
        }
    }
}
