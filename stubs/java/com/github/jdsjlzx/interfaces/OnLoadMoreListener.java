// Stand-in for LRecyclerView's OnLoadMoreListener, written for this app from its call sites; not
// the library's code. Called when the list is scrolled to its last item.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
