/*
 * Callbacks through which RedPacketDialog reports the user's taps back to the room.
 */
package com.pelvador.sale.live.widget.redpackets;

import com.pelvador.sale.live.widget.dialog.RedPacketDialog;

/**
 * Taps in the red packet dialog.
 */
public interface OnRedPacketCallback {
    void onRedPacketOpen(RedPacketDialog redPacketDialog);

    /** isGoToDiscount: the packet was opened (or can be), so no icon is needed any more. */
    void onRedPacketClose(boolean isGoToDiscount);

    /** A password packet: the password is to be sent in the chat. */
    void onCommandWord(RedPacketDialog redPacketDialog);

    void lookGif();
}
