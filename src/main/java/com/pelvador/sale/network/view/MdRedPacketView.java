/*
 * Reports a red packet with an isMq flag, the case with no packet, or the result of opening one.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.network.response.RedPacketResultInfo;

public interface MdRedPacketView {
    void getRedPacket(RedPacketInfo redPacketInfo, boolean isMq);

    void noGetRedPacket();

    void setOpenResult(RedPacketResultInfo resultInfo);
}
