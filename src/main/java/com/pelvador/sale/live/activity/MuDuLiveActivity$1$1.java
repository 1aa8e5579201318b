/*
 * Runnable that the network listener posts with a one second delay; when run it asks
 * getLiveNumImpl for the live status of the room held in mRoomId at that moment.
 */
package com.pelvador.sale.live.activity;

class MuDuLiveActivity$1$1 implements Runnable {
    final MuDuLiveActivity$1 listener;

    MuDuLiveActivity$1$1(MuDuLiveActivity$1 listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.outerActivity.getLiveNumImpl.getLiveStatus(ParamsUtils.liveInfoParams(this.listener.outerActivity.mRoomId), this.listener.outerActivity.mContext);
    }
}
