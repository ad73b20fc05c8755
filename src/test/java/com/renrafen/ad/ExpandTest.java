/*
 * Robolectric tests of the expanded state. Each test readies a page, makes it visible and asks for
 * a 320 by 480 expand. It then builds RenrafenExpand from the intent the SDK started, and the web
 * view moves into that activity. The tests check back handling, page video shown over the ad, and
 * links and videos opened outside. tearDown takes RenrafenExpand through pause, stop and destroy
 * after each test.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The expanded screen, RenrafenExpand, and what the page opens outside. */
@RunWith(RobolectricTestRunner.class)
public class ExpandTest {
    private AdPage page;
    private List<String> heard;
    private ActivityController<RenrafenExpand> expand;

    @Before
    public void setUp() throws Exception {
        page = AdPage.start().ready();
        heard = page.listen();
        page.call("visible", "{\"state\":true}");
        // Only the started intent is checked, so the reply is not awaited.
        page.send("sizeTo", "{\"mode\":\"expand\",\"size\":{\"width\":320,\"height\":480}}");
        Intent intent = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(RenrafenExpand.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run a started activity by itself, so it is built from the captured
        // intent and set up here.
        expand = Robolectric.buildActivity(RenrafenExpand.class, intent).setup();
    }

    @After
    public void tearDown() {
        expand.pause().stop().destroy();
    }

    private ViewGroup expandContent() {
        return expand.get().findViewById(android.R.id.content);
    }

    @Test
    public void expandedScreenHoldsTheAdUntilBack() throws Exception {
        assertSame(expandContent(), page.webView.getParent());
        assertEquals(Arrays.asList("expanded RENRAFEN"), heard);
        // lockOrientation from the page sets the expand activity's requested orientation.
        page.call("lockOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, expand.get().getRequestedOrientation());

        // Back finishes the expand and moves the web view back into the ad view. The listener
        // hears "closed" and the page gets one closebutton event.
        expand.get().onBackPressed();

        assertTrue(expand.get().isFinishing());
        assertSame(page.adView(), page.webView.getParent());
        assertEquals(Arrays.asList("expanded RENRAFEN", "closed RENRAFEN"), heard);
        assertEquals(1, page.events("closebutton").size());
    }

    @Test
    public void pageVideoShowsOverTheAdWithItsOwnCloseButton() throws Exception {
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        final int[] hidden = {0};
        WebChromeClient.CustomViewCallback callback = new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        };
        FrameLayout video = new FrameLayout(expand.get());

        // The video view goes into the expand activity's content. Its first child is a close
        // button, and clicking it removes the video.
        chrome.onShowCustomView(video, callback);
        assertSame(expandContent(), video.getParent());
        video.getChildAt(0).performClick();
        assertNull(video.getParent());

        FrameLayout again = new FrameLayout(expand.get());
        chrome.onShowCustomView(again, callback);
        // With a video showing, back only closes the video, so the activity keeps running. Each
        // removal calls onCustomViewHidden, hence 2.
        expand.get().onBackPressed();
        assertNull(again.getParent());
        assertFalse(expand.get().isFinishing());
        assertEquals(2, hidden[0]);
    }

    @Test
    public void browseAndVideoOpenOutsideAndTheReturnIsTold() throws Exception {
        page.call("browse", "{\"url\":\"http://127.0.0.1/landing\"}");
        Intent browse = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1/landing", browse.getDataString());

        // The window is shown before the video starts, so that hiding and showing it counts as
        // leaving for the player and coming back.
        AdPage.window(expand.get(), true);
        page.call("loadVideo", "{\"url\":\"http://127.0.0.1/clip.mp4\",\"name\":\"clip\"}");
        Intent video = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        assertEquals("http://127.0.0.1/clip.mp4", video.getDataString());
        AdPage.window(expand.get(), false);
        // Hiding alone sends nothing. mediaclosedevent, carrying the video's name, comes only when
        // the window shows again.
        assertTrue(page.events("mediaclosedevent").isEmpty());
        AdPage.window(expand.get(), true);

        assertEquals("clip", page.events("mediaclosedevent").get(0).getString("params"));
    }
}
