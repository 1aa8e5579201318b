/*
 * Binds one permission per row: onBindViewHolder asks the MultiDocManager singleton for the row's
 * icon, title and description and sets a row click that flips the check box and then tells the
 * listener. The adapter keeps the caller's list and one optional listener; it holds no checked
 * state of its own, so the check boxes in the views are the only record of what was toggled.
 */
package com.galdarix.uhome.uppermission.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.MultiDocManager;
import com.galdarix.uhome.uppermission.config.TipData;

import java.util.List;

/**
 * Rows of MultiPermissionDialog: icon, title and description of each permission from the
 * "Permissions" config, with a check box that starts checked and toggles on click.
 */
public class MultiItemAdapter extends RecyclerView.Adapter<MultiItemAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<Permission> permissions;
    /**
     * May be null or set at any time; the click handler reads it when the click happens, so rows
     * bound earlier still reach a listener set later.
     */
    private OnItemClickListener onItemClickListener;

    public MultiItemAdapter(Context context, List<Permission> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.permission_dialog_multi_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MultiDocManager manager = MultiDocManager.getInstance();
        Permission permission = permissions.get(position);
        int icon = manager.getPermissionIcon(permission);
        // The default id means no icon is configured; the image view is then left as it was.
        if (icon != TipData.DEFAULT_DRAWABLE_ID) {
            holder.ivIcon.setImageResource(icon);
        }
        holder.tvTitle.setText(manager.getPermissionTitle(permission));
        holder.tvDescription.setText(manager.getPermissionDescription(permission));
        holder.itemView.setOnClickListener(v -> {
            // Toggled before the listener runs, so the listener already sees the new checked
            // state.
            holder.cbSelect.toggle();
            if (onItemClickListener != null) {
                // Position is read at click time, so it follows later moves; it can be
                // RecyclerView.NO_POSITION (-1) once the row is gone.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return permissions == null ? 0 : permissions.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvDescription;
        final CheckBox cbSelect;

        ItemHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_permission_icon);
            tvTitle = itemView.findViewById(R.id.tv_permission_title);
            tvDescription = itemView.findViewById(R.id.tv_permission_desc);
            cbSelect = itemView.findViewById(R.id.cb_permission_select);
        }
    }
}
