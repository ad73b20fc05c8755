/*
 * Shows an ad web view full screen in its own activity and hands it back to the launching activity
 * when this screen is destroyed. start() stores the caller and the web view in static fields
 * before firing the intent, and onCreate reads them, so start must run first. While a screen is
 * live, instance points to it: this blocks a second start and lets lockOrientation apply a mode at
 * once. Custom video views from the web chrome client are laid over the content with a close
 * button. Back hides a video before it closes the ad.
 */
package com.renrafen.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrafen.ad.helpers.ASNKUtils;
import com.renrafen.ad.helpers.CloseButtonImage;
import com.renrafen.ad.view.RenrafenWebView;

public class RenrafenExpand extends Activity {
    /**
     * Requested orientation, kept in a static field because start and onCreate run at different
     * times; onDestroy resets it to SENSOR, so the next expand starts unlocked.
     */
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private static RenrafenWebView webView;
    private static Activity previousActivity;
    private static RenrafenExpand instance;

    private FrameLayout videoView;
    private FrameLayout mContentView;

    public static void start(Activity context, RenrafenWebView wv) {
        // A start while a screen is already showing is ignored, so the stored web view and caller
        // are not overwritten.
        if (RenrafenExpand.instance == null) {
            previousActivity = context;
            webView = wv;
            context.startActivity(new Intent(context, RenrafenExpand.class));
        }
    }

    /**
     * The mode is recorded even before the activity exists, and onCreate applies the stored value,
     * so a lock set before start still takes effect.
     */
    public static void lockOrientation(int mode) {
        RenrafenExpand.orientation = mode;
        if (RenrafenExpand.instance != null) {
            RenrafenExpand.instance.setRequestedOrientation(mode);
        }
    }

    public static RenrafenExpand getExpandActivity() {
        return RenrafenExpand.instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RenrafenExpand.instance = this;
        // Rebinds the web view to this activity before it becomes the content view; onDestroy
        // binds it back to previousActivity.
        webView.updateContext(this);
        RenrafenExpand.lockOrientation(orientation);
        setContentView(webView);
        mContentView = findViewById(android.R.id.content);
    }


    /**
     * Only FrameLayout views are shown; other views are ignored. A 48dp close button with 8dp
     * padding goes at the top right, and tapping it calls onHideCustomView, just as back does.
     */
    public void showVideoView(View view) {
        if (view instanceof FrameLayout) {
            videoView = (FrameLayout)view;
            // add close button
            int padding = ASNKUtils.convertDipsToPixels(RenrafenExpand.instance, 8);
            ImageView closeButton = new ImageView(RenrafenExpand.instance);
            closeButton.setImageDrawable(CloseButtonImage.getCloseButton(RenrafenExpand.instance));
            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setPadding(padding,padding,padding,padding);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenrafenExpand.webView.getWebChromeClient().onHideCustomView();
                }
            });
            int size = ASNKUtils.convertDipsToPixels(RenrafenExpand.instance, 48);
            FrameLayout.LayoutParams cbParams = new FrameLayout.LayoutParams(size,size, Gravity.TOP | Gravity.RIGHT);
            videoView.addView(closeButton, cbParams);
            videoView.setBackgroundColor(Color.BLACK);
            // Laid over the web view and filling the content frame; hideVideoView removes it
            // again.
            mContentView.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    public void hideVideoView() {
        if (videoView != null) {
            mContentView.removeView(videoView);
            videoView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is handed back to the caller before the static references are cleared.
        webView.updateContext(RenrafenExpand.previousActivity);
        RenrafenExpand.previousActivity = null;
        RenrafenExpand.instance = null;
        RenrafenExpand.webView = null;
        videoView = null;
        RenrafenExpand.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscription follows resume and pause, so the receiver is active only while this screen
        // is in the foreground.
        webView.subscribeReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.unsubscribeReceiver(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing video; only when there is none does it close the ad through
        // closeButton.
        if (videoView != null) {
            webView.getWebChromeClient().onHideCustomView();
        } else {
            webView.closeButton();
        }
    }
}
