/*
 * Adds a fixed left gap to every item except the one at adapter position 0.
 */
package com.pelvador.sale.live.adapter.decortion;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the avatars of the horizontal top-fans row (none before the first).
 */
public class ActiveRankSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ActiveRankSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: space 8 gives left offsets 0, 8 and 8 for items 0, 1 and 2. A view with no
        // adapter position (-1) also gets 8.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
