/*
 * Checks when a RenrafenView loads its ad page. With a publisher id, the first URL names the SDK
 * version, the site and the ad space; without a publisher id or without any request, the view
 * never gets a child.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.view.RenrafenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void bannerFromCodeLoadsTheAdPage() {
        AdPage page = AdPage.start();

        // site carries the publisher id testmobilesdk and adSpace the ad space name ros.
        assertEquals(RenrafenView.SERVER_URL + "?binSDKVersion=1.1.1&site=testmobilesdk&adSpace=ros", page.urls().get(0));
    }

    @Test
    public void withoutPubIdNothingLoads() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        RenrafenView adView = new RenrafenView(activity, new ASNKAdRequest().setAdSpaceName("ros").setAdSpaceIntegrationType("banner"));

        assertEquals(0, adView.getChildCount());

        // nor without a request, once the view is shown in a window
        RenrafenView noRequest = new RenrafenView(activity, (ASNKAdRequest) null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(noRequest);
        AdPage.window(activity, true);
        assertEquals(0, noRequest.getChildCount());
    }
}
