/*
 * Both calls come from FloatView's click listeners.
 */
package com.pelvador.sale.utils.floatwindow.float_view;

/**
 * Taps on the float window: its close button, or the window itself (back to the room).
 */
public interface FloatViewListener {
    void onClose();

    void onClick();
}
