/*
 * Sets per-item offsets from two pixel values fixed at construction: top applies only to the first
 * item, and space goes under every item.
 */
package com.pelvador.sale.live.adapter.decortion;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Cards of a vertical list: top space above the first card, space below each.
 */
public class DiscountSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int space;

    public DiscountSpaceItemDecoration(int top, int space) {
        this.top = top;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: top 12 and space 8 give the first card 12 above and 8 below, and later cards 0
        // above and 8 below. The gap between two cards is therefore 8.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? top : 0;
        outRect.bottom = space;
    }
}
