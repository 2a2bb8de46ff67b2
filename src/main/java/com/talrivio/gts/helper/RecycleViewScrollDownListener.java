/*
 * Calls onLoadMore on downward scroll events while the last adapter item is visible.
 */
package com.talrivio.gts.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to its last item.
 */
public abstract class RecycleViewScrollDownListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public RecycleViewScrollDownListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 skips upward scrolls and layout passes. The check runs on every scroll callback,
        // so onLoadMore can come several times in one gesture while the last item stays visible.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
