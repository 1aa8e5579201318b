/*
 * Request body that asks the resource service for an upload URL; Gson writes resourceType under
 * "type", the extension under "ext", and userId under its own name.
 */
package com.galdarix.uhome.upcloud.helper;

import com.google.gson.annotations.SerializedName;

public class ApplyResourceUrlRequest {
    private final String userId;
    @SerializedName(value = "type")
    private final String resourceType;
    /**
     * Holds the extension without its dot, for example "txt", or an empty string when the file
     * name has no dot.
     */
    @SerializedName(value="ext")
    private final String resourceFileExtendedName;

    public ApplyResourceUrlRequest(String userId, String resourceType, String resourceFileExtendedName) {
        this.userId = userId;
        this.resourceType = resourceType;
        this.resourceFileExtendedName = resourceFileExtendedName;
    }

    public String getUserId() {
        return userId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceFileExtendedName() {
        return resourceFileExtendedName;
    }
}
