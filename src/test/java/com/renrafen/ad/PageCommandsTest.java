/*
 * Drives the ad page's bridge commands through a fresh AdPage for each test and reads the
 * errorCode of each answer. The codes are 0 for success, 4 for a missing or unknown field, 1 for a
 * value the command cannot act on, 3 for an instance name already in use and 2 for an instance
 * that does not exist. Events the page receives are read back with events(name), and listener
 * callbacks come back as strings from listen().
 */
package com.renrafen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.ad.view.RenrafenWebView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge commands of helpers/AdCommands, called as the ad page calls them. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    private AdPage page;

    @Before
    public void setUp() {
        page = AdPage.start();
    }

    /**
     * Wraps a text under the key string, the field encode and decode are given here.
     */
    private JSONObject string(String s) throws Exception {
        return new JSONObject().put("string", s);
    }

    @Test
    public void readySendsTheHeldEventsAndTellsTheListener() throws Exception {
        List<String> heard = page.listen();
        page.call("init", "{}");
        // Shows the page in a window; the check that follows proves the visible event is held back
        // until the page reports ready.
        AdPage.window(page.activity(), true);
        assertTrue(page.events("visible").isEmpty());

        // Ready with status true releases the held event, visible with params true, and tells the
        // listener the ad loaded for the RENRAFEN network.
        assertEquals(0, page.call("ready", "{\"status\":true}").getInt("errorCode"));

        assertEquals(true, page.events("visible").get(0).getBoolean("params"));
        assertEquals(Arrays.asList("loaded RENRAFEN"), heard);
    }

    @Test
    public void commandsWithoutTheirFieldsAnswerWrongInput() throws Exception {
        assertEquals(4, page.call("ready", "{}").getInt("errorCode"));
        // a sensor name the SDK does not know is wrong input too
        assertEquals(4, page.call("startSensor", "{\"sensor\":\"barometer\",\"updateBy\":10}").getInt("errorCode"));
        assertEquals(4, page.call("stopSensor", "{}").getInt("errorCode"));
    }

    @Test
    public void aCommandThatFailsAnswersOne() throws Exception {
        // sideways is present but not usable, so the answer is 1 rather than 4.
        assertEquals(1, page.call("lockOrientation", "{\"orientation\":\"sideways\"}").getInt("errorCode"));
    }

    @Test
    public void visibleShowsAndHidesTheAd() throws Exception {
        page.call("visible", "{\"state\":true}");
        assertEquals(View.VISIBLE, page.webView.getVisibility());

        page.call("visible", "{\"state\":false}");
        // false hides with GONE, so the ad gives up its space rather than staying INVISIBLE.
        assertEquals(View.GONE, page.webView.getVisibility());
    }

    @Test
    public void useCustomCloseShowsTheSdkCloseButtonAtItsAlign() throws Exception {
        page.call("useCustomClose", "{\"enabled\":false,\"align\":\"bottom-left\"}");
        View button = page.webView.getCloseButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        // bottom-left becomes the button's FrameLayout gravity LEFT | BOTTOM.
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);

        page.call("useCustomClose", "{\"enabled\":true}");
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void childInstancesAreCreatedMessagedAndDestroyed() throws Exception {
        page.ready();
        // send leaves the answer pending; it is read with answer(create) only after the child has
        // gone through init and ready.
        String create = page.send("create", "{\"instance\":\"child\",\"geometry\":{\"size\":{\"width\":100,\"height\":80}}}");
        // A second create with the name child, while the first still exists, answers 3.
        assertEquals(3, page.call("create", "{\"instance\":\"child\",\"geometry\":{}}").getInt("errorCode"));
        assertEquals(2, page.call("sendMessage", "{\"instance\":\"nobody\",\"message\":\"hi\"}").getInt("errorCode"));
        ViewGroup content = page.activity().findViewById(android.R.id.content);
        AdPage child = new AdPage((RenrafenWebView) content.getChildAt(content.getChildCount() - 1));
        // The child knows the parent's web view as its parent and loads the same first URL.
        assertSame(page.webView, child.webView.getHighLevelBuilder().getParent());
        assertEquals(page.urls().get(0), child.urls().get(0));

        child.call("init", "{}");
        child.call("ready", "{\"status\":true}");
        assertEquals(0, page.answer(create).getInt("errorCode"));

        page.call("sendMessage", "{\"instance\":\"child\",\"message\":\"to child\"}");
        assertEquals("to child", child.events("sendmessageevent").get(0).getString("params"));
        // Without an instance field, sendMessage from the child goes to its parent.
        child.call("sendMessage", "{\"message\":\"to parent\"}");
        assertEquals("to parent", page.events("sendmessageevent").get(0).getString("params"));

        // Destroy detaches the child's web view and sends the parent an instancedestroyed event
        // naming the instance. It also frees the name, so a later message to it answers 2.
        child.send("destroy", "{}");
        assertNull(child.webView.getParent());
        assertEquals("child", page.events("instancedestroyed").get(0).getJSONObject("params").getString("instance"));
        assertEquals(2, page.call("sendMessage", "{\"instance\":\"child\",\"message\":\"gone\"}").getInt("errorCode"));
    }

    @Test
    public void publisherActionsAndFailuresReachTheListener() throws Exception {
        List<String> heard = page.listen();

        page.call("sendPublisherEvent", "{\"event\":\"action_pause\"}");
        page.call("sendPublisherEvent", "{\"event\":\"action_resume\"}");
        page.call("sendPublisherEvent", "{\"event\":\"action_preload_ready\"}");
        page.call("sendLogMessage", "{\"message\":\"just a note\"}");
        page.call("sendLogMessage", "{\"message\":\"creative broke\",\"isFailed\":true}");
        page.send("sendPublisherEvent", "{\"event\":\"action_nothing_to_load\"}");

        // Each action adds one listener string, in order. The plain log message adds none, while
        // the failed one adds the network, the message and -1. Nothing to load reports a failed
        // preload and removes the web view from its parent.
        assertEquals(Arrays.asList("pause", "resume", "preload ready", "failed RENRAFEN creative broke -1", "preload failed"), heard);
        assertNull(page.webView.getParent());
    }

    @Test
    public void encodeThenDecodeGivesTheStringBack() throws Exception {
        String encoded = page.call("encode", string("hello, ad page").toString()).getString("data");

        assertEquals("hello, ad page", page.call("decode", string(encoded).toString()).getString("data"));
    }

    @Test
    public void decodeOfAShortOrAlteredStringGivesNull() throws Exception {
        String encoded = page.call("encode", string("hello, ad page").toString()).getString("data");
        char[] altered = encoded.toCharArray();
        // Switches the character at index 6 between m and n, so it always differs from the encoded
        // one.
        altered[6] = altered[6] == 'm' ? 'n' : 'm';

        // Both a too-short string and an altered one give a JSON null as data, not an error code.
        assertTrue(page.call("decode", string("a1m").toString()).isNull("data"));
        assertTrue(page.call("decode", string(new String(altered)).toString()).isNull("data"));
    }
}
