// Stand-in for MagicIndicator's LinePagerIndicator, written for this app from its call sites;
// not the library's code. Draws a line at the bottom under the current title and slides it
// between titles while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text (mode 1 as the tab screens pass it). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is setLineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private int[] mColors = {Color.WHITE};
    private LinearLayout mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    /** The line takes colors[page % colors.length]. */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) mColors = colors;
        invalidate();
    }

    @Override
    public void setTitleContainer(LinearLayout titleContainer) {
        mTitles = titleContainer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.getChildCount() == 0) return;
        int count = mTitles.getChildCount();
        int from = Math.max(0, Math.min(mPosition, count - 1));
        int to = Math.min(from + 1, count - 1);
        float[] a = span(mTitles.getChildAt(from));
        float[] b = span(mTitles.getChildAt(to));
        float left = a[0] + (b[0] - a[0]) * mOffset + mTitles.getLeft();
        float right = a[1] + (b[1] - a[1]) * mOffset + mTitles.getLeft();
        mPaint.setColor(mColors[from % mColors.length]);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    /** Left and right of the line under one title, in the title row's coordinates. */
    private float[] span(View title) {
        float center = (title.getLeft() + title.getRight()) / 2f;
        if (mMode == MODE_EXACTLY) {
            return new float[]{center - mLineWidth / 2, center + mLineWidth / 2};
        } else if (mMode == MODE_WRAP_CONTENT) {
            float half = contentWidth(title) / 2f;
            return new float[]{center - half, center + half};
        }
        return new float[]{title.getLeft(), title.getRight()};
    }

    private static float contentWidth(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            return Math.min(tv.getPaint().measureText(tv.getText().toString()), tv.getWidth());
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return Math.min(contentWidth(((ViewGroup) view).getChildAt(0)), view.getWidth());
        }
        return view.getWidth();
    }
}
