// Stand-in for MagicIndicator's BadgePagerTitleView, written for this app from its call sites;
// not the library's code. Wraps a title view and shows a badge view (e.g. a red dot) beside the
// title's text, placed by an x and a y BadgeRule. With auto-cancel on, selecting the title
// removes the badge.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInner;
    private View mBadge;
    private BadgeRule mXRule;
    private BadgeRule mYRule;
    private boolean mAutoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public BadgePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        if (mInner != null) removeView((View) mInner);
        mInner = inner;
        if (inner != null) {
            addView((View) inner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows badge over the title; null removes the current badge. */
    public void setBadgeView(View badge) {
        if (mBadge == badge) return;
        if (mBadge != null) removeView(mBadge);
        mBadge = badge;
        if (badge != null) {
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadge == null || !(mInner instanceof View)) return;
        View inner = (View) mInner;
        // The content box: the text's own width and line height, centred in the inner view, or
        // the whole inner view when it is not a TextView.
        int contentRight = inner.getRight();
        int contentTop = inner.getTop();
        if (inner instanceof TextView) {
            TextView tv = (TextView) inner;
            Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            float textHeight = fm.descent - fm.ascent;
            contentRight = (int) (inner.getLeft() + (inner.getWidth() + textWidth) / 2);
            contentTop = (int) (inner.getTop() + (inner.getHeight() - textHeight) / 2);
        }
        int x = mBadge.getLeft();
        int y = mBadge.getTop();
        if (mXRule != null) x = position(mXRule, contentRight, contentTop);
        if (mYRule != null) y = position(mYRule, contentRight, contentTop);
        mBadge.layout(x, y, x + mBadge.getMeasuredWidth(), y + mBadge.getMeasuredHeight());
    }

    private static int position(BadgeRule rule, int contentRight, int contentTop) {
        return (rule.anchor == BadgeAnchor.CONTENT_RIGHT ? contentRight : contentTop) + rule.offset;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInner != null) mInner.onSelected(index, totalCount);
        if (mAutoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInner != null) mInner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInner != null) mInner.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInner != null) mInner.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
