/*
 * Three loading choices; NONE is first, so its ordinal is 0.
 */
package com.renrafen.ad.helpers.enums;

public enum LoadingMode {
    NONE,
    LOAD,
    PRELOAD
}
