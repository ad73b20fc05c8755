/*
 * Four action-name strings; each value is its constant's name in lowercase.
 */
package com.renrafen.ad.helpers.interfaces;

public interface ASNKEvent {
    String ACTION_RESUME        = "action_resume";
    String ACTION_PAUSE         = "action_pause";
    String ACTION_PRELOAD_READY = "action_preload_ready";
    String ACTION_NOTHING_TO_LOAD = "action_nothing_to_load";
}
