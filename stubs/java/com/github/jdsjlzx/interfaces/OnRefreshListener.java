// Stand-in for LRecyclerView's OnRefreshListener, written for this app from its call sites; not
// the library's code. Called when the list is pulled down from its top.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
