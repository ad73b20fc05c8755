/*
 * Ad networks as enum values, with UNKNOWN first and so ordinal 0.
 */
package com.renrafen.ad.helpers.enums;

public enum ASNKNetwork {
    UNKNOWN,
    RENRAFEN,
    ADMOB,
    GREYSTRIPE,
    INMOBI,
    JUMPTAP,
    MILLENNIAL,
    MOBCLIX,
    ADFONIC,
    MOPUB
}
