/*
 * Three sizing modes, INLINE, OVERLAY or EXPAND, with no attached data.
 */
package com.renrafen.ad.helpers.enums;

public enum SizeToMode {
    INLINE,
    OVERLAY,
    EXPAND
}
