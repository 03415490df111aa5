// Stand-in for MagicIndicator's UIUtil, written for this app from its call sites; not the
// library's code.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {
    /** dp to whole pixels for the context's screen density. */
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
