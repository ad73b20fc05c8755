/*
 * Shows how to build a 320x50 banner request, wrap it in an ad view and add that view to the
 * activity's content frame. No layout is set, so the ad view is the only child added.
 */
package com.renrafen.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.view.RenrafenView;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Usage example
        FrameLayout layout = findViewById(android.R.id.content);

        ASNKAdRequest adRequestRos = new ASNKAdRequest()
                .setPubId("testmobilesdk")
                .setAdSpaceName("ros")
                .setAdSpaceIntegrationType("banner")
                .setAdSpaceWidth(320)
                .setAdSpaceHeight(50);

        RenrafenView asnkView = new RenrafenView(this, adRequestRos);
        layout.addView(asnkView);
    }
}
