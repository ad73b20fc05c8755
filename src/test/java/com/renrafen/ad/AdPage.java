package com.renrafen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.renrafen.ad.helpers.interfaces.JsBridge;
import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the ad page's part: calls the bridge that the web view registers as "android" and reads
 * what the SDK sends back through loadUrl("javascript:...").
 */
public class AdPage {
    private static final String COMPLETE = "javascript:_hl_communication.functionComplete(";
    private static final String EVENT = "javascript:_hl_communication.fireEvent(";
    private int callbackID = 0;
    public final RenrafenWebView webView;
    public final JsBridge bridge;

    public AdPage(RenrafenView adView) {
        webView = (RenrafenWebView) adView.findViewWithTag("RenrafenHL");
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    /** The banner of TestActivity's usage example. */
    public static AdPage ofTestActivity(TestActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return new AdPage((RenrafenView) content.getChildAt(0));
    }

    public String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Calls a command and returns its functionComplete object, with "data" read back through
     * getResult.
     */
    public JSONObject call(String name, String json) throws Exception {
        JSONObject params = new JSONObject(json).put("callbackID", "" + ++callbackID);
        bridge.call(name, params.toString());
        ShadowLooper.idleMainLooper();
        return complete(params.getString("callbackID"));
    }

    /** The functionComplete for a callback id, once it has been sent. */
    public JSONObject complete(String id) throws Exception {
        String url = lastUrl();
        if (url == null || !url.startsWith(COMPLETE)) return null;
        JSONObject out = new JSONObject(url.substring(COMPLETE.length(), url.length() - 1));
        if (!out.getString("callbackID").equals(id)) return null;
        out.put("data", new JSONObject(bridge.getResult(out.getString("resultID"))).opt("data"));
        return out;
    }

    /** The last event the page got, or null when the last call was not an event. */
    public JSONObject lastEvent() throws Exception {
        String url = lastUrl();
        return url != null && url.startsWith(EVENT) ? new JSONObject(url.substring(EVENT.length(), url.length() - 1)) : null;
    }

    /** init, then ready with status true, as the page starts. */
    public AdPage ready() throws Exception {
        call("init", "{}");
        call("ready", "{\"status\":true}");
        return this;
    }
}
