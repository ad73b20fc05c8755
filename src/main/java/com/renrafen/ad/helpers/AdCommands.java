/*
 * Carries out the commands that ad content in a RenrafenWebView calls through its bridge. Each
 * public method takes one JSONObject of parameters and answers by passing its callbackID, a result
 * or null, and an error code to the web view's functionComplete. The HighLevelBuilder read from
 * the web view supplies the request, the host ad view, the parent and the instance name. Lifecycle
 * runs through init and then ready; create, sendMessage and destroy manage child instances. The
 * remaining commands reach device features; sensor listeners are stored on the web view so
 * stopSensor can stop them, and they share this object's orientation and shake fields.
 */
package com.renrafen.ad.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renrafen.ad.RenrafenExpand;
import com.renrafen.ad.helpers.enums.ASNKNetwork;
import com.renrafen.ad.helpers.enums.Align;
import com.renrafen.ad.helpers.enums.Event;
import com.renrafen.ad.helpers.enums.LoadingMode;
import com.renrafen.ad.helpers.enums.MRAIDOrientation;
import com.renrafen.ad.helpers.enums.SensorType;
import com.renrafen.ad.helpers.enums.SizeToMode;
import com.renrafen.ad.helpers.interfaces.ASNKErrorCodes;
import com.renrafen.ad.helpers.interfaces.ASNKEvent;
import com.renrafen.ad.helpers.interfaces.ASNKOnAdEventsListener;
import com.renrafen.ad.helpers.interfaces.ExtrasHelper;
import com.renrafen.ad.helpers.interfaces.JSONHelper;
import com.renrafen.ad.helpers.interfaces.MRAIDClosePosition;
import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.helpers.model.ASNKDemographics;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.renrafen.ad.helpers.model.ASNKSupportedFeatures;
import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The EC_ error codes, ACTION_ event names and CALENDAR_ keys used below are not declared here or
 * imported statically, so they come through the implemented interfaces. One instance serves a
 * single web view.
 */
@SuppressWarnings({ "unused", "FieldCanBeLocal" })
public class AdCommands implements JSONHelper, ExtrasHelper, ASNKErrorCodes, ASNKEvent {
    // Web view whose bridge calls these commands; it receives every functionComplete and fireEvent
    // and holds the sensor listeners and child instances.
    private final RenrafenWebView mWebView;
    // Read once in the constructor and used by every command for the request, ad view, parent,
    // instance name and modes.
    private final HighLevelBuilder mBuilder;
    // Speed, scaled as in the shake listener, that a sample must exceed to count as a shake
    // movement.
    private static final int FORCE_THRESHOLD = 350;
    // Minimum milliseconds between two accelerometer samples that the shake detector compares.
    private static final int TIME_THRESHOLD = 100;
    // If no strong movement came within this many milliseconds, the shake count starts again from
    // zero.
    private static final int SHAKE_TIMEOUT = 500;
    // Minimum milliseconds between two SHAKE events, so one long shake fires once per second at
    // most.
    private static final int SHAKE_DURATION = 1000;
    // With a value of 1, the first sample above FORCE_THRESHOLD fires a shake, provided
    // SHAKE_DURATION has passed.
    private static final int SHAKE_COUNT = 1;
    // Compared with the current time modulo updateBy; samples whose remainder is this value or
    // lower are skipped.
    private static final int SENSOR_THRESHOLD = 2;

    // The builder must already be set on the web view, because it is cached here and never read
    // again.
    public AdCommands(RenrafenWebView webView) {
        mWebView = webView;
        mBuilder = webView.getHighLevelBuilder();
    }

    // Passes a publisher-level action from the ad to the host's event listener. Unknown event
    // names change nothing but are still answered with EC_NONE.
    public void sendPublisherEvent(final JSONObject params) {
        // Without "event" the call is rejected and no listener is reached.
        if (!params.has("event")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
            return;
        }

        // Listener supplied by the app on the ad view; it may be null.
        ASNKEventListener listener = mBuilder.getAdView().getASNKEventListener();
        if (listener == null) listener = new ASNKEventListener(); // no-op callbacks: the SDK's own state still changes
        String event = params.optString("event");
        // Names are compared ignoring case, so "Resume" and "RESUME" both match ACTION_RESUME.
        if (event.equalsIgnoreCase(ACTION_RESUME)) {
            Log.customLog("[renrafen] action resume");
            listener.onAdActionResume();
        } else if (event.equalsIgnoreCase(ACTION_PAUSE)) {
            Log.customLog("[renrafen] action pause");
            listener.onAdActionPause();
        } else if (event.equalsIgnoreCase(ACTION_PRELOAD_READY)) {
            // Marked before the listener runs, so the listener already sees the preload as ready.
            mWebView.getState().setPreloadReady(true);
            Log.customLog("[renrafen] preload ready");
            listener.onAdActionPreloadReady();
        } else if (event.equalsIgnoreCase(ACTION_NOTHING_TO_LOAD)) {
            // Nothing to load ends this web view before the app is told that the preload failed.
            mWebView.finish();
            Log.customLog("[renrafen] preload failed");
            listener.onAdActionPreloadFailed();
        }

        // Every branch, including an unrecognised event, ends here with EC_NONE.
        mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
    }

    /**
     * init: Will be called when the ad is to be initialized
     */
    public void init(final JSONObject params) {
        // Builds the description of device, app, request, targeting and geometry that the ad needs
        // before rendering, and always answers EC_NONE.
        Log.customLog("[renrafen] init");

        // Filled step by step inside one try; if any put or lookup throws, the fields added so far
        // are still returned.
        JSONObject result = new JSONObject();

        // Only turns logging on; a false or missing flag leaves the current setting as it is.
        if (params.optBoolean("renrafenDebug", false)) {
            Log.LOG_ENABLED = true;
        }

        try {
            ASNKAdRequest request = mBuilder.getRequest();

            result.put("limit_ad_tracking", RenrafenView.LIMIT_AD_TRACKING);

            // A long modulo a negative divisor keeps the sign of the dividend, so this is the time
            // in milliseconds modulo 2^31, always in 0..2147483647 and safe to cast. For example,
            // 2147483653 ms gives 5.
            result.put("requestID", (int) (System.currentTimeMillis() % Integer.MIN_VALUE));
            result.put("sdkVersion", RenrafenView.getCurrentVersion());
            result.put("applicationInfo", ApplicationConfiguration.getConfiguration(mWebView.getContext())
            );
            result.put("deviceInfo", DeviceConfiguration.getConfiguration(mWebView.getContext()));
            result.put("pubid", request.getPubId());

            ASNKSupportedFeatures features = ASNKSupportedFeatures.getInstance();
            ASNKDemographics targeting = ASNKDemographics.getInstance();
            JSONObject targetingJSON = targeting.get();

            // Location is added only when the supported features allow gps; a missing "gps" entry
            // counts as allowed.
            if (features.get().optBoolean("gps", true)) {
                try {
                    LocationManager locationManager = (LocationManager) mWebView.getContext().
                            getSystemService(Context.LOCATION_SERVICE);
                    // Every provider is asked for its last cached fix; nothing is requested fresh
                    // here.
                    List<String> providers = locationManager.getAllProviders();
                    Location bestLocation = null;
                    for (String provider : providers) {
                        Location l = locationManager.getLastKnownLocation(provider);

                        // The first provider always seeds bestLocation, even with a null fix.
                        // After that a fix replaces it only when both have an accuracy and the new
                        // radius is smaller. For example, gps 40 m then network 12 m ends on
                        // network; a null first fix is replaced by the next one whatever its
                        // accuracy.
                        if (bestLocation == null || (l != null && l.hasAccuracy() && bestLocation.hasAccuracy() &&
                                l.getAccuracy() < bestLocation.getAccuracy())) {
                            bestLocation = l;
                        }

                    }
                    if (bestLocation != null) {
                        try {
                            targetingJSON.put("latitude", bestLocation.getLatitude());
                            targetingJSON.put("longitude", bestLocation.getLongitude());
                        } catch (Exception e) {
                            Log.e("Failed to set latitude/longitude");
                        }
                    }
                } catch (Exception e) {
                    Log.w("Failed to get gps location, please set ACCESS_FINE_LOCATION permission");
                }
            }

            try {
                // Request text goes into the same targeting object, after any location fields.
                targetingJSON.put("title", request.getTitle());
                targetingJSON.put("content", request.getContent());
                targetingJSON.put("keywords", request.getKeywords());
            } catch (Exception e) {
                Log.e("Failed to set targeting info");
            }

            result.put("targeting", targetingJSON);

            result.put("supports", ASNKSupportedFeatures.getInstance().get());
            result.put("instance", mBuilder.getInstanceName());
            result.put("mode", mBuilder.getSizeToMode().name());
            result.put("loadingMode", mBuilder.getLoadingMode().name());
            result.put("highlevelRequestStart", mWebView.getHighlevelRequestStart());
            result.put("adspace", mWebView.getAdSpaceJSON());

            // Lists the ad network adapters that the mediation manager reports as available, so
            // the ad can choose among them.
            result.put("availableNetworks", ASNKMediationManager.getInstance().getAvailableAdapters());

            JSONObject geometry = new JSONObject();
            JSONObject position = new JSONObject();
            JSONObject size = new JSONObject();
            // The ad view must already have layout parameters here; a null value throws and cuts
            // the result short at this point.
            ViewGroup.LayoutParams lp = mBuilder.getAdView().getLayoutParams();

            // A WRAP_CONTENT width falls back to the ad space width from the request; any other
            // width, including MATCH_PARENT's negative constant, goes through the pixel-to-dip
            // conversion.
            size.put("width", (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT?
                    request.getAdSpaceWidth() : ASNKUtils.convertPixelsToDips(mWebView.getContext(), lp.width)));
            size.put("height", (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT?
                    request.getAdSpaceHeight() : ASNKUtils.convertPixelsToDips(mWebView.getContext(), lp.height)));

            // Align is always reported as NONE, by ordinal, at init.
            geometry.put("align", Align.NONE.ordinal());
            int[] rootLocation = new int[2];
            int[] location = new int[2];
            // Screen positions of the content root and of the web view; only the vertical offset
            // is taken relative to the root.
            mWebView.getContentView().getLocationOnScreen(rootLocation);
            mWebView.getLocationOnScreen(location);

            // x stays an absolute screen position, while y below is measured from the top of the
            // content view. For example, a web view at screen y 300 under a root at y 75 reports
            // 225 px, converted to dips.
            position.put("x", ASNKUtils.convertPixelsToDips(mWebView.getContext(), location[0]));
            position.put("y",
                    ASNKUtils.convertPixelsToDips(mWebView.getContext(), location[1] - rootLocation[1]));

            geometry.put("position", position);
            geometry.put("size", size);

            result.put("geometry", geometry);

        } catch (Exception e) {
            Log.e("Failed to get device info");
        }

        // The answer is EC_NONE even if building failed part way; the ad gets whatever fields were
        // filled.
        mWebView.functionComplete(params.optString("callbackID"), result, EC_NONE);
    }

    /**
     * ready: Will be called when everything is set up and the ad has rendered
     */
    public void ready(final JSONObject params) {
        // Finishes loading: the ad reports success or failure in "status", and a missing status is
        // rejected.
        if (params.has("status")) {
            if (!params.optBoolean("status")) {
                // A failed status ends the web view, but the steps below still run, so the SDK is
                // marked ready and the listener is told of the failure.
                mWebView.finish();
            }
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
            // Ready is set only after the ad's own callback has been answered.
            mWebView.getState().setSDKready(true);

            // Set only for children built by create(); completing it here makes the parent's
            // create call finish when the child is ready rather than when it was added.
            String callbackIdFromParent = mBuilder.getParentCallbackId();
            if (callbackIdFromParent != null && callbackIdFromParent.length() > 0) {
                mBuilder.getParent().functionComplete(callbackIdFromParent, null, EC_NONE);
            }

            //if anything is in preready, fire it
            HashMap<Event, Object> preReadyEvents = mWebView.getPreReadyEvents();
            for (Event event : preReadyEvents.keySet()) {
                mWebView.fireEvent(event, preReadyEvents.get(event));
            }

            // Cleared after the replay so the same events are not fired a second time.
            preReadyEvents.clear();

            if (params.optBoolean("status")) {
                Log.customLog("[renrafen] loaded");
            } else {
                Log.customLog("[renrafen] failed");
            }

            ASNKEventListener listener = mBuilder.getAdView().getASNKEventListener();

            if (listener != null) {
                if (params.optBoolean("status")) {
                    listener.onAdLoaded(ASNKNetwork.RENRAFEN.name());
                } else {
                    // Failure reaches the app with network RENRAFEN, a fixed message and code -1.
                    listener.onAdFailed(ASNKNetwork.RENRAFEN.name(), "HighLevel not ready", -1);
                }
            }
        } else {
            // The only path that does not mark the SDK ready.
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        }
    }

    /**
     * useCustomClose: Will be triggered when the ad should be hidden (or sdk close button should be
     * shown)
     */
    public void useCustomClose(final JSONObject params) {
        // "enabled" true means the ad draws its own close control, so the SDK button is hidden;
        // false shows it.
        if (!params.has("enabled")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            // The button is added, or placed, at the requested corner before its visibility is
            // set; the corner defaults to top right.
            mWebView.addSdkCloseButton(params.optString("align", MRAIDClosePosition.TOP_RIGHT));
            // The ternary is inverted on purpose: custom close enabled gives GONE for the SDK
            // button.
            mWebView.getCloseButton().setVisibility(params.optBoolean("enabled")?View.GONE:View.VISIBLE);
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * sizeTo: Will be triggered when externally the adView needs to be resized
     */
    public void sizeTo(final JSONObject params) {
        // A missing align counts as 0 and is only checked for range against the Align constants.
        int alignInt = params.optInt("align", 0);

        // For example, with five Align constants any value from 0 to 4 passes, and 5 or -1 is
        // rejected.
        if (alignInt >= Align.values().length || alignInt < 0) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            // The callbackID is stored instead of answered here, so the answer can follow once
            // resize has been done.
            mWebView.setSizeChangingId(params.optString("callbackID"));
            mWebView.resize(params);
        }
    }

    /**
     * request: Will be called when the ad should load an external URL
     */
    public void request(final JSONObject params) {
        // Sends an HTTP request for the ad off the main thread.
        final String url = params.optString("url");
        final String method = params.optString("method", "GET");
        // The method must be present even though a default is read above; only http-like URLs that
        // URLUtil accepts get through.
        if (!params.has("url")
                || !URLUtil.isValidUrl(url)
                || !params.has("method")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            // The work runs on an AsyncTask background thread; this method does not answer the
            // callback on the success path.
            new AsyncTask<Void, Void, Void>(){
                protected Void doInBackground(Void... unused) {
                    mWebView.requestTask(params, url, method);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * visible: Will be triggered when externally the adView could be visible or not
     */
    public void visible(final JSONObject params) {
        // Shows or hides the web view itself, not the host ad view.
        Log.w("Visible called: " + params.toString());
        if (!params.has("state")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            // true gives VISIBLE, any other value GONE, so the hidden view takes no layout space.
            mWebView.setVisibility(params.optBoolean("state")?View.VISIBLE:View.GONE);
            // Focus is requested after every change, including hiding.
            mWebView.requestFocus();
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * create: Will be triggered when child adView should be created
     */
    public void create(final JSONObject params) {
        // Map from instance name to child web view, owned by this web view; names must be unique
        // within it.
        HashMap<String, RenrafenWebView> childInstances = mWebView.getChildInstances();
        // The same name is both checked and used as the map key, so an empty string is a possible
        // key once "instance" is present.
        String instance = params.optString("instance");

        if (!params.has("instance")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else if (childInstances.containsKey(instance)){
            // A second create with a name that is already in use is refused and the existing child
            // is kept.
            mWebView.functionComplete(params.optString("callbackID"), null, EC_INSTANCE_EXISTS);
        } else {
            // Built as an overlay on the same ad view and request. The parent callback is saved so
            // that the child's ready() answers this create call later, instead of an answer being
            // sent here.
            childInstances.put(instance,
                    new HighLevelBuilder()
                            .setAdView(mBuilder.getAdView())
                            .setRequest(mBuilder.getRequest())
                            .setParent(mWebView)
                            .setInstanceName(instance)
                            .setParentCallbackId(params.optString("callbackID"))
                            .setSizeToMode(SizeToMode.OVERLAY)
                            .setLoadingMode(LoadingMode.NONE)
                            .create());
            // Added to the parent's content view first, then sized from "geometry", which may be
            // absent.
            mWebView.getContentView().addView(childInstances.get(instance));
            childInstances.get(instance).resize(
                    params.optJSONObject("geometry"));
        }
    }

    /**
     * destroy: Will be called when the ad should be destroyed
     */
    public void destroy(final JSONObject params) {
        // Finishes this web view first; a top-level instance has no parent, so nothing else
        // happens and no callback is answered.
        mWebView.finish();
        RenrafenWebView parent = mBuilder.getParent();
        if (parent != null) {
            // The parent drops this child and then gets INSTANCEDESTROYED with the child's name,
            // letting its ad react.
            parent.removeChild(mWebView);

            try {
                JSONObject out = new JSONObject();
                out.put("instance", mBuilder.getInstanceName());
                parent.fireEvent(Event.INSTANCEDESTROYED, out);
            } catch (Exception e) {
                Log.e("Failed to send instanceDestroyed");
            }
        }
    }

    /**
     * sendMessage: Will be called when the ad should send message to target (parent, child, publisher)
     */
    public void sendMessage(final JSONObject params)  {
        // Sends a message down to a named child or, when no instance is named, up to the parent.
        HashMap<String, RenrafenWebView> instances = mWebView.getChildInstances();
        String instance = params.optString("instance");

        // optString gives "" for a missing key, so a missing instance goes to the else branch and
        // the message is sent upward.
        if (instance != null && instance.length() != 0) {
            if (!params.has("instance")
                    || !params.has("message")) {
                mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
            } else if (!instances.containsKey(instance)) {
                mWebView.functionComplete(params.optString("callbackID"), null, EC_NO_INSTANCE_FOUND);
            } else {
                // The child receives the raw "message" value, which may be any JSON type, as a
                // SENDMESSAGEEVENT.
                instances.get(instance).fireEvent(Event.SENDMESSAGEEVENT, params.opt("message"));
                mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
            }
        } else {
            // The upward path needs a parent and does not check for a "message" key; opt returns
            // null when it is missing.
            mBuilder.getParent().fireEvent(Event.SENDMESSAGEEVENT, params.opt("message"));
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * sendLogMessage: Will be called when the ad should send log message to logcat
     */
    public void sendLogMessage(final JSONObject params) {
        // Writes a message from the ad to the SDK log; an "isFailed" flag also reports it to the
        // app as a load failure.
        String message = params.optString("message");
        Log.customLog(message);

        if (params.optBoolean("isFailed", false)) {
            ASNKEventListener listener = mBuilder.getAdView().getASNKEventListener();
            if (listener != null) {
                // The ad's own text is the failure message, with code -1 as in ready().
                listener.onAdFailed(ASNKNetwork.RENRAFEN.name(), message, -1);
            }
        }

        mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
    }

    /**
     * changeAdNetwork: Will be called when the ad should change ad network
     */
    public void changeAdNetwork(final JSONObject params) {
        // Hands a mediation switch to the web view's events listener, together with the
        // callbackID, instead of answering it here.
        JSONObject network = params.optJSONObject("network");

        if (!params.has("network")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            ASNKOnAdEventsListener eventsListener = mWebView.getOnAdEventsListener();
            if (eventsListener != null) {
                // The network object is null if "network" is present but not a JSON object.
                eventsListener.adNetworkChange(params.optString("callbackID"), network);
            }
        }

    }

    /**
     * browse: Will be called when the ad should be opened in a browser
     */
    public void browse(final JSONObject params) {
        // Opens the URL in whatever activity handles ACTION_VIEW, usually a browser.
        String url = params.optString("url");

        if (!params.has("url") || !URLUtil.isValidUrl(url)) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Started from the web view's context; an error from startActivity comes before the
            // callback is answered.
            mWebView.getContext().startActivity(browserIntent);
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * encode: Will be encode any string
     */
    public void encode(final JSONObject params) {
        // Passes the string through Encryptor and returns the output as the result; a missing
        // string is sent as "".
        String string = params.optString("string");
        mWebView.functionComplete(params.optString("callbackID"),
                Encryptor.encode(string), EC_NONE);
    }

    /**
     * decode: Will be decode any string
     */
    public void decode(final JSONObject params) {
        // The reverse of encode, also through Encryptor; no input check is made.
        String string = params.optString("string");
        mWebView.functionComplete(params.optString("callbackID"),
                Encryptor.decode(string), EC_NONE);
    }

    /**
     * lockOrientation: Will be called when the ad wants to lock the screen orientation
     */
    public void lockOrientation(final JSONObject params) {
        // The name must match an MRAIDOrientation constant, ignoring case, for valueOf to return.
        MRAIDOrientation orientation = MRAIDOrientation.
                valueOf(params.optString("orientation").toUpperCase(Locale.US));

        switch (orientation) {
            case PORTRAIT:
                RenrafenExpand.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                RenrafenExpand.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case NONE:
                // NONE frees the orientation so the sensor decides it again.
                RenrafenExpand.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                break;
        }

        mWebView.functionComplete(params.optString("callbackID"),
                null, EC_NONE);
    }

    /**
     * getAppInstalled: Will be called when the ad want see device for predefined application
     */
    public void getAppInstalled(final JSONObject params) {
        // Reports whether a package with the given "id" is installed, as a boolean result.
        String packageName = params.optString("id");
        ApplicationInfo info = null;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
            // info null and the answer false.
            info = mWebView.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.functionComplete(params.optString("callbackID"),
                (info != null), EC_NONE);
    }

    /**
     * loadVideo: Will be called when the ad want start fullscreen video
     */
    public void loadVideo(final JSONObject params) {
        // Hands an MP4 URL to an external player; the name is stored on the web view first.
        String fullname = params.optString("name");
        String url = params.optString("url");

        if (!params.has("url")
                || !URLUtil.isValidUrl(url)
                || !params.has("name")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            mWebView.setFullVideoName(fullname);

            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            Uri webUri = Uri.parse(url);
            // setDataAndType sets the URI and the MIME type together; setting the type alone would
            // clear the data.
            webIntent.setDataAndType(webUri, "video/mp4");
            mWebView.getContext().startActivity(webIntent);

            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * storePicture: Will be called when the ad want to store picture
     */
    public void storePicture(final JSONObject params) {
        // Runs the download and file write on a background thread; downloadAndStroeFile answers
        // the callback itself.
        new AsyncTask<Void, Void, Void>(){
            protected Void doInBackground(Void... unused) {
                downloadAndStroeFile(params);
                return null;
            }
        }.execute();
    }

    // Saves the picture from an http(s) or data: URL as ad_<millis>.<ext> in the shared Pictures
    // folder, and answers EC_NONE or EC_UNKNOWN.
    public void downloadAndStroeFile(final JSONObject params) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            final String uriString = params.optString("url");
            String contentType = null;
            // jpg unless the content type mentions png or gif.
            String fileExtension = "jpg";
            if (uriString.startsWith("data:")) {
                // Strips "data:"; everything up to and including the last comma is taken as the
                // type. For example, "image/png;base64,AAA" gives type "image/png;base64," and
                // payload "AAA".
                String tmpString = uriString.substring(5);
                int end = tmpString.lastIndexOf(',') + 1;
                // Without a comma end is 0, no type is known and the whole remainder is decoded as
                // base64.
                if (end > 0) {
                    contentType = tmpString.substring(0, end);
                }
                byte[] decodedString = Base64.decode(tmpString.substring(end), Base64.DEFAULT);
                is = new ByteArrayInputStream(decodedString);
            } else {
                final URI uri = URI.create(uriString);
                HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
                // Read timeout 10 s, connect timeout 15 s; either one throws into the EC_UNKNOWN
                // path.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // The server's Content-Type header, which may be null, decides the extension.
                contentType = conn.getContentType();
            }

            if (contentType != null) {
                contentType = contentType.toLowerCase(Locale.US);
                if (contentType.contains("png")) {
                    fileExtension = "png";
                } else if (contentType.contains("gif")) {
                    fileExtension = "gif";
                }
            }

            // The name uses milliseconds, so two saves within the same millisecond with the same
            // extension would use the same file.
            final String fileName = "ad_" + System.currentTimeMillis() + "." + fileExtension;
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/");

            if (!dir.exists()) {
                // Creates missing parent folders; the result is not checked, and a failure shows
                // up when the stream is opened.
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);

            int read = 0;
            byte[] buffer = new byte[1024];
            // Copies 1 KB at a time until read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }

            // Makes the new file known to the media scanner so it shows up in gallery apps.
            new SingleMediaScanner(mWebView.getContext()).scan(file);

            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        } catch (Exception e) {
            // Any failure, from parsing to writing, gives EC_UNKNOWN; the streams are still closed
            // below.
            mWebView.functionComplete(params.optString("callbackID"), null, EC_UNKNOWN);
        } finally {
            // Each stream is closed in its own try, so a failing close on one does not keep the
            // other open.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * addCalendarEvent: Will be called when the ad want to add calendar event
     */
    public void addCalendarEvent(final JSONObject params) {
        // Opens the calendar app's edit screen pre-filled from the params; the user still has to
        // save the event.
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        // The start and end times must be millisecond numbers given as strings; parseLong throws
        // on "" or text, before any activity starts.
        calendarIntent.putExtra(CALENDAR_BEGIN_TIME, Long.parseLong(params.optString(CALENDAR_FROM_FIELD)));
        calendarIntent.putExtra(CALENDAR_ALL_DAY,
                Boolean.parseBoolean(params.optString(CALENDAR_ALL_DAY_FIELD)));

        // A repeat value such as "weekly" becomes "WEEKLY" and is appended to CALENDAR_FREQUENCY;
        // an empty value adds no recurrence.
        String repeat = params.optString(CALENDAR_REPEAT_RULE_FIELD).toUpperCase(Locale.US);

        if (!repeat.equals("")) {
            calendarIntent.putExtra(CALENDAR_RECURRENCE_RULE, CALENDAR_FREQUENCY + repeat);
        }

        calendarIntent.putExtra(CALENDAR_END_TIME, Long.parseLong(params.optString(CALENDAR_TO_FIELD)));
        calendarIntent.putExtra(CALENDAR_EVENT_TITLE, params.optString(CALENDAR_EVENT_TITLE_FIELD));
        calendarIntent.putExtra(CALENDAR_EVENT_DESCRIPTION, params.optString(CALENDAR_EVENT_DESCRIPTION_FIELD));
        calendarIntent.putExtra(CALENDAR_EVENT_LOCATION, params.optString(CALENDAR_EVENT_LOCATION_FIELD));
        mWebView.getContext().startActivity(calendarIntent);
        mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
    }

    /**
     * addContact: Will be called when the ad want to add a contact
     */
    public void addContact(final JSONObject params) {
        // The insert is done by ContactAccessorInitialApi; the answer is EC_NONE whatever it does.
        new ContactAccessorInitialApi().insertContact(mWebView.getContext(), params);

        mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
    }

    /**
     * vibration: Will be called when the ad want to vibrate
     */
    public void vibration(final JSONObject params) {
        // Vibrates once with the given pattern of durations in milliseconds.
        JSONArray patternArray = params.optJSONArray("pattern");

        if (!params.has("pattern")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            // A "pattern" that is not a JSON array makes patternArray null, and length() throws
            // before any answer is sent.
            int patternLen = patternArray.length();

            long[] vibrate = new long[patternLen];

            for (int i = 0; i < patternLen; ++i) {
                // optLong gives 0 for entries that are not numbers. For example, [0, 200, 100,
                // 200] means wait 0, buzz 200, pause 100, buzz 200.
                vibrate[i] = patternArray.optLong(i);
            }

            Vibrator vibrator = (Vibrator) mWebView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(vibrate, -1);
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    // Previous accelerometer values for the shake detector; they start at -1 so the first
    // difference is measured from (-1,-1,-1).
    private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
    // Shake timing in milliseconds: last sample compared, last strong movement and last fired
    // shake; all start at 0.
    private long mLastTime,  mLastForce, mLastShake;
    private int mShakeCount = 0;

    // Latest orientation inputs, shared by the accelerometer, compass and gyroscope listeners, so
    // a value written by one listener is used by the others.
    private float[] mGravity, mGeomagnetics;

    /**
     * startSensor: Will be called when the ad want to turn any sensor on
     */
    public void startSensor(final JSONObject params) {
        // Turns on one sensor and fires its readings to the ad as events no more often than every
        // updateBy milliseconds.
        final long updateBy = params.optLong("updateBy", 25L);
        final SensorType sensor = sensorType(params.optString("sensor"));

        // Both a known sensor name and an explicit updateBy are required.
        if (sensor == null || !params.has("updateBy")) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            LocationManager locationManager = (LocationManager) mWebView.getContext().
                    getSystemService(Context.LOCATION_SERVICE);
            SensorManager sensorManager=(SensorManager) mWebView.getContext().getSystemService(
                    Context.SENSOR_SERVICE);
            List<Sensor> sensors;
            switch (sensor) {
                case LOCATION:
                    // Called before the new listener is stored, so the stop acts on the listener
                    // the web view already held.
                    mWebView.stopLocationUpdates();
                    mWebView.setLocationListener(new LocationListener() {

                        // Each listener keeps its own last-sent time, so throttling is per sensor.
                        private long lastUpdate = 0L;

                        public void onLocationChanged(Location location) {
                            // Updates come more often than updateBy are dropped. For example, with
                            // updateBy 25, fixes 10 ms apart give one event about every 30 ms.
                            if (System.currentTimeMillis() - lastUpdate > updateBy) {
                                lastUpdate = System.currentTimeMillis();
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("latitude", location.getLatitude());
                                    result.put("longitude", location.getLongitude());
                                    result.put("altitude", location.getAltitude());
                                    result.put("time", location.getTime());
                                    result.put("accuracy", location.getAccuracy());
                                    result.put("speed", location.getSpeed());
                                    result.put("provider", location.getProvider());
                                } catch (Exception e) {
                                    Log.e("Failed to compose Ad output data");
                                }
                                mWebView.fireEvent(Event.LOCATION, result);
                            }
                        }

                        public void onStatusChanged(String provider, int status, Bundle extras) {}
                        public void onProviderEnabled(String provider) {}
                        public void onProviderDisabled(String provider) {}
                    });
                    // Every provider is registered with 0 ms and 0 m minimums; the listener above
                    // does the throttling.
                    for (String provider : locationManager.getAllProviders()) {
                        locationManager.requestLocationUpdates(provider,
                                0, 0, mWebView.getLocationListener());
                    }
                    break;
                case ACCELEROMETER:
                    // Orientation is built from gravity plus the magnetic field, so both sensors
                    // must exist. The early return answers EC_SENSOR_NOT_AVAILABLE and skips the
                    // final EC_NONE.
                    if(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty() ||
                            sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()) {
                        mWebView.functionComplete(params.optString("callbackID"), null,
                                EC_SENSOR_NOT_AVAILABLE);
                        return;
                    }
                    mWebView.stopAccelerometerUpdates();
                    mWebView.setAccelerometerListener(new SensorEventListener() {

                        private long lastUpdate = 0L;

                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            try {
                                // One listener is registered for two sensors; each event updates
                                // only its own array, and orientation needs both to have arrived.
                                switch (event.sensor.getType()) {
                                    case Sensor.TYPE_ACCELEROMETER:
                                        mGravity = event.values;
                                        break;
                                    case Sensor.TYPE_MAGNETIC_FIELD:
                                        mGeomagnetics = event.values;
                                        break;
                                }

                                float [] R = new float[9];
                                if (mGravity != null && mGeomagnetics!=null) {
                                    // getRotationMatrix returns false when the inputs give no
                                    // usable matrix, for example in free fall, and nothing is sent
                                    // then.
                                    if (SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetics)) {
                                        float orientation[] = new float[3];
                                        SensorManager.getOrientation(R, orientation);

                                        float x = orientation[0];
                                        float y = orientation[1];
                                        float z = orientation[2];

                                        if (System.currentTimeMillis() - lastUpdate > updateBy) {
                                            lastUpdate = System.currentTimeMillis();
                                            JSONObject result = new JSONObject();
                                            try {
                                                // Each angle is shifted by π and divided by π, then
                                                // clamped to [-1, 1]. Azimuth 0 gives -1, π gives 0
                                                // and -π gives -2, clamped to -1.
                                                result.put("x", normalizeValue((float)((x - Math.PI) / Math.PI), 1.0f));
                                                result.put("y", normalizeValue((float)((y - Math.PI) / Math.PI), 1.0f));
                                                result.put("z", normalizeValue((float)((z - Math.PI) / Math.PI), 1.0f));
                                            } catch (Exception e) {
                                                Log.e("Failed to compose Ad output data");
                                            }
                                            mWebView.fireEvent(Event.ACCELEROMETER, result);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Failed to get sensor data", e);
                            }
                        }
                        @Override
                        public void onAccuracyChanged(Sensor s, int accuracy) {}
                    });
                    // The same listener object is registered for both sensors, so stopping it ends
                    // both.
                    sensorManager.registerListener(mWebView.getAccelerometerListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    sensorManager.registerListener(mWebView.getAccelerometerListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                case COMPASS:
                    // The compass needs the same two sensors as the accelerometer case.
                    if(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty() ||
                            sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()) {
                        mWebView.functionComplete(params.optString("callbackID"),
                                null, EC_SENSOR_NOT_AVAILABLE);
                        return;
                    }
                    mWebView.stopCompassUpdates();
                    mWebView.setCompassListener(new SensorEventListener() {

                        private long lastUpdate = 0L;

                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            try {
                                switch (event.sensor.getType()) {
                                    case Sensor.TYPE_ACCELEROMETER:
                                        mGravity = event.values;
                                        break;
                                    case Sensor.TYPE_MAGNETIC_FIELD:
                                        mGeomagnetics = event.values;
                                        break;
                                }

                                float[] R = new float[9];
                                if (mGravity != null && mGeomagnetics != null) {
                                    if (SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetics)) {
                                        float orientation[] = new float[3];
                                        SensorManager.getOrientation(R, orientation);

                                        // Only the azimuth, element 0 of getOrientation, is used
                                        // for the heading.
                                        float z = orientation[0];

                                        if (System.currentTimeMillis() - lastUpdate > updateBy) {
                                            lastUpdate = System.currentTimeMillis();

                                            // Radians to degrees, moved into 0..360. For example,
                                            // -π/2 gives -90, reported as 270.
                                            float azimuth = (float) (z  * (180f / Math.PI));
                                            if (azimuth < 0.0f) {
                                                azimuth += 360.0f;
                                            }

                                            mWebView.fireEvent(Event.COMPASS, azimuth);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Failed to get sensor data", e);
                            }
                        }
                        @Override
                        public void onAccuracyChanged(Sensor s, int accuracy) {}
                    });
                    sensorManager.registerListener(mWebView.getCompassListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    sensorManager.registerListener(mWebView.getCompassListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                case SHAKE:
                    // The shake detector needs only the accelerometer.
                    sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                    if (sensors.isEmpty()) {
                        mWebView.functionComplete(params.optString("callbackID"),
                                null, EC_SENSOR_NOT_AVAILABLE);
                        return;
                    }
                    mWebView.stopShakeUpdates();
                    mWebView.setShakeListener(new SensorEventListener() {
                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            try {
                                long now = System.currentTimeMillis();
                                // Samples whose time modulo updateBy is at most 2 are skipped. For
                                // example, with updateBy 25 a sample at ...012 is used and one at
                                // ...026 is skipped.
                                if (now % updateBy > SENSOR_THRESHOLD) {
                                    // More than 500 ms without a strong movement resets the count.
                                    if (now - mLastForce > SHAKE_TIMEOUT) {
                                        mShakeCount = 0;
                                    }
                                    if (now - mLastTime > TIME_THRESHOLD) {
                                        final float[] values = event.values;
                                        long diff = now - mLastTime;
                                        // Change in the summed axes per millisecond, times 10000.
                                        // For example, sums 2 then 12 taken 200 ms apart give
                                        // 10/200×10000 = 500, which is above 350.
                                        final float speed = Math.abs(values[0] + values[1] + values[2]
                                                - mLastX - mLastY - mLastZ)
                                                / diff * 10000f;
                                        if (speed > FORCE_THRESHOLD) {
                                            // With SHAKE_COUNT 1 the first strong sample fires,
                                            // unless a shake was fired within the last second.
                                            if (++mShakeCount >= SHAKE_COUNT
                                                    && now - mLastShake > SHAKE_DURATION) {
                                                mLastShake = now;
                                                mShakeCount = 0;
                                                mWebView.fireEvent(Event.SHAKE, null);
                                            }
                                            mLastForce = now;
                                        }
                                        // The sample is stored only when it was far enough from
                                        // the last one, so TIME_THRESHOLD is measured from the
                                        // last sample that was used.
                                        mLastTime = now;
                                        mLastX = values[0];
                                        mLastY = values[1];
                                        mLastZ = values[2];
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Failed to get sensor data", e);
                            }
                        }
                        @Override
                        public void onAccuracyChanged(Sensor s, int accuracy){}
                    });
                    sensorManager.registerListener(
                            mWebView.getShakeListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                case GYROSCOPE:
                    // Gyroscope events are written into mGravity, the same field the other
                    // orientation listeners use, and are combined with the magnetic field.
                    sensors = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
                    if (sensors.isEmpty()) {
                        mWebView.functionComplete(params.optString("callbackID"),
                                null, EC_SENSOR_NOT_AVAILABLE);
                        return;
                    }
                    mWebView.stopGyroscopeUpdates();
                    mWebView.setGyroscopeListener(new SensorEventListener() {

                        private long lastUpdate = 0L;

                        @Override
                        public void onSensorChanged(SensorEvent event) {
                            try {
                                switch(event.sensor.getType()) {
                                    case Sensor.TYPE_GYROSCOPE:
                                        // Gyroscope readings take the place the accelerometer case
                                        // gives to gravity.
                                        mGravity = event.values;
                                        break;
                                    case Sensor.TYPE_MAGNETIC_FIELD:
                                        mGeomagnetics = event.values;
                                        break;
                                }

                                float [] R = new float[9];

                                if (mGravity != null && mGeomagnetics!=null) {
                                    // The same rotation and orientation steps as the accelerometer
                                    // case, with the same shift and clamping of each angle.
                                    if (SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetics)) {

                                        float orientation[] = new float[3];
                                        SensorManager.getOrientation(R, orientation);

                                        float x = orientation[0];
                                        float y = orientation[1];
                                        float z = orientation[2];

                                        if (System.currentTimeMillis() - lastUpdate > updateBy) {
                                            lastUpdate = System.currentTimeMillis();
                                            JSONObject result = new JSONObject();
                                            try {
                                                result.put("x", normalizeValue((float) ((x - Math.PI) / Math.PI), 1.0f));
                                                result.put("y", normalizeValue((float) ((y - Math.PI) / Math.PI), 1.0f));
                                                result.put("z", normalizeValue((float) ((z - Math.PI) / Math.PI), 1.0f));
                                            } catch (Exception e) {
                                                Log.e("Failed to compose Ad output data");
                                            }
                                            mWebView.fireEvent(Event.GYROSCOPE, result);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Failed to get sensor data", e);
                            }
                        }
                        @Override
                        public void onAccuracyChanged(Sensor s, int accuracy) {}
                    });
                    // Registers the gyroscope and the magnetic sensor with one listener, as the
                    // other orientation cases do.
                    sensorManager.registerListener(mWebView.getGyroscopeListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    sensorManager.registerListener(mWebView.getGyroscopeListener(),
                            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                            SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                default:
                    break;
            }
            // Reached only by cases that did not return early for a missing sensor.
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * stopSensor: Will be called when the ad want to turn any sensor off
     */
    public void stopSensor(final JSONObject params) {
        // Stops the named sensor through the web view; an unknown name is rejected, while a sensor
        // that was never started is simply stopped again.
        SensorType sensor = sensorType(params.optString("sensor"));

        if (sensor == null) {
            mWebView.functionComplete(params.optString("callbackID"), null, EC_WRONG_INPUT_PARAMS);
        } else {
            switch (sensor) {
                case LOCATION:
                    mWebView.stopLocationUpdates();
                    break;
                case ACCELEROMETER:
                    mWebView.stopAccelerometerUpdates();
                    break;
                case GYROSCOPE:
                    mWebView.stopGyroscopeUpdates();
                    break;
                case SHAKE:
                    mWebView.stopShakeUpdates();
                    break;
                case COMPASS:
                    mWebView.stopCompassUpdates();
                    break;
                default:
                    break;
            }
            mWebView.functionComplete(params.optString("callbackID"), null, EC_NONE);
        }
    }

    /**
     * The sensor of that name, or null for a missing or unknown name. It takes the name, not the
     * params, so the bridge, which finds commands by their JSONObject parameter, can't reach it.
     */
    private SensorType sensorType(final String name) {
        // optString gives "" for a missing key, and valueOf("") throws IllegalArgumentException,
        // so a missing name also ends as null.
        try {
            return SensorType.valueOf(name.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // Clamps a value to [-maxValue, maxValue]; values inside the range are returned unchanged. For
    // example, -2 with a max of 1 gives -1, and 0.4 stays 0.4.
    private float normalizeValue(float value, float maxValue) {
        float result = value;
        try {
            // A NaN fails both comparisons and is returned as it is.
            if(value < maxValue * -1) {
                result = -1.0f;
            } else if (value > maxValue) {
                result = 1.0f;
            }
        } catch (Exception e) {
            Log.e("Failed to normalizeValue");
        }
        return result;
    }
}
