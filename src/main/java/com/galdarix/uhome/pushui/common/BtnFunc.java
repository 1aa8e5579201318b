package com.galdarix.uhome.pushui.common;

import android.content.Context;

import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * Callback run after a push button is handled; whichBtn carries the button's call id.
 */
public interface BtnFunc {
    /**
     * 执行按钮操作后的回调
     *
     * @param msg          消息体
     * @param dispatchData 上报消息体
     * @param whichBtn     点击的按钮
     */
    void execute(Context context, UpPushMessage msg, PushData dispatchData, int whichBtn);
}
