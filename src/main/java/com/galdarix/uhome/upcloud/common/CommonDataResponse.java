/*
 * Reply shape for cloud APIs that return data next to retCode and retInfo; T is the payload type.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * {@link CommonResponse} with a data payload.
 */
public class CommonDataResponse<T> extends CommonResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes data, so the payload's own toString is printed too.
        return getClass().getSimpleName() + "{retCode='" + getRetCode() + "', retInfo='" + getRetInfo() + "', data=" + data + '}';
    }
}
