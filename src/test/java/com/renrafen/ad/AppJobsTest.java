/*
 * Robolectric tests of the SDK as an app uses it. They cover inflating a banner from XML, building
 * ads with ASNKAdRequest, replacing and rebuilding ads as windows hide and show, hearing listener
 * callbacks, passing demographics and feature flags into init, handing an ad to an app-registered
 * adapter, and turning on debug logging. Each test starts a fresh TestActivity, whose content view
 * already holds a banner, and drives it through AdPage. The SMS feature flag and the log flag are
 * put back in finally blocks.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.ad.helpers.ASNKMediationManager;
import com.renrafen.ad.helpers.AdAdapter;
import com.renrafen.ad.helpers.Log;
import com.renrafen.ad.helpers.model.ASNKAdNetworkParams;
import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.helpers.model.ASNKDemographics;
import com.renrafen.ad.helpers.model.ASNKSupportedFeatures;
import com.renrafen.ad.view.RenrafenView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** What an app that shows ads does with the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private TestActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its banner is already
        // attached.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerFromAnXmlLayoutReadsLiteralStringAndDimensionAttributes() throws Exception {
        // The layout is looked up by name at run time, not through a generated constant.
        int layout = activity.getResources().getIdentifier("banner", "layout", activity.getPackageName());
        // Inflated without attaching, then added to the content view by hand.
        RenrafenView banner = (RenrafenView) LayoutInflater.from(activity).inflate(layout, content, false);
        content.addView(banner);
        AdPage page = new AdPage(banner);

        // The first load is the server URL, with the SDK version and the layout's literal
        // publisher id and ad space as query parameters.
        assertEquals(RenrafenView.SERVER_URL + "?binSDKVersion=1.1.1&site=xmlpubid&adSpace=ros", page.urls().get(0));
        JSONObject init = page.call("init", "{}").getJSONObject("data");
        JSONObject targeting = init.getJSONObject("targeting");
        assertEquals("Match report", targeting.getString("title"));
        assertEquals("football", targeting.getString("content"));
        assertEquals("ball,goal", targeting.getString("keywords"));
        assertEquals(300, init.getJSONObject("adspace").getInt("width"));
        assertEquals(250, init.getJSONObject("adspace").getInt("height"));
        // The ad space reports 250 dips, but the web view is laid out in pixels: 250 at xhdpi's
        // density of 2 gives 500.
        assertEquals(500, page.webView.getLayoutParams().height);
    }

    @Test
    public void preloadWithoutAListenerFillsTheScreenAndPlaysOnceThePageIsReady() throws Exception {
        // Built with the preload type and no listener, then loaded into the activity, which puts
        // it in the content view at full height.
        RenrafenView preload = new ASNKAdRequest().setPubId("testmobilesdk").setAdSpaceName("splash")
                .setAdSpaceIntegrationType(ASNKAdRequest.TYPE_PRELOAD).load(activity);
        AdPage page = new AdPage(preload).ready();
        assertSame(content, preload.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preload.getLayoutParams().height);

        // Playing before the page has said preload is ready sends no startevent.
        preload.preloadPlay();
        assertFalse(preload.isPreloadReady());
        assertTrue(page.events("startevent").isEmpty());

        // The page's publisher event action_preload_ready sets the ready flag. Only then does play
        // send startevent, which carries the ad space type.
        page.call("sendPublisherEvent", "{\"event\":\"action_preload_ready\"}");
        assertTrue(preload.isPreloadReady());
        preload.preloadPlay();
        assertEquals("splash", page.events("startevent").get(0).getJSONObject("params").getJSONObject("adspace").getString("type"));
    }

    @Test
    public void newRequestReplacesTheAd() {
        AdPage page = AdPage.of(activity);
        RenrafenView adView = page.adView();

        // Loading a new request into an existing ad view swaps in a new web view and detaches the
        // old one.
        new ASNKAdRequest().setPubId("otherpub").setAdSpaceName("top").setAdSpaceIntegrationType("banner")
                .setAdSpaceWidth(300).setAdSpaceHeight(250).loadBanner(adView);

        AdPage next = new AdPage(adView);
        assertNotSame(page.webView, next.webView);
        assertNull(page.webView.getParent());
        assertEquals(RenrafenView.SERVER_URL + "?binSDKVersion=1.1.1&site=otherpub&adSpace=top", next.urls().get(0));
    }

    @Test
    public void hiddenWindowTearsTheAdDownAndShownWindowBuildsItAgain() {
        AdPage page = AdPage.of(activity);
        RenrafenView adView = page.adView();
        AdPage.window(activity, true);

        // Hiding the window empties the ad view and destroys its web view.
        AdPage.window(activity, false);
        assertEquals(0, adView.getChildCount());
        assertTrue(shadowOf(page.webView).wasDestroyCalled());

        // Showing the window again builds a fresh web view, which loads the same first URL.
        AdPage.window(activity, true);
        AdPage again = new AdPage(adView);
        assertNotSame(page.webView, again.webView);
        assertEquals(page.urls().get(0), again.urls().get(0));

        // hidden and shown again before the teardown runs: the ad is built again all the same
        adView.dispatchWindowVisibilityChanged(View.GONE);
        adView.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Both dispatches run before the looper does, so work posted by the hide runs only now.
        // The new web view still ends up live and loaded.
        ShadowLooper.idleMainLooper();
        AdPage third = new AdPage(adView);
        assertNotSame(again.webView, third.webView);
        assertFalse(shadowOf(third.webView).wasDestroyCalled());
        assertEquals(page.urls().get(0), third.urls().get(0));
    }

    @Test
    public void listenerHearsLoadedChangedClosedAndFailed() throws Exception {
        AdPage page = AdPage.of(activity);
        List<String> heard = page.listen();

        // ready with status true is heard as "loaded".
        page.ready();
        page.send("changeAdNetwork", "{\"network\":{\"name\":\"renrafen\",\"adType\":\"banner\"}}");
        // With custom close off, the web view's own close button is used; clicking it is heard as
        // "closed".
        page.call("useCustomClose", "{\"enabled\":false}");
        page.webView.getCloseButton().performClick();
        // ready with status false is heard as "failed" with code -1. By the end, the web view has
        // no parent.
        page.call("ready", "{\"status\":false}");

        // loaded, closed and failed name the network in upper case. changed passes on the page's
        // name and adType as sent.
        assertEquals(Arrays.asList("loaded RENRAFEN", "changed renrafen banner", "closed RENRAFEN",
                "failed RENRAFEN HighLevel not ready -1"), heard);
        assertNull(page.webView.getParent());
    }

    @Test
    public void demographicsAndFeaturesReachInit() throws Exception {
        // Set before init is called, so they appear in init's targeting and supports blocks.
        // Features not touched, such as tel, stay true.
        ASNKDemographics.getInstance().setZipCode(10115).setAge(31).setGender(ASNKDemographics.Gender.FEMALE);
        ASNKSupportedFeatures.getInstance().supports(ASNKSupportedFeatures.KEY_SMS, false);
        try {
            JSONObject init = AdPage.of(activity).call("init", "{}").getJSONObject("data");

            JSONObject targeting = init.getJSONObject("targeting");
            assertEquals(10115, targeting.getInt("zip"));
            assertEquals(31, targeting.getInt("age"));
            assertEquals("female", targeting.getString("gender"));
            assertFalse(init.getJSONObject("supports").getBoolean("sms"));
            assertTrue(init.getJSONObject("supports").getBoolean("tel"));
        } finally {
            // Puts SMS support back so later tests see the default.
            ASNKSupportedFeatures.getInstance().supports(ASNKSupportedFeatures.KEY_SMS, true);
        }
    }

    /** An app's own network adapter, as the app hands it in. */
    public static class NetworkAdapter extends AdAdapter {
        static ASNKAdNetworkParams handled;

        @Override
        public void handle(ASNKAdNetworkParams params) {
            handled = params;
            // Adds one view beside the web view, then reports an impression. The page gets it as
            // an adnetworkstate event and the listener as a custom event.
            addAdView(new View(getContext()));
            asnkSendNetworkEvent("impression");
        }

        @Override
        public void unsubscribe() {
        }
    }

    @Test
    public void mediationHandsTheAdToTheAppsAdapter() throws Exception {
        // Registered as "OtherNet" while the page asks for "othernet", and the lookup still finds
        // it.
        ASNKMediationManager.getInstance().addMediationNetwork("OtherNet", NetworkAdapter.class);
        AdPage page = AdPage.of(activity).ready();
        List<String> heard = page.listen();

        JSONObject answer = page.call("changeAdNetwork", "{\"network\":{\"name\":\"othernet\",\"pubid\":\"net-pub\","
                + "\"size\":{\"type\":\"banner\",\"width\":320,\"height\":50},\"optional\":{\"color\":\"red\"}}}");

        assertEquals(0, answer.getInt("errorCode"));
        // The web view is hidden, and the ad view holds it plus the adapter's view, so there are
        // two children.
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(2, page.adView().getChildCount());
        assertEquals("net-pub", NetworkAdapter.handled.getPubid());
        assertEquals(320, NetworkAdapter.handled.getWidth());
        // The width stays 320 as sent, but the layout height is 50 dips in pixels, for example 100
        // at density 2.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), NetworkAdapter.handled.getLayoutHeight());
        assertEquals("red", NetworkAdapter.handled.getCustomParameter("color"));
        assertFalse(NetworkAdapter.handled.isInterstitial());
        JSONObject state = page.events("adnetworkstate").get(0).getJSONObject("params");
        assertEquals("othernet", state.getString("network"));
        assertEquals(5, state.getInt("state"));
        assertEquals("impression", state.getString("message"));
        // The custom impression is heard before changed, because the adapter runs before the
        // change is reported.
        assertEquals(Arrays.asList("custom othernet impression", "changed othernet"), heard);

        // a network the app did not register: the page is told 19 and the listener hears no change
        assertEquals(19, page.call("changeAdNetwork", "{\"network\":{\"name\":\"nosuchnet\"}}").getInt("errorCode"));
        assertEquals(Arrays.asList("custom othernet impression", "changed othernet"), heard);
    }

    @Test
    public void initWithDebugTurnsTheLogOnAndItHoldsTheCalls() throws Exception {
        AdPage page = AdPage.of(activity);
        try {
            // renrafenDebug in init sets the static Log flag. The finally block clears it so other
            // tests do not log.
            page.call("init", "{\"renrafenDebug\":true}");
            assertTrue(Log.LOG_ENABLED);
            page.call("visible", "{\"state\":true}");

            // Log keeps its entries by tag. The last "Call" entry is the JSON of the most recent
            // bridge call.
            List<Object> calls = Log.get("Call");
            assertEquals("visible", ((JSONObject) calls.get(calls.size() - 1)).getString("methodName"));
        } finally {
            Log.LOG_ENABLED = false;
        }
    }
}
