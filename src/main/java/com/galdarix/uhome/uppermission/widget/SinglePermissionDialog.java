/*
 * A dialog that asks for a single denied permission and shows its title and description from
 * SingleDocManager. update reads only the first disallowed group of the request, fills the texts
 * and sends a show trace. It relies on onCreate having bound the views; otherwise the setters only
 * log. A button click dismisses the dialog, calls the DialogClickListener and sends a click trace
 * named by the displayed title. The trace filter is that title on agree and the disagree value on
 * cancel.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

public class SinglePermissionDialog extends PermissionDialog implements View.OnClickListener {

    private final Context context;

    private TextView tvTitle;
    private TextView tvDescription;
    private Button btnCancel;
    private Button btnAgree;

    private DialogClickListener dialogClickListener;

    public SinglePermissionDialog(Context context) {
        super(context, R.style.UpPermissionDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_single);
        rootView = findViewById(R.id.root_view);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_msg);
        btnCancel = findViewById(R.id.btn_cancel);
        btnAgree = findViewById(R.id.btn_agree);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        // The root view calls back only on an orientation change, and the base class then resizes
        // the window to the new display width.
        rootView.setConfigChangeListener(() -> {
            UpPermissionLog.logger().debug("single dialog onConfigChange");
            SinglePermissionDialog.super.onConfigurationChanged();
        });
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO autotrack SDK before the click is handled.
        ViewClickInjector.viewOnClick(this, v);
        // The dialog is dismissed before the listener is called, so the callback runs with the
        // dialog already closed.
        dismiss();
        if (null != dialogClickListener) {
            String clickBtnText;
            String filter;
            // Any view other than the cancel button is treated as agree.
            if (v.getId() == R.id.btn_cancel) {
                dialogClickListener.onCancelClick();
                clickBtnText = btnCancel.getText().toString();
                filter = VALUE_TRACE_DISAGREE;
            } else {
                dialogClickListener.onAgreeClick();
                clickBtnText = btnAgree.getText().toString();
                // The filter on agree is the displayed title, read from the view, so it reflects
                // the latest setTitle.
                filter = tvTitle.getText().toString();
            }
            // The permission name is the displayed title, and the multi flag is false for this
            // dialog.
            dialogClickTrace(tvTitle.getText().toString(), clickBtnText, filter, false);
        } else {
            UpPermissionLog.logger().debug("single dialog dialogClickListener is null so do not response click");
        }
    }

    public void setTitle(String title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        } else {
            UpPermissionLog.logger().error("single dialog set title tvTitle is null!");
        }
    }

    public void setDescription(String message) {
        if (null != tvDescription) {
            tvDescription.setText(message);
        } else {
            UpPermissionLog.logger().error("single dialog set description etDescription is null!");
        }
    }

    public void setCancelText(String cancelText) {
        if (null != btnCancel) {
            btnCancel.setText(cancelText);
        } else {
            UpPermissionLog.logger().error("single dialog set cancel btnCancel is null!");
        }
    }

    /**
     * Color.parseColor throws on a string it cannot parse; the error is printed and the button
     * keeps its previous text color.
     */
    public void setAgreeTextColor(String color) {
        if (null != btnAgree) {
            try {
                btnAgree.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UpPermissionLog.logger().error("single dialog set agree color btnAgree is null!");
        }
    }

    public void setAgreeText(String text) {
        if (null != btnAgree) {
            btnAgree.setText(text);
        } else {
            UpPermissionLog.logger().error("single dialog set agree btnAgree is null!");
        }
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * Fills the title, description and button texts from the first disallowed permission, then
     * sends the show trace.
     */
    public void update(PermissionRequest request) {
        SingleDocManager manager = SingleDocManager.getInstance();
        // Only the first group is used, and the request must hold at least one; get(0) throws on
        // an empty list.
        Permission permission = request.getDisAllowGroup().get(0);
        String title = manager.getPermissionTitle(permission);
        setTitle(title);
        String content = manager.getPermissionContent(permission);
        setDescription(content);
        setAgreeTextColor(manager.getAgreeTextColor());
        setCancelText(context.getString(R.string.per_btn_cancel));
        setAgreeText(context.getString(R.string.per_btn_open));
        // The show trace uses the fetched title and content even if the views were not yet bound
        // to display them.
        dialogShowTrace(title, content, false);
    }
}
