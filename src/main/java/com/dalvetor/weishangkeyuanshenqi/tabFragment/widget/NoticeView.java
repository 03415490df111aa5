/*
 * A ViewFlipper that shows one line per notice and fades between lines every three seconds once
 * flipping is running. addNotice stops flipping and replaces all lines. Each line is a single-line
 * TextView with the range from num_position, num_length characters long, coloured.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean.CarouselBean;

import java.util.List;

/**
 * 滚动公告: 每条 CarouselBean 一行, 其中从第 num_position 个字 (从 1 数起) 起 num_length 个字用 color 标出,
 * 每 3 秒翻到下一条.
 */
public class NoticeView extends ViewFlipper {

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interval is in milliseconds; it applies only while flipping is started.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /** 换成这些公告 (先清掉旧的) */
    public void addNotice(List<CarouselBean> notices, int color) {
        // Stopping first keeps the flipper from advancing while children are swapped; it stays
        // stopped after this method returns.
        stopFlipping();
        removeAllViews();
        for (CarouselBean bean : notices) {
            // A null message becomes an empty line that still takes a slot.
            String text = bean.getCarousel_message() == null ? "" : bean.getCarousel_message();
            SpannableString span = new SpannableString(text);
            // num_position counts from 1. For example, position 3 and length 4 on a 5-character
            // text give start 2 and end min(6, 5) = 5, so characters 2 to 4 are coloured. A
            // position of 0 or below clamps to 0.
            int start = Math.max(bean.getNum_position() - 1, 0);
            int end = Math.min(start + bean.getNum_length(), text.length());
            // An empty or negative range is skipped, so setSpan never receives start ≥ end.
            if (start < end) {
                span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView line = new TextView(getContext());
            line.setText(span);
            line.setSingleLine(true);
            // 13sp, the default unit of setTextSize.
            line.setTextSize(13);
            line.setGravity(Gravity.CENTER_VERTICAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
