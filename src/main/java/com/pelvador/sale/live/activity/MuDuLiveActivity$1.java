/*
 * Reacts to network changes for the live room activity. When mobile data or Wi-Fi returns it
 * resets viewLinkCount, hides the end view, then either re-queries the live status or restarts the
 * video, reconnects the comment link and, one second later, refreshes the MQTT subscription. When
 * the network is lost it pauses non-live playback, hides the video unless the float window shows,
 * clears the background and shows the end view. It reads and writes the activity's fields and the
 * static mVideoView directly.
 */
package com.pelvador.sale.live.activity;

import android.os.Handler;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.Const;
import com.pelvador.sale.R;
import com.pelvador.sale.constant.LiveStatus;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;
import com.pelvador.sale.utils.log.LogUtils;
import com.pelvador.sale.utils.mqtt.MQTTUtil;
import com.pelvador.sale.utils.net.NetBroadcastReceiver;
import com.pelvador.sale.utils.net.NetUtil;

import org.eclipse.paho.client.mqttv3.MqttException;

class MuDuLiveActivity$1 implements NetBroadcastReceiver.NetChangeListener {
    final MuDuLiveActivity outerActivity;

    MuDuLiveActivity$1(MuDuLiveActivity activity) {
        this.outerActivity = activity;
    }

    public void onChangeListener(int netState) {
        if (netState != NetUtil.NETWORK_NONE) {
            // Any state other than none, mobile or Wi-Fi returns at once, with nothing reset.
            if (netState != NetUtil.NETWORK_MOBILE && netState != NetUtil.NETWORK_WIFI) {
                return;
            }
            LogUtils.e((new StringBuilder()).append("isResume:isFlow:").append(FloatWindowUtils.getInstance().isShow).append("--endFlag:").append(this.outerActivity.endFlag).toString());
            this.outerActivity.viewLinkCount = 0;
            this.outerActivity.mMuduActivityView.hideLiveEnd();
            // With endFlag set, the status query waits one second in $1$1; otherwise only a video
            // that exists and is not playing is restarted.
            if (this.outerActivity.endFlag) {
                (new Handler()).postDelayed(new MuDuLiveActivity$1$1(this), 1000L);
            } else if (MuDuLiveActivity.mVideoView != null && !MuDuLiveActivity.mVideoView.isPlaying()) {
                // resume() is called only for a live broadcast, start() then runs for every
                // status, and only playback status sets the play button to its playing drawable.
                if (this.outerActivity.broadcastStatus == LiveStatus.STATUS_LIVING.getStatus()) {
                    MuDuLiveActivity.mVideoView.resume();
                }
                MuDuLiveActivity.mVideoView.start();
                if (this.outerActivity.broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
                    this.outerActivity.ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_playing);
                }
                MuDuLiveActivity.mVideoView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) MuDuLiveActivity.mVideoView, View.VISIBLE);
                // Landscape clears the background by passing an empty string; portrait restores
                // the saved background.
                if (this.outerActivity.mMuduActivityView.isLandScape()) {
                    this.outerActivity.initBackground("");
                } else {
                    this.outerActivity.initBackground(this.outerActivity.background);
                }
            }
            // The comment link is rebuilt only when a commenter exists and imConnectStatus says it
            // is down.
            if (this.outerActivity.commenter != null && !this.outerActivity.imConnectStatus) {
                this.outerActivity.reconnectComment();
            }
            // The MQTT step needs a client, an activity not yet destroyed and isMqLost set; the
            // client is checked again inside the delayed task.
            if (MQTTUtil.getInstance().mqttAndroidClient != null && !this.outerActivity.isDestroyed() && this.outerActivity.isMqLost) {
                (new Handler()).postDelayed(() -> {
                    try {
                        // A connected client unsubscribes from the room topic and $1$2
                        // resubscribes on either result; a client that is not connected calls
                        // collectMq instead.
                        if (MQTTUtil.getInstance().mqttAndroidClient != null && MQTTUtil.getInstance().mqttAndroidClient.isConnected()) {
                            MQTTUtil.getInstance().mqttAndroidClient.unsubscribe(Const.EV.getTopic() + this.outerActivity.mRoomId, null, new MuDuLiveActivity$1$2(this));
                        } else if (MQTTUtil.getInstance().mqttAndroidClient != null && !MQTTUtil.getInstance().mqttAndroidClient.isConnected()) {
                            MQTTUtil.getInstance().collectMq();
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }, 1000L);
            }
        } else {
            if (MuDuLiveActivity.mVideoView != null && MuDuLiveActivity.mVideoView.isPlaying()) {
                // On loss a live stream is not paused, only other statuses are; the video is
                // hidden only when the float window is not showing.
                if (this.outerActivity.broadcastStatus != LiveStatus.STATUS_LIVING.getStatus()) {
                    MuDuLiveActivity.mVideoView.pause();
                }
                if (!FloatWindowUtils.getInstance().isShow) {
                    MuDuLiveActivity.mVideoView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility((View) MuDuLiveActivity.mVideoView, View.INVISIBLE);
                }
            }
            this.outerActivity.initBackground("");
            this.outerActivity.mMuduActivityView.showLiveEnd(false);
        }
    }

    /**
     * Copies the receiver's registration result into the activity's registered field.
     */
    public void onRegisterResult(boolean registered) {
        this.outerActivity.registered = registered;
    }
}
