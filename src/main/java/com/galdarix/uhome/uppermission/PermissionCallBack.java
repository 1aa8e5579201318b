package com.galdarix.uhome.uppermission;

import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.List;

/**
 * Receives the outcome of a check or request: onResult for a completed decision, onError when the
 * request could not run at all.
 */
public interface PermissionCallBack {
    /**
     * 请求结果回调
     * @param isAllowed 所有请求权限是否全部允许
     * @param allowed 允许的权限集合
     * @param disAllowed 不允许的权限集合
     */
    void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed);

    /**
     * 请求过程异常
     * @param error 异常
     */
    void onError(PermissionError error);
}
