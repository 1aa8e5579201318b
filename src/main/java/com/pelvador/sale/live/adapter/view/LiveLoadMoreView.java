/*
 * Gives the base class the load-more footer layout and the ids of its loading, failed and ended
 * views, and the base class switches between them. Each id must exist in that layout.
 */
package com.pelvador.sale.live.adapter.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.pelvador.sale.R;

/**
 * Load-more footer of the room's lists.
 */
public class LiveLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.sale_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
