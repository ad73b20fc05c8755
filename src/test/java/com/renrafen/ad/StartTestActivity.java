/*
 * Starts TestActivity and prints the RenrafenView it puts first in its content, that view's first
 * child web view and the URL it loaded last, asserting nothing.
 */
package com.renrafen.ad;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the usage example as Android does and prints what the screen then holds.
 * Run: mvn -q test -Dtest=StartTestActivity
 */
@RunWith(RobolectricTestRunner.class)
public class StartTestActivity {
    @Test
    public void start() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        RenrafenView adView = (RenrafenView) content.getChildAt(0);
        // A view of another type in either place ends the run with a ClassCastException.
        RenrafenWebView webView = (RenrafenWebView) adView.getChildAt(0);
        System.out.println("Screen holds: " + adView);
        System.out.println("Its web view: " + webView);
        // getLastLoadedUrl has a value because RecordingWebView hands each loadUrl on to
        // ShadowWebView.
        System.out.println("Loaded URL:   " + shadowOf(webView).getLastLoadedUrl());
    }
}
