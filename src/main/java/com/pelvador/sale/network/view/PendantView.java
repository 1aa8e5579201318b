/*
 * Receives the room's pendants as a list of PendantResponse.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.PendantResponse;

import java.util.List;

public interface PendantView {
    void getPendant(List<PendantResponse> pendantResponses);
}
