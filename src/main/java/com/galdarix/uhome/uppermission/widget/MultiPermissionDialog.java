/*
 * A dialog that asks for several denied permissions at once and lets the user toggle each listed
 * permission before agreeing. update fills the texts from MultiDocManager and builds the list from
 * the request's disallowed groups. Every group starts out selected, and item clicks add or remove
 * groups from the selection. update expects onCreate to have bound the views, because it uses
 * recyclerView directly while the text setters only log when a view is missing. A button click
 * dismisses the dialog, notifies the DialogClickListener and sends a click trace; on agree, the
 * trace filter is the joined titles of the selected permissions.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.MultiDocManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.widget.adapter.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiPermissionDialog extends PermissionDialog implements View.OnClickListener, MultiItemAdapter.OnItemClickListener {

    private final Context context;

    private TextView tvTitle;
    private TextView tvContent;
    private RecyclerView recyclerView;
    private Button btnCancel;
    private Button btnAgree;

    private DialogClickListener dialogClickListener;
    /**
     * Disallowed permissions shown in the list, in adapter order; positions passed to onItemClick
     * index into this list.
     */
    private List<Permission> groupList;
    /**
     * The permissions the user keeps selected. It starts as a copy of groupList, so the shown list
     * is never changed by toggling, and the agree trace is built from it.
     */
    private List<Permission> selectGroupList;

    /**
     * Titles of every listed permission joined by TRACE_SPLIT. It is computed once in update and
     * reused as the permission name of the click trace.
     */
    private String traceTitleStr;

    public MultiPermissionDialog(Context context) {
        super(context, R.style.UpPermissionDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_multi);
        rootView = findViewById(R.id.root_view);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        recyclerView = findViewById(R.id.recyclerview);
        btnCancel = findViewById(R.id.btn_cancel);
        btnAgree = findViewById(R.id.btn_agree);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        // The root view calls back only on an orientation change, and the base class then
        // recomputes the window width for the new display.
        rootView.setConfigChangeListener(() -> {
            UpPermissionLog.logger().debug("multi dialog onConfigChange");
            MultiPermissionDialog.super.onConfigurationChanged();
        });
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO autotrack SDK before the click is handled.
        ViewClickInjector.viewOnClick(this, v);
        // The dialog is dismissed before the callback runs, so the listener acts after the dialog
        // has been closed.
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
                filter = getAgreePermissionStr();
            }
            dialogClickTrace(traceTitleStr, clickBtnText, filter, true);
        } else {
            UpPermissionLog.logger().debug("multi dialog dialogClickListener is null so do not response click");
        }
    }

    /**
     * Joins the titles of the selected permissions with TRACE_SPLIT, in their order in
     * selectGroupList. For example, with groupList [A, B, C], deselecting A and then reselecting
     * it gives [B, C, A] and produces "B!C!A" from their titles. An empty selection produces an
     * empty string.
     */
    private String getAgreePermissionStr() {
        MultiDocManager manager = MultiDocManager.getInstance();
        StringBuilder titleStr = new StringBuilder();
        for (int i = 0; i < selectGroupList.size(); i++) {
            titleStr.append(manager.getPermissionTitle(selectGroupList.get(i)));
            // The separator is placed only between titles, never after the last one.
            if (i != selectGroupList.size() - 1) {
                titleStr.append(TRACE_SPLIT);
            }
        }
        return titleStr.toString();
    }

    public void setTitle(String title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        } else {
            UpPermissionLog.logger().error("multi dialog set title tvTitle is null!");
        }
    }

    public void setContent(String content) {
        if (null != tvContent) {
            tvContent.setText(content);
        } else {
            UpPermissionLog.logger().error("multi dialog set title tvTitle is null!");
        }
    }

    public void setCancelText(String cancelText) {
        if (null != btnCancel) {
            btnCancel.setText(cancelText);
        } else {
            UpPermissionLog.logger().error("multi dialog set cancel btnCancel is null!");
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
            UpPermissionLog.logger().error("multi dialog set agree color btnAgree is null!");
        }
    }

    public void setAgreeText(String text) {
        if (null != btnAgree) {
            btnAgree.setText(text);
        } else {
            UpPermissionLog.logger().error("multi dialog set agree btnAgree is null!");
        }
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * Fills every text and rebuilds the list from the request, resets the selection to all groups,
     * then sends the show trace.
     */
    public void update(PermissionRequest request) {
        MultiDocManager manager = MultiDocManager.getInstance();
        setTitle(manager.getTitle());
        setContent(manager.getContent());
        setAgreeTextColor(manager.getAgreeTextColor());
        setCancelText(context.getString(R.string.per_btn_cancel));
        setAgreeText(context.getString(R.string.per_btn_open));

        groupList = request.getDisAllowGroup();
        selectGroupList = new ArrayList<>(groupList);
        UpPermissionLog.logger().debug("multi dialog update groupList is {}", groupList);
        // The adapter receives groupList itself, while the selection is tracked in the separate
        // copy.
        MultiItemAdapter adapter = new MultiItemAdapter(context, groupList);
        adapter.setOnItemClickListener(this);
        Decoration decoration = new Decoration(context, 1);
        decoration.setDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.divider)));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set, so the posted height check sees the new item count.
        autoHeightSetting();

        traceTitleStr = getTraceTitleStr();
        // The show trace for the multi dialog always has empty content; the name is the joined
        // titles.
        dialogShowTrace(traceTitleStr, "", true);
    }

    private String getTraceTitleStr() {
        MultiDocManager manager = MultiDocManager.getInstance();
        StringBuilder titleStr = new StringBuilder();
        for (int i = 0; i < groupList.size(); i++) {
            titleStr.append(manager.getPermissionTitle(groupList.get(i)));
            if (i != groupList.size() - 1) {
                titleStr.append(TRACE_SPLIT);
            }
        }
        return titleStr.toString();
    }

    /**
     * When there are more than two items, the list height is capped to the first two rows so the
     * rest scroll; for example, rows of 48 px and 52 px give a 100 px list. The work is posted so
     * the rows are laid out and their heights are known. The height stays unchanged when the list
     * has two or fewer items or when either of the first two children is not yet attached. The
     * cast requires the recycler view's parent to be a LinearLayout.
     */
    private void autoHeightSetting(){
        recyclerView.post(() -> {
            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 2) return;
            View childView = recyclerView.getChildAt(0);
            if(null == childView) return;
            View childView1 = recyclerView.getChildAt(1);
            if(null == childView1) return;
            int height = childView.getHeight() + childView1.getHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = height;
            recyclerView.setLayoutParams(params);
        });
    }

    @Override
    public void onItemClick(View view, int pos) {
        Permission permission = groupList.get(pos);
        if (selectGroupList.contains(permission)) {
            selectGroupList.remove(permission);
        } else {
            selectGroupList.add(permission);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and any changes they
     * make alter the selection.
     */
    public List<Permission> getSelectGroupList() {
        return selectGroupList;
    }
}
