// Stand-in for LRecyclerView's CommonHeader, written for this app from its call sites; not the
// library's code. A header view holding the given layout, for LRecyclerViewAdapter.addHeaderView.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {
    public CommonHeader(Context context, int layoutRes) {
        super(context);
        inflate(context, layoutRes, this);
    }
}
