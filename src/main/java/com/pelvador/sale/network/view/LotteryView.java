/*
 * Receives one lottery result to show, as LotteryMuduResponse.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.LotteryMuduResponse;

public interface LotteryView {
    void showLottery(LotteryMuduResponse lotteryMuduResponse);
}
