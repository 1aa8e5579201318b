/*
 * Subclasses bind getInfoAdapter to their list and fill it, and this base reacts to the row
 * buttons. A button press starts a manager task and stores its id in the row item. The task's
 * progress listener and RowCallback then update that same item and redraw its row. Every redraw
 * goes through refresh, which posts to the activity's main thread so that callbacks from any
 * thread can touch the adapter. It finds the row again in the adapter's current data.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;

/**
 * Base of the debug tabs: the resource manager, the shared result list whose row buttons install,
 * upgrade, cancel and delete, a loading dialog and toasts.
 */
public abstract class UpResourceBaseFragment extends Fragment {

    /**
     * Created lazily by getInfoAdapter, so the click listener is attached once per fragment
     * instance.
     */
    private UpResourceInfoAdapter infoAdapter;
    /**
     * Created on the first show and reused afterwards; hideLoadingIndicator before any show does
     * nothing.
     */
    private UpResourceLoadingDialog loadingDialog;

    protected UpResourceManager getResourceManager() {
        return UpResourceInjection.provideManager();
    }

    protected UpResourceInfoAdapter getInfoAdapter() {
        if (infoAdapter == null) {
            infoAdapter = new UpResourceInfoAdapter(new ArrayList<>());
            infoAdapter.setOnItemChildClickListener(this::onItemChildClick);
        }
        return infoAdapter;
    }

    /**
     * The spinner holds type texts; an unknown text gives null.
     */
    protected UpResourceType getSelectResType(Spinner spinner) {
        // An empty spinner has no selected item, and that also gives null.
        Object item = spinner.getSelectedItem();
        return item == null ? null : UpResourceType.fromText(item.toString());
    }

    protected void showLoadingIndicator() {
        if (loadingDialog == null) {
            loadingDialog = new UpResourceLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    protected void hideLoadingIndicator() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        UpResourceToastMaker.showToast(getContext(), message);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter's click; a position with no item is ignored.
        UpResourceInfoAdapter.ResourceItem item = getInfoAdapter().getItem(position);
        if (item == null) {
            return;
        }
        int id = view.getId();
        // The install and upgrade buttons both call install with the row's current info and the
        // same listener.
        if (id == R.id.upresource_btn_install || id == R.id.upresource_btn_upgrade) {
            // The returned task id is kept in the item so the cancel button can reach this task.
            // RowCallback sets it back to null when the result arrives.
            item.setTaskId(getResourceManager().install(item.getInfo(), new RowCallback(item), new UpResourceListener() {
                @Override
                public void onProgressChanged(UpResourceInfo info, String progressType, int progress) {
                    // Every progress report overwrites the row's stage name and progress value
                    // before the redraw.
                    item.setTaskName(progressType);
                    item.setProgress(progress);
                    refresh(item);
                }
            }));
        } else if (id == R.id.upresource_btn_delete) {
            item.setTaskId(getResourceManager().uninstall(item.getInfo(), new RowCallback(item)));
        } else if (id == R.id.upresource_btn_cancel) {
            // The id is left unchanged here; only RowCallback.onResult resets it.
            getResourceManager().cancel(item.getTaskId());
        }
        // Redraws at once so the row shows the changed item before any callback arrives.
        refresh(item);
    }

    private void refresh(UpResourceInfoAdapter.ResourceItem item) {
        // Without an attached activity the redraw is dropped, but the item keeps its new values
        // for the next one.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // indexOf runs at redraw time because replaceInfo may have moved or removed the item.
            // A result of -1 means the item is gone and nothing is redrawn.
            int position = getInfoAdapter().getData().indexOf(item);
            if (position >= 0) {
                getInfoAdapter().notifyItemChanged(position);
            }
        });
    }

    private class RowCallback implements UpResourceCallback {
        private final UpResourceInfoAdapter.ResourceItem item;

        RowCallback(UpResourceInfoAdapter.ResourceItem item) {
            this.item = item;
        }

        @Override
        public void onPrompt(UpResourcePrompter.PromptAction action) {
            // Every prompt is resumed at once, so these debug tasks never wait for the user.
            action.resume();
        }

        @Override
        public void onResult(UpResourceResult<UpResourceInfo> result) {
            // Clearing the id marks the row as idle before it is redrawn.
            item.setTaskId(null);
            // When the result carries an info, it replaces the row's info so the row shows the
            // state after the task.
            if (result.getExtraData() != null) {
                item.setInfo(result.getExtraData());
            }
            // The toast joins the error code and the extra info with one space.
            showToast(result.getErrorCode() + " " + result.getExtraInfo());
            refresh(item);
        }
    }
}
