/*
 * Robolectric tests of the bridge commands that reach past the web view. They cover installed-app
 * checks, calendar and contact editors, vibration, motion and location sensors, system broadcasts,
 * layout, JavaScript dialogs and link handling. Each test starts TestActivity and readies its
 * page, then checks the SDK's effects through shadows: started intents, the vibrator's pattern,
 * sensor listeners, registered receivers and dialogs. Replies and events are read back from the
 * URLs the page was sent.
 */
package com.renrafen.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

/** The page's reach into the device: apps, editors, vibrator, sensors, broadcasts and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private AdPage page;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start() builds the activity, and ready() runs init and then ready, so every test begins
        // with a page that has reported ready.
        page = AdPage.start().ready();
        activity = page.activity();
    }

    @Test
    public void getAppInstalledTellsWhetherAPackageIsThere() throws Exception {
        // The test app's own package counts as installed, while an unknown id gives false.
        assertEquals(true, page.call("getAppInstalled", "{\"id\":\"com.renrafen.ad\"}").getBoolean("data"));
        assertEquals(false, page.call("getAppInstalled", "{\"id\":\"no.such.app\"}").getBoolean("data"));
    }

    @Test
    public void calendarAndContactEditorsOpenWithTheFields() throws Exception {
        // Every value arrives as a string, including the times and the all-day flag. They come out
        // as long and boolean extras, and "weekly" becomes "FREQ=WEEKLY".
        page.call("addCalendarEvent", "{\"from\":\"1700000000000\",\"to\":\"1700003600000\",\"allDay\":\"true\","
                + "\"repeatRule\":\"weekly\",\"title\":\"Launch\",\"description\":\"Party\",\"location\":\"Hall\"}");
        // getNextStartedActivity removes the oldest started intent, so the next call returns the
        // contact editor.
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals(1700000000000L, calendar.getLongExtra("beginTime", 0));
        assertEquals(1700003600000L, calendar.getLongExtra("endTime", 0));
        assertTrue(calendar.getBooleanExtra("allDay", false));
        assertEquals("FREQ=WEEKLY", calendar.getStringExtra("rrule"));
        assertEquals("Launch", calendar.getStringExtra("title"));
        assertEquals("Party", calendar.getStringExtra("description"));
        assertEquals("Hall", calendar.getStringExtra("eventLocation"));

        page.call("addContact", "{\"name\":\"Ann Lee\",\"organization\":{\"company\":\"Renrafen\",\"title\":\"CEO\"},"
                + "\"emails\":[{\"email\":\"ann@example.com\",\"type\":2},{\"email\":\"lee@example.com\",\"type\":1}],"
                + "\"phones\":[{\"phone\":\"+100\",\"type\":3}],\"postal\":{\"city\":\"Berlin\",\"street\":\"Main 1\",\"type\":9}}");
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("vnd.android.cursor.dir/contact", contact.getType());
        assertEquals("Ann Lee", contact.getStringExtra("name"));
        assertEquals("Renrafen", contact.getStringExtra("company"));
        assertEquals("CEO", contact.getStringExtra("job_title"));
        // Of the two emails, the first fills email and the second fills secondary_email.
        assertEquals("ann@example.com", contact.getStringExtra("email"));
        assertEquals("lee@example.com", contact.getStringExtra("secondary_email"));
        // The expected types are what the SDK puts in the intent for this input: email_type 1,
        // though the first entry was sent with type 2.
        assertEquals(1, contact.getIntExtra("email_type", 0));
        assertEquals("+100", contact.getStringExtra("phone"));
        // The expected postal text is four spaces, then "Berlin", a space and "Main 1".
        // postal_type is 2, though type 9 was sent.
        assertEquals("    Berlin Main 1", contact.getStringExtra("postal"));
        assertEquals(2, contact.getIntExtra("postal_type", 0));
    }

    @Test
    public void vibrationHandsThePatternToTheVibrator() throws Exception {
        page.call("vibration", "{\"pattern\":[0,100,50,200]}");

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 100, 50, 200}, shadowOf(vibrator).getPattern());
        // Repeat -1 is the Vibrator value for playing the pattern once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void startedSensorsSendTheirEventsUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Robolectric's sensor manager starts with no sensors. Adding these three lets all four
        // start requests answer 0.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        shadowOf(sensors).addSensor(gyroscope);
        for (String sensor : new String[] {"accelerometer", "compass", "gyroscope", "shake"}) {
            assertEquals(0, page.call("startSensor", "{\"sensor\":\"" + sensor + "\",\"updateBy\":500}").getInt("errorCode"));
        }

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0, 20, -40}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {0, 0, 9.8f}).build());
        // Up to 20 readings, until a shake event appears. Real sleeps put at least 110 ms of wall
        // time between readings.
        for (int i = 0; i < 20 && page.events("shake").isEmpty(); i++) {
            // i % 2 * 30 gives y values of 0, 30, 0, 30, and so on.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, i % 2 * 30, 9.8f}).build());
            Thread.sleep(110);
        }

        JSONObject accelerometerEvent = page.events("accelerometer").get(0).getJSONObject("params");
        assertTrue(accelerometerEvent.has("x") && accelerometerEvent.has("y") && accelerometerEvent.has("z"));
        // The compass event's params is a bare number, which must not be negative.
        assertTrue(page.events("compass").get(0).getDouble("params") >= 0);
        assertTrue(page.events("gyroscope").get(0).getJSONObject("params").has("z"));
        assertFalse(page.events("shake").isEmpty());

        // After the compass is stopped and the wait runs past its 500 ms update period, a further
        // accelerometer reading must add no compass event.
        int heard = page.events("compass").size();
        page.call("stopSensor", "{\"sensor\":\"compass\"}");
        Thread.sleep(510);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        assertEquals(heard, page.events("compass").size());
    }

    @Test
    public void locationUpdatesReachThePage() throws Exception {
        // Granted first so the SDK is allowed to ask for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.call("startSensor", "{\"sensor\":\"location\",\"updateBy\":0}");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.40);
        location.setTime(System.currentTimeMillis());
        // Both timestamps are set to now, as a real fix would carry.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the posted listener callbacks so the location event reaches the page.
        ShadowLooper.idleMainLooper();

        JSONObject event = page.events("location").get(0).getJSONObject("params");
        assertEquals(52.52, event.getDouble("latitude"), 1e-9);
        assertEquals(13.40, event.getDouble("longitude"), 1e-9);
    }

    @Test
    public void aMissingSensorAnswersEighteen() throws Exception {
        // No gyroscope is added in this test, so starting it answers 18.
        assertEquals(18, page.call("startSensor", "{\"sensor\":\"gyroscope\",\"updateBy\":10}").getInt("errorCode"));
    }

    /**
     * Delivers a broadcast as a device does: to each receiver registered for it, with the activity
     * that registered it as the context (Robolectric would hand it the activity's base context).
     */
    private void deliver(String action) {
        // Calls onReceive directly on every receiver whose filter has the action, then runs the
        // looper so work posted by the receivers reaches the page.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) wrapper.getBroadcastReceiver().onReceive(activity, new Intent(action));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deviceBroadcastsAndLayoutReachThePage() throws Exception {
        // The window is shown and the page told it is visible before any broadcast, as with an ad
        // on screen.
        AdPage.window(activity, true);
        page.call("visible", "{\"state\":true}");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi one, which the connectivity broadcast reports to
        // the page as "wifi".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        deliver(ConnectivityManager.CONNECTIVITY_ACTION);
        // +land switches the configuration before the configuration broadcast, which the page then
        // gets as orientation LANDSCAPE_RIGHT.
        RuntimeEnvironment.setQualifiers("+land");
        deliver(Intent.ACTION_CONFIGURATION_CHANGED);
        // Screen off pauses the web view's timers and screen on resumes them, as the recording
        // shadow shows.
        deliver(Intent.ACTION_SCREEN_OFF);
        assertTrue(page.shadow().timersPaused);
        deliver(Intent.ACTION_SCREEN_ON);
        assertFalse(page.shadow().timersPaused);
        // An overlay 100 wide and 80 high at x 10, y 20. The last positionchanged event carries
        // that x and width.
        page.call("sizeTo", "{\"mode\":\"overlay\",\"size\":{\"width\":100,\"height\":80},\"position\":{\"x\":10,\"y\":20},\"align\":7}");

        assertEquals("wifi", page.events("networkstate").get(0).getJSONObject("params").getString("network"));
        assertEquals("LANDSCAPE_RIGHT", page.events("orientation").get(0).getString("params"));
        List<JSONObject> positions = page.events("positionchanged");
        JSONObject position = positions.get(positions.size() - 1).getJSONObject("params");
        assertEquals(10, position.getInt("x"));
        assertEquals(100, position.getInt("width"));
    }

    @Test
    public void pageDialogsAreNativeAndATappedLinkOpensOutside() throws Exception {
        // Drives the web view's chrome client as the engine would, with a receiver that records
        // each finished dialog result.
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        final List<Object> results = new ArrayList<Object>();
        JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                // A prompt records its entered text; any other result records its boolean.
                results.add(result instanceof JsPromptResult ? ((JsPromptResult) result).getStringResult() : result.getResult());
            }
        };

        // True means the client shows its own dialog. Pressing OK completes the result, which is
        // recorded as true.
        assertTrue(chrome.onJsAlert(page.webView, "", "Hello", new JsResult(receiver)));
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(page.webView, "", "Sure?", confirm);
        // Pressing Cancel cancels the confirm. results ends with only two entries, so the
        // cancelled confirm adds none.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        chrome.onJsPrompt(page.webView, "", "Name?", "Ann", new JsPromptResult(receiver));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(prompt).getView()).getChildAt(1)).setText("Bob");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, results.get(0));
        assertTrue(shadowOf(confirm).wasCancelled());
        assertEquals("Bob", results.get(1));

        WebView webView = page.webView;
        // An ordinary navigation loads in the web view itself and becomes the last recorded URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", page.urls().get(page.urls().size() - 1));
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/landing"));
        // After a touch on a link, the next navigation to that link goes to an outside ACTION_VIEW
        // activity instead.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/landing");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/landing", link.getDataString());
    }
}
