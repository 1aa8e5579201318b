/*
 * Declares the digest and signature operations that UpSignaturePlugin implements; each one reports
 * its String result through an UpBaseCallback. Because it extends UpPluginErrors.ExtraCode, that
 * interface's members are inherited by every implementation.
 */
package com.galdarix.uhome.uplus.plugins.signature;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;

public interface UpSignaturePluginDelegate extends UpPluginErrors.ExtraCode {
    /**
     * md5 摘要
     */
    void md5(String data, UpBaseCallback<String> callback);

    /**
     * sha256 摘要
     */
    void sha256(String data, UpBaseCallback<String> callback);

    /**
     * 自定义 sha256 算法，移动生活定义
     */
    void upSha256(UpSigner upSigner, UpBaseCallback<String> callback);

    /**
     * 自定义 md5 算法，移动生活定义
     */
    void upMd5(UpSigner upSigner, UpBaseCallback<String> callback);

    /**
     * 不规定摘要算法，获取移动生活签名
     */
    void getUpSignature(UpSigner upSigner, UpBaseCallback<String> callback);

    /**
     * 根据 encType 獲取 签名
     */
    void getSpecialSign(String encType, String encData, UpBaseCallback<String> callback);
}
