/*
 * Checks how sizeTo places the ad and how the SDK close button ends an interstitial, on an
 * activity built through its whole start. Sizes in the page's requests are in dp and come out as
 * pixels times the screen density, rounded.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.renrafen.ad.view.RenrafenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeAndCloseTest {
    private TestActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @Test
    public void sizeToInlineKeepsTheBannerInItsViewAtTheNewSize() throws Exception {
        AdPage page = AdPage.of(activity).ready();
        page.call("visible", "{\"state\":true}");
        RenrafenView adView = (RenrafenView) page.webView.getParent();

        // Inline mode keeps the web view in its RenrafenView; at density 2 the 300 by 250 size
        // would lay out as 600 by 500 pixels.
        assertEquals(0, page.call("sizeTo", "{\"size\":{\"width\":300,\"height\":250},\"align\":3}").getInt("errorCode"));
        float density = activity.getResources().getDisplayMetrics().density;
        assertSame(adView, page.webView.getParent());
        assertEquals(Math.round(300 * density), page.webView.getWidth());
        assertEquals(Math.round(250 * density), page.webView.getHeight());
        // the same size again changes nothing, and still answers
        assertEquals(0, page.call("sizeTo", "{\"size\":{\"width\":300,\"height\":250},\"align\":3}").getInt("errorCode"));
    }

    @Test
    public void sizeToOverlayPutsTheAdOverTheContentAtItsPosition() throws Exception {
        AdPage page = AdPage.of(activity).ready();
        page.call("visible", "{\"state\":true}");

        // Overlay mode moves the web view into the activity's content. Align 7 gives LEFT | TOP
        // gravity, and the position becomes margins, so x 10 at density 1.5 gives a left margin of
        // 15.
        assertEquals(0, page.call("sizeTo", "{\"mode\":\"overlay\",\"size\":{\"width\":100,\"height\":80},"
                + "\"position\":{\"x\":10,\"y\":20},\"align\":7}").getInt("errorCode"));

        float density = activity.getResources().getDisplayMetrics().density;
        assertSame(activity.findViewById(android.R.id.content), page.webView.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) page.webView.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
        assertEquals(Math.round(10 * density), lp.leftMargin);
        assertEquals(Math.round(20 * density), lp.topMargin);
        assertEquals(Math.round(100 * density), page.webView.getWidth());
    }

    @Test
    public void closeButtonClosesAnInterstitial() throws Exception {
        // A one-element array, so the anonymous listener can record the network it is called with.
        final String[] closed = new String[1];
        // Loaded as an interstitial, the RenrafenView goes straight into the activity's content.
        RenrafenView interstitial = new ASNKAdRequest().setPubId("testmobilesdk").setAdSpaceName("full")
                .setAdSpaceIntegrationType(ASNKAdRequest.TYPE_INTERSTITIAL).load(activity);
        interstitial.setASNKEventListener(new ASNKEventListener() {
            @Override
            public void onAdExpandClosed(String network) {
                closed[0] = network;
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, interstitial.getParent());
        AdPage page = new AdPage(interstitial).ready();
        // Turning custom close off makes the SDK show its own button, the one clicked below.
        page.call("useCustomClose", "{\"enabled\":false}");

        // The click removes the interstitial from the content, calls onAdExpandClosed with
        // RENRAFEN and sends the page a closebutton event.
        page.webView.getCloseButton().performClick();

        assertNull(interstitial.getParent());
        assertEquals("RENRAFEN", closed[0]);
        assertFalse(page.events("closebutton").isEmpty());
    }
}
