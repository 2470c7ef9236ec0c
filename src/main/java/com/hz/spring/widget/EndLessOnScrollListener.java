/*
 * Abstract RecyclerView scroll listener for loading more items, built around a LinearLayoutManager
 * and counters for previous total, loading state and visible, total and first-visible items.
 * Subclasses supply onLoadMore, which receives a page number.
 */
package com.hz.spring.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * recyclerview滑动加载更多的监听
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {


    private int previousTotal = 0; // 上一次总条目数
    private boolean loading = true; // 判断是不是正在加载数据

    private LinearLayoutManager mLinearLayoutManager;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * The layout manager is kept so item counts and the first visible position can be read from
     * it.
     */
    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }


    public abstract void onLoadMore(int currentPage);
}
