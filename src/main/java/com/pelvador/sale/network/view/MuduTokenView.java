/*
 * Reports the end of a login with its result, or a failure with no details.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.MuduLoginResultResponse;

public interface MuduTokenView {
    void userLoginError();

    void userLoginFinish(MuduLoginResultResponse response);
}
