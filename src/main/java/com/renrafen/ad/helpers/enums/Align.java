/*
 * Converts between Align values and Android Gravity bit flags in both directions. fromGravity
 * compares the whole int exactly against nine flag combinations plus plain TOP, and toGravity maps
 * the nine positional values back. Plain TOP is the one input that does not round-trip: it becomes
 * TOP_LEFT, which converts back to TOP|LEFT.
 */
package com.renrafen.ad.helpers.enums;

import android.view.Gravity;

public enum Align {
    NONE,
    TOP,
    BOTTOM,
    CENTER,
    RIGHT,
    LEFT,
    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT,
    UNKNOWN;

    /**
     * Any value not matched exactly returns NONE, and UNKNOWN is never returned. That includes
     * gravities with extra bits, such as FILL, and relative START/END flags, whose values differ
     * from LEFT/RIGHT. Example: TOP|LEFT is 48|3 = 51, which gives TOP_LEFT.
     */
    public static Align fromGravity(final int gravity) {
        Align align = NONE;

        // The case labels must stay distinct constant ints, because two combinations with the same
        // value would not compile.
        switch(gravity) {
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                align = TOP;
                break;
            // plain TOP gravity is treated as top-left
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
                align = TOP_LEFT;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                align = TOP_RIGHT;
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                align = BOTTOM;
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                align = BOTTOM_LEFT;
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                align = BOTTOM_RIGHT;
                break;
            case Gravity.CENTER:
                align = CENTER;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
                align = RIGHT;
                break;
            case Gravity.CENTER_VERTICAL | Gravity.LEFT:
                align = LEFT;
                break;
        }

        return align;
    }

    /**
     * NONE and UNKNOWN match no case and return 0, Gravity.NO_GRAVITY. CENTER returns
     * Gravity.CENTER, which is CENTER_VERTICAL|CENTER_HORIZONTAL (16|1 = 17).
     */
    public int toGravity() {
        int gravity = 0;

        switch(this) {
            case TOP:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case TOP_RIGHT:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case TOP_LEFT:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case RIGHT:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case LEFT:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case BOTTOM_RIGHT:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case BOTTOM:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case BOTTOM_LEFT:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
        }

        return gravity;
    }
}
