/*
 * Callbacks of the room page for function switches, industry rank, task uploads and follow state.
 * Only noticeError carries no data, and other errors come through IBaseView.showError.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.network.response.LiveFunctionResponse;

import java.util.List;

public interface LiveView extends IBaseView {
    void setRoomSwitchList(List<LiveFunctionResponse> data);

    void setIndustryRank(IndustryRankResponse response);

    void uploadLookLiverTaskSuccess(String msg);

    void rankTaskSuccess(String msg);

    /** isClick: the answer to the user's follow tap, not a status query. */
    void noticeSuccess(boolean isCare, boolean isClick);

    void noticeError();
}
