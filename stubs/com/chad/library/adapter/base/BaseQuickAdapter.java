// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served on Maven Central):
// a RecyclerView adapter over a list, one layout per row, bound in convert(); an empty view when the
// list is empty, and a load-more footer that asks for the next page. Members the callers use only.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int EMPTY_VIEW = 0x00000555;
    public static final int LOADING_VIEW = 0x00000222;

    private final int layoutResId;
    protected List<T> mData;
    protected Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;
    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private boolean loadMoreEnable;
    private boolean loading;
    private int preLoadNumber = 1;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Unlike the library, where setNewData also turns load-more back on whenever a load-more
     * listener is set, this stub leaves loadMoreEnable as it was. A footer switched off by
     * setEnableLoadMore(false) or disableLoadMoreIfNotFullPage therefore stays off for the new
     * list.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> newData) {
        if (newData != mData) {
            mData = new ArrayList<>(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
        if (loadMoreView == null) {
            // The library's default footer is SimpleLoadMoreView, with loading, retry and end
            // views. This stub falls back to the bare LoadMoreView, whose footer row is an empty
            // FrameLayout and whose convert() shows nothing.
            loadMoreView = new LoadMoreView();
        }
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable && loadMoreListener != null;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = Math.max(1, preLoadNumber);
    }

    public void loadMoreComplete() {
        loading = false;
        setStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreEnd() {
        loading = false;
        setStatus(LoadMoreView.STATUS_END);
    }

    public void loadMoreFail() {
        loading = false;
        setStatus(LoadMoreView.STATUS_FAIL);
    }

    /** Turns load-more off when the rows the list has fit on the screen. */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        recyclerView.post(() -> {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null && manager.getChildCount() >= getItemCount()) {
                setEnableLoadMore(false);
            }
        });
    }

    private void setStatus(int status) {
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(status);
        }
        if (isLoadMoreEnable() && !mData.isEmpty()) {
            notifyItemChanged(mData.size());
        }
    }

    private boolean showEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    private boolean showLoadMore() {
        return isLoadMoreEnable() && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return 1;
        }
        return mData.size() + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return EMPTY_VIEW;
        }
        return position == mData.size() ? LOADING_VIEW : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            view = emptyLayout;
        } else if (viewType == LOADING_VIEW) {
            view = loadMoreView.createView(parent);
            view.setOnClickListener(v -> {
                if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(mData.size());
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        K holder = createHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    /** The row holder of the adapter's K: its (View) constructor, else a plain BaseViewHolder. */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        for (Class<?> type = getClass(); type != null && type != BaseQuickAdapter.class; type = type.getSuperclass()) {
            Type generic = type.getGenericSuperclass();
            if (generic instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) generic).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)
                            && argument != BaseViewHolder.class) {
                        try {
                            Constructor<?> constructor = ((Class<?>) argument).getDeclaredConstructor(View.class);
                            constructor.setAccessible(true);
                            return (K) constructor.newInstance(view);
                        } catch (ReflectiveOperationException e) {
                            // When the holder cannot be built by reflection, the library logs the
                            // error and falls back to a plain BaseViewHolder; this stub throws
                            // instead. It also looks only for a (View) constructor, while the
                            // library also accepts an inner class's (outer adapter, View) one.
                            throw new IllegalStateException("cannot create " + argument, e);
                        }
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            loadMoreView.convert(holder);
            autoLoadMore();
            return;
        }
        convert(holder, mData.get(position));
        if (position >= mData.size() - preLoadNumber) {
            autoLoadMore();
        }
    }

    private void autoLoadMore() {
        if (!showLoadMore() || loading || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loading = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        View anchor = recyclerView;
        if (anchor != null) {
            anchor.post(() -> loadMoreListener.onLoadMoreRequested());
        } else {
            loadMoreListener.onLoadMoreRequested();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
