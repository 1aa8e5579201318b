/*
 * FloatView implements this; FloatWindowManager hands it out so callers can move the room's player
 * in and out without window details.
 */
package com.pelvador.sale.utils.floatwindow.float_view;

import android.view.View;

/**
 * The float window's content: it holds the room's player while the user is on another page.
 */
public interface IFloatView {
    void addPlayView(View playView);

    void removePlayView();

    void pausePlayView();

    void startPlayView();

    void setFloatViewListener(FloatViewListener listener);
}
