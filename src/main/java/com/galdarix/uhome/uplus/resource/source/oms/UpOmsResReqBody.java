/*
 * Only resType is required, and the constructor sets it. name and localCode are optional and stay
 * null until their setters run, so one instance can ask for a whole type or a single named
 * resource.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

/**
 * Request body of the OMS normal resource lists: the resource type text, optionally one name and
 * the local (city) code.
 */
public class UpOmsResReqBody {
    private String resType;
    private String name;
    private String localCode;

    public UpOmsResReqBody(String resType) {
        this.resType = resType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }

    @Override
    public String toString() {
        return "UpOmsResReqBody{" +
                "resType='" + resType + '\'' +
                ", name='" + name + '\'' +
                ", localCode='" + localCode + '\'' +
                '}';
    }
}
