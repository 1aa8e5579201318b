/*
 * Focuses an EditText and asks the input method service to show the soft keyboard for it, or flips
 * the keyboard between shown and hidden. Both methods look the service up from the given Context
 * on each call and do nothing when it is absent.
 */
package com.pelvador.sale.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard: open it for a field, or toggle it.
 */
public class KeyBoardUtils {

    public static void openKeyboard(EditText editText, Context context) {
        if (editText == null) {
            return;
        }
        // The focusable flags are set first so that requestFocus can succeed on a field that was
        // made unfocusable; showSoftInput acts only on a view that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
