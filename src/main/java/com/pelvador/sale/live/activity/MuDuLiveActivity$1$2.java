/*
 * Callback for the MQTT unsubscribe that the network listener starts after the network returns.
 * Either outcome shows the matching status text in tvCollectStatus and then subscribes again to
 * the room topic, built as Const.EV.getTopic() followed by mRoomId, so the room is resubscribed
 * whether or not the unsubscribe worked.
 */
package com.pelvador.sale.live.activity;

import com.pelvador.sale.Const;
import com.pelvador.sale.utils.log.LogUtils;
import com.pelvador.sale.utils.mqtt.MQStatus;
import com.pelvador.sale.utils.mqtt.MQTTUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MuDuLiveActivity$1$2 implements IMqttActionListener {
    final MuDuLiveActivity$1 listener;

    MuDuLiveActivity$1$2(MuDuLiveActivity$1 listener) {
        this.listener = listener;
    }

    public void onFailure(IMqttToken token, Throwable throwable) {
        LogUtils.i("MQtt", "取消订阅失败");
        this.listener.outerActivity.tvCollectStatus.setText(MQStatus.MQ_UN_SUBSCRIBE_FAIL.getStatusStr());
        MQTTUtil.getInstance().subscribeTopic((new StringBuilder()).append(Const.EV.getTopic()).append(this.listener.outerActivity.mRoomId).toString());
    }

    /**
     * The topic string must match the one the listener passed to unsubscribe, or the room would be
     * resubscribed on a different topic.
     */
    public void onSuccess(IMqttToken token) {
        LogUtils.i("MQtt", "取消订阅成功");
        this.listener.outerActivity.tvCollectStatus.setText(MQStatus.MQ_UN_SUBSCRIBE_SUCCESS.getStatusStr());
        MQTTUtil.getInstance().subscribeTopic((new StringBuilder()).append(Const.EV.getTopic()).append(this.listener.outerActivity.mRoomId).toString());
    }
}
