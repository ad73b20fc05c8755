/*
 * Test helper that plays the ad page under Robolectric. Commands go in through the JsBridge that
 * the web view registered. Replies are found by scanning the URLs that the recording web-view
 * shadow captured. send fires a command, answer polls for its functionComplete, and events filters
 * the fireEvent calls by name. A static counter gives every command a fresh callback id across all
 * pages in the run.
 */
package com.renrafen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.renrafen.ad.helpers.interfaces.JsBridge;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the ad page's part: calls the bridge that the web view registers as "android" and reads
 * what the SDK sends back through loadUrl("javascript:_hl_communication...").
 */
public class AdPage {
    /**
     * Each matching URL is the prefix, one JSON object, then a closing parenthesis; sent cuts out
     * the object in between.
     */
    private static final String COMPLETE = "javascript:_hl_communication.functionComplete(";
    private static final String EVENT = "javascript:_hl_communication.fireEvent(";
    /**
     * Never reset, so ids stay unique across every AdPage in one JVM. The first command gets "1".
     */
    private static int sCallbackID = 0;
    public final RenrafenWebView webView;
    public final JsBridge bridge;

    public AdPage(RenrafenWebView webView) {
        this.webView = webView;
        // Uses whatever object was registered under the name "android"; the cast fails if that
        // object is not a JsBridge.
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    public AdPage(RenrafenView adView) {
        // Finds the web view among the ad view's children by its tag.
        this((RenrafenWebView) adView.findViewWithTag(RenrafenView.HIGHLEVEL_TAG));
    }

    /** The banner of TestActivity's usage example. */
    public static AdPage of(TestActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the banner being the first child of the activity's content view.
        return new AdPage((RenrafenView) content.getChildAt(0));
    }

    /** Starts TestActivity as Android does and returns its banner's page. */
    public static AdPage start() {
        return of(Robolectric.buildActivity(TestActivity.class).setup().get());
    }

    /** The window manager shows or hides an activity's window, as on a device. */
    public static void window(Activity activity, boolean visible) {
        // After dispatching visibility through the view root, runs the main looper for 20 ms so
        // posted visibility work has happened before the test checks.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    public Activity activity() {
        return (Activity) webView.getContext();
    }

    public RenrafenView adView() {
        return webView.getHighLevelBuilder().getAdView();
    }

    public RecordingWebView shadow() {
        // The cast holds only while the web view's shadow is a RecordingWebView.
        return (RecordingWebView) Shadow.extract(webView);
    }

    public List<String> urls() {
        // The live list of every URL the web view was asked to load, oldest first.
        return shadow().urls;
    }

    /** Sets and returns a listener that writes down what it hears. */
    public List<String> listen() {
        Heard listener = new Heard();
        adView().setASNKEventListener(listener);
        return listener.heard;
    }

    /** Calls a command without waiting for its answer; returns the callback id. */
    public String send(String name, String json) throws Exception {
        // The pre-increment makes ids start at "1". The id is put into the payload as callbackID
        // so the reply can be matched to it.
        String id = "" + ++sCallbackID;
        bridge.call(name, new JSONObject(json).put("callbackID", id).toString());
        // Runs posted main-thread work so the command's immediate effects are in place when this
        // returns.
        ShadowLooper.idleMainLooper();
        return id;
    }

    /**
     * Calls a command and returns its functionComplete object, with "data" read back through
     * getResult; null when no answer came within ten seconds.
     */
    public JSONObject call(String name, String json) throws Exception {
        return answer(send(name, json));
    }

    public JSONObject answer(String id) throws Exception {
        // Polls every 10 ms for up to ten seconds of wall time. Each round idles the main looper
        // for 20 ms so work posted back from other threads can run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (JSONObject out : sent(COMPLETE)) {
                if (out.getString("callbackID").equals(id)) {
                    // The reply carries only a resultID, so the payload is fetched from the bridge
                    // by that id. Its "data" replaces the reply's; when the result has no data,
                    // org.json's put with null removes the key.
                    return out.put("data", new JSONObject(bridge.getResult(out.getString("resultID"))).opt("data"));
                }
            }
        }
        return null;
    }

    /** The events of one name that the page got, oldest first, as {"event":..., "params":...}. */
    public List<JSONObject> events(String name) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject event : sent(EVENT)) {
            if (event.getString("event").equals(name)) out.add(event);
        }
        return out;
    }

    /**
     * Works on a copy, so loads made during the scan do not disturb the loop. The last character
     * is dropped: "...fireEvent({...})" leaves "{...}".
     */
    private List<JSONObject> sent(String prefix) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String url : new ArrayList<String>(urls())) {
            if (url.startsWith(prefix)) out.add(new JSONObject(url.substring(prefix.length(), url.length() - 1)));
        }
        return out;
    }

    /** init, then ready with status true, as the page starts. */
    public AdPage ready() throws Exception {
        // Both calls wait for their replies, so the page has reported ready by the time this
        // returns.
        call("init", "{}");
        call("ready", "{\"status\":true}");
        return this;
    }

    /**
     * Turns each callback into one short line so a test can compare the whole sequence with a
     * list. For example, onAdFailed("RENRAFEN", "x", -1) records "failed RENRAFEN x -1".
     */
    public static class Heard extends ASNKEventListener {
        public final List<String> heard = new ArrayList<String>();

        @Override
        public void onAdLoaded(String network) {
            heard.add("loaded " + network);
        }

        @Override
        public void onAdFailed(String network, String message, int errorCode) {
            heard.add("failed " + network + " " + message + " " + errorCode);
        }

        @Override
        public void onAdExpanded(String network) {
            heard.add("expanded " + network);
        }

        @Override
        public void onAdExpandClosed(String network) {
            heard.add("closed " + network);
        }

        @Override
        public void onAdChanged(String network) {
            heard.add("changed " + network);
        }

        @Override
        public void onAdCustomEvent(String network, String event) {
            heard.add("custom " + network + " " + event);
        }

        @Override
        public void onAdActionPause() {
            heard.add("pause");
        }

        @Override
        public void onAdActionResume() {
            heard.add("resume");
        }

        @Override
        public void onAdActionPreloadReady() {
            heard.add("preload ready");
        }

        @Override
        public void onAdActionPreloadFailed() {
            heard.add("preload failed");
        }
    }
}
