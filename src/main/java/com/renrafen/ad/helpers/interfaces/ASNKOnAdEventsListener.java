/*
 * Callback that receives an instance name and a JSON payload when an ad network changes.
 */
package com.renrafen.ad.helpers.interfaces;

import org.json.JSONObject;

public interface ASNKOnAdEventsListener {
    void adNetworkChange(String instance, JSONObject data);
}
