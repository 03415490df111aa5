// Stand-in for MagicIndicator's IPagerIndicator, written for this app from its call sites; not
// the library's code. An indicator (a View laid over the titles) that marks the current page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {
    /** The row holding the title views, in the same frame as the indicator. */
    void setTitleContainer(LinearLayout titleContainer);

    /** The pager shows page position moved positionOffset (0 to 1) towards position + 1. */
    void onPageScrolled(int position, float positionOffset);
}
