/*
 * Immutable outcome of an upload as reported to callers, reusing the cloud API success code
 * "00000".
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * Result of UpResourceUploader: the code and info, and on success the resource id and URL.
 */
public class UploadResourceResponse {
    private final String retCode;
    private final String retInfo;
    private final String resourceId;
    private final String resourceUrl;

    /**
     * For outcomes without a resource: the id and URL stay null.
     */
    public UploadResourceResponse(String retCode, String retInfo) {
        this(retCode, retInfo, null, null);
    }

    public UploadResourceResponse(String retCode, String retInfo, String resourceId, String resourceUrl) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.resourceId = resourceId;
        this.resourceUrl = resourceUrl;
    }

    public boolean isSuccess() {
        // Exact match, so a null or differently padded retCode counts as failure even when
        // resourceId is set.
        return CommonResponse.SUCCESS_CODE.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
