/*
 * Binds resource rows, each a `ResourceItem` pairing an `UpResourceInfo` with optional task state:
 * a task id, a task name and a progress value. Two flags, whether the info's path is non-blank and
 * whether the item's task id is non-blank, decide the name colour, which of the four buttons are
 * enabled, and whether the progress bar shows. Button taps are registered as child clicks on the
 * `BaseQuickAdapter`, so a listener attached to the adapter elsewhere receives them. `replaceInfo`
 * rebuilds every item from plain infos, so any task id or progress held in the old items is not
 * carried over.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UpResourceInfoAdapter extends BaseQuickAdapter<UpResourceInfoAdapter.ResourceItem, BaseViewHolder> {

    /**
     * The constructor is package-private, so only classes in this package create the adapter.
     */
    UpResourceInfoAdapter(List<ResourceItem> data) {
        super(R.layout.upresource_item_resource_info, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResourceItem item) {
        UpResourceInfo info = item.getInfo();
        holder.setText(R.id.upresource_tv_name, info.getName());
        holder.setText(R.id.upresource_tv_type, info.getType());
        holder.setText(R.id.upresource_tv_version, info.getVersion());

        boolean notBlankPath = UpResourceHelper.isNotBlank(info.getPath());
        boolean notBlankTaskId = UpResourceHelper.isNotBlank(item.taskId);

        // Rows with a non-blank path draw their name in a non-black colour; all other rows use
        // opaque black.
        holder.setTextColor(R.id.upresource_tv_name, notBlankPath ? 0xFF3F51B5 : 0xFF000000);

        Button btnInstall = holder.getView(R.id.upresource_btn_install);
        Button btnUpgrade = holder.getView(R.id.upresource_btn_upgrade);
        Button btnCancel = holder.getView(R.id.upresource_btn_cancel);
        Button btnDelete = holder.getView(R.id.upresource_btn_delete);
        ProgressBar pbProgress = holder.getView(R.id.upresource_pb_progress);

        // With a task id, only Cancel is enabled. Without one, Install is enabled when the path is
        // blank, and Upgrade and Delete when it is not. For example, path "a/b" with a null task
        // id enables Upgrade and Delete and disables Install and Cancel.
        btnInstall.setEnabled(!notBlankTaskId && !notBlankPath);
        btnUpgrade.setEnabled(!notBlankTaskId && notBlankPath);
        btnDelete.setEnabled(!notBlankTaskId && notBlankPath);
        btnCancel.setEnabled(notBlankTaskId);

        // These registrations run on every bind, so recycled holders keep routing each button id
        // to the adapter's child click listener.
        holder.addOnClickListener(R.id.upresource_btn_install);
        holder.addOnClickListener(R.id.upresource_btn_upgrade);
        holder.addOnClickListener(R.id.upresource_btn_cancel);
        holder.addOnClickListener(R.id.upresource_btn_delete);

        // The bar is hidden when no task is set. When it is shown, it takes the item's current
        // progress value.
        if (!notBlankTaskId) {
            pbProgress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pbProgress, View.GONE);

        } else {
            pbProgress.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(pbProgress, View.VISIBLE);
            pbProgress.setProgress(item.progress);
        }
    }

    /**
     * A null or empty collection becomes an empty list. Otherwise each info is wrapped in a fresh
     * `ResourceItem` whose task id is null and progress is 0, so every row is rebound in the
     * no-task state.
     */
    public void replaceInfo(Collection<UpResourceInfo> infoCollection) {
        List<ResourceItem> data;

        if (infoCollection != null && !infoCollection.isEmpty()) {
            data = new ArrayList<>(infoCollection.size());

            for (UpResourceInfo info : infoCollection) {
                data.add(new ResourceItem(info));
            }

        } else {
            data = Collections.emptyList();
        }

        replaceData(data);
    }

    /**
     * This is a mutable row holder. A non-blank `taskId` switches the row into task mode in
     * `convert`, and `progress` feeds the `ProgressBar`.
     */
    public static class ResourceItem {
        private UpResourceInfo info;
        private String taskId;
        private String taskName;
        private int progress;

        public ResourceItem(UpResourceInfo info) {
            this.info = info;
        }

        public UpResourceInfo getInfo() {
            return info;
        }

        public void setInfo(UpResourceInfo info) {
            this.info = info;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

}
