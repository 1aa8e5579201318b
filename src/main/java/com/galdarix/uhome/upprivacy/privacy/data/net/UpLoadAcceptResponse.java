package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 上传用户协议返回
 */
public class UpLoadAcceptResponse extends CommonResponse {
}
