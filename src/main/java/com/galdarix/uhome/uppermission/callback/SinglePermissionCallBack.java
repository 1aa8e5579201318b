package com.galdarix.uhome.uppermission.callback;

import com.galdarix.uhome.uppermission.error.PermissionError;

/**
 * Result of a request for one permission, reported as one granted flag.
 */
public interface SinglePermissionCallBack {

    /**
     * 申请结果回调
     * @param isGranted 是否已授予权限
     */
    void onResult(boolean isGranted);

    /**
     * 申请失败回调
     * @param error 申请过程异常错误
     */
    void onError(PermissionError error);
}
