/*
 * Seven close-position names as lowercase hyphenated strings, such as "top-left"; spelling must
 * match exactly.
 */
package com.renrafen.ad.helpers.interfaces;

public interface MRAIDClosePosition {
    String TOP_LEFT = "top-left",
            TOP_RIGHT = "top-right",
            CENTER = "center",

            BOTTOM_LEFT = "bottom-left",
            BOTTOM_RIGHT = "bottom-right",
            TOP_CENTER = "top-center",
            BOTTOM_CENTER = "bottom-center";
}
