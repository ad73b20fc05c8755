/*
 * Four device orientations plus UNKNOWN, with ordinals 0 through 4 in declared order.
 */
package com.renrafen.ad.helpers.enums;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE_LEFT,
    PORTRAIT_UPSIDE_DOWN,
    LANDSCAPE_RIGHT,
    UNKNOWN;
}
