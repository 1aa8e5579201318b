/*
 * Centered dialog that shows a fixed loading layout, set once when the dialog is created; it keeps
 * no state and takes no callbacks.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseCenterDialog;

/**
 * 加载框
 */
public class HaierLoadingDialog extends BaseCenterDialog {


    public HaierLoadingDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_item_loading_dialog);
    }
}
