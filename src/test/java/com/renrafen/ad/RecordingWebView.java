/*
 * Shadows WebView for every test run. loadUrl records each URL before handing it on to
 * ShadowWebView, and the timer calls only flip a flag. Layout calls go straight to View's own code
 * through a Robolectric reflector.
 */
package com.renrafen.ad;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Keeps every URL a web view loads, so a test sees each answer and event the page would get, in
 * order, and whether its timers are paused. Robolectric's web view provider does nothing on
 * layout; a device's hands its frame and layout params on to View, and so does this. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> urls = new ArrayList<String>();
    public boolean timersPaused;
    /**
     * Robolectric injects the WebView behind this shadow; the reflector calls need it.
     */
    @RealObject private WebView realWebView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        // Handing on keeps ShadowWebView's last loaded URL current, which
        // shadowOf(webView).getLastLoadedUrl() reads.
        super.loadUrl(url);
    }

    @Implementation
    protected void pauseTimers() {
        timersPaused = true;
    }

    @Implementation
    protected void resumeTimers() {
        timersPaused = false;
    }

    @Implementation
    @Override
    protected void setLayoutParams(ViewGroup.LayoutParams params) {
        // Direct calls View's implementation on the real object, skipping this shadow, so the call
        // does not come back here.
        reflector(ViewReflector.class, realWebView).setLayoutParams(params);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewReflector.class, realWebView).setFrame(left, top, right, bottom);
    }

    /**
     * Declares View's setLayoutParams and setFrame for the reflector; Direct makes each reach
     * View's body rather than a shadow's.
     */
    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void setLayoutParams(ViewGroup.LayoutParams params);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
