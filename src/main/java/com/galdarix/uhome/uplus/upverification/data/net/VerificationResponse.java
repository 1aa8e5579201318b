/*
 * Login response: CommonResponse supplies the success flag, code and info, while data holds the
 * VerificationResult read by OneKeyLoginBusiness.
 */
package com.galdarix.uhome.uplus.upverification.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.upverification.domain.model.VerificationResult;

/**
 * Verification请求返回值
 */
public class VerificationResponse extends CommonResponse {
    /**
     * OneKeyLoginBusiness reads this only when isSuccess is true; toString prints only this field.
     */
    private VerificationResult data;

    public VerificationResult getData() {
        return data;
    }

    public void setData(VerificationResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VerificationResponse{" +
                "data=" + data +
                '}';
    }
}
