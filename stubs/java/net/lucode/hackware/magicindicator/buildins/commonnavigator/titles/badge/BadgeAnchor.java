// Stand-in for MagicIndicator's BadgeAnchor, written for this app from its call sites; not the
// library's code. Which edge of a title's content a badge is placed against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** Horizontal: the badge's left edge at the right edge of the title's content. */
    CONTENT_RIGHT,
    /** Vertical: the badge's top edge at the top edge of the title's content. */
    CONTENT_TOP
}
