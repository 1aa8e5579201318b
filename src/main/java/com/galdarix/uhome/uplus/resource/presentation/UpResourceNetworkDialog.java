/*
 * A modal prompt that wraps a `UpResourcePrompter.PromptAction`. `setup` stores the action and
 * chooses a message from the action's name. The Cancel and Resume buttons call the matching method
 * on that action and then dismiss the dialog. `setup` must run before either button is pressed,
 * because both listeners call methods on the stored action.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;

public class UpResourceNetworkDialog extends AppCompatDialog {
    private UpResourcePrompter.PromptAction action;
    private TextView tvText;

    UpResourceNetworkDialog(Context context) {
        super(context, R.style.UpResourceDialog);
        setContentView(R.layout.upresource_dialog_network);
        tvText = findViewById(R.id.upresource_tv_text);
        findViewById(R.id.upresource_btn_cancel).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            action.cancel();
            dismiss();
        });
        findViewById(R.id.upresource_btn_resume).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            action.resume();
            dismiss();
        });
        // Only the two buttons close the dialog, so one of `cancel` or `resume` is called before
        // it goes away.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setup(UpResourcePrompter.PromptAction action) {
        this.action = action;
        String message = null;

        // "no_connection" asks the user to turn on the network and press continue.
        // "network_type_mismatch" asks whether to continue downloading. Any other name leaves the
        // message null.
        switch (action.getName()) {
            case "no_connection":
                message = "无网络连接，请打开网络后点击继续";
                break;

            case "network_type_mismatch":
                message = "网络类型错误，是否继续下载？";
                break;
        }

        tvText.setText(message);
    }
}
