// Stand-in for the flowlayout library's TagFlowLayout, written for this app from its call sites;
// not the library's code. A FlowLayout filled from a TagAdapter; when a tag click listener is
// set, tapping a tag reports the tag view and its position.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mAdapter != null && mAdapter != adapter) mAdapter.mLayout = null;
        mAdapter = adapter;
        if (adapter != null) adapter.mLayout = this;
        showTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) bindClick(getChildAt(i), i);
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            addView(tag);
            bindClick(tag, i);
        }
    }

    private void bindClick(View tag, final int position) {
        if (mOnTagClickListener == null) return;
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
            }
        });
    }
}
