/*
 * Orientation choices, with NONE declared last after PORTRAIT and LANDSCAPE.
 */
package com.renrafen.ad.helpers.enums;

public enum MRAIDOrientation {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
