/*
 * Hosts an ad inside a FrameLayout. It builds an ASNKAdRequest from XML attributes or takes one
 * from code, and loadHighLevel then creates a web view through HighLevelBuilder, adds it at the
 * request's size and listens for network changes. When the web view names a network other than
 * Renrafen, the web view is hidden and an adapter from ASNKMediationManager shows the ad, using
 * ASNKAdNetworkParams read from the network JSON; the outcome goes back through functionComplete.
 * Window visibility tears the web view down on GONE and rebuilds it through adRequest on VISIBLE.
 */
package com.renrafen.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.ad.RenrafenExpand;
import com.renrafen.ad.helpers.ASNKMediationManager;
import com.renrafen.ad.helpers.ASNKUtils;
import com.renrafen.ad.helpers.AdAdapter;
import com.renrafen.ad.helpers.HighLevelBuilder;
import com.renrafen.ad.helpers.Log;
import com.renrafen.ad.helpers.enums.ASNKNetwork;
import com.renrafen.ad.helpers.enums.Event;
import com.renrafen.ad.helpers.enums.LoadingMode;
import com.renrafen.ad.helpers.enums.SizeToMode;
import com.renrafen.ad.helpers.interfaces.ASNKErrorCodes;
import com.renrafen.ad.helpers.interfaces.ASNKOnAdEventsListener;
import com.renrafen.ad.helpers.interfaces.JSONHelper;
import com.renrafen.ad.helpers.model.ASNKAdNetworkParams;
import com.renrafen.ad.helpers.model.ASNKAdRequest;
import com.renrafen.ad.helpers.model.ASNKEventListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A view to display Renrafen Ads. Banner and Interstitial ads are supported by Renrafen Ad SDK.
 */
public class RenrafenView extends FrameLayout implements ASNKErrorCodes, JSONHelper {

	public final static String SDK_VERSION = "1.1.1";
	public static String SERVER_URL = "https://sdk.example/p.cdnmedia/common/sdk/current/sdkconfig.html";
	/**
	 * Static, so it is shared by every view; it stays false until a background lookup in
	 * loadHighLevel finishes, and it is set back to false when that lookup returns null.
	 */
	public static boolean LIMIT_AD_TRACKING = false;
    public static final String HIGHLEVEL_TAG = "RenrafenHL";

    /**
     * Only the request constructor changes these two, for interstitial or preload; they are passed
     * to the builder when the web view is created.
     */
    private SizeToMode mSizeToMode = SizeToMode.INLINE;
    private LoadingMode mLoadingMode = LoadingMode.LOAD;
    /**
     * Null means no web view is alive; onWindowVisibilityChanged treats null as the signal to
     * rebuild.
     */
    private RenrafenWebView mHighLevelWebView;
    /**
     * Set only while a network other than Renrafen is showing through an adapter; null for
     * Renrafen or when the adapter could not be created.
     */
    private AdAdapter mHandler;
    private ASNKAdRequest mRequest;
    private ASNKEventListener mEventsListener;


    /**
     * XML inflation
     */
    public RenrafenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each custom attribute below is looked up by name under this namespace.
        String namespace = "http://schemas.android.com/apk/gen/com.renrafen.ad.view";

        // read inflated params
        int pubIdId = attrs.getAttributeResourceValue(namespace, "pubid", -1);
        // A resource reference (id > 0) is resolved to its string; otherwise the literal attribute
        // value is used, which is null when the attribute is absent.
        String pubId =  (pubIdId > 0) ? context.getString(pubIdId) : attrs.getAttributeValue(namespace, "pubid");

        int adSpaceId = attrs.getAttributeResourceValue(namespace, "adspace", -1);
        String adSpace =  (adSpaceId > 0) ? context.getString(adSpaceId) : attrs.getAttributeValue(namespace, "adspace");

        int adSpaceWidthDimension = attrs.getAttributeResourceValue(namespace, "adspaceWidth", -1);
        int adSpaceWidth = -1;
        try {
            // A dimension resource gives pixels, turned back into dips. Without one the id is -1 and
            // getDimension throws, so the plain integer attribute is used, defaulting to 320 (height 50).
            adSpaceWidth = ASNKUtils.convertPixelsToDips(context, (int)context.getResources().getDimension(adSpaceWidthDimension));
        } catch (Exception e){
            adSpaceWidth = attrs.getAttributeIntValue(namespace, "adspaceWidth", 320);
        }

        int adSpaceHeightDimension = attrs.getAttributeResourceValue(namespace, "adspaceHeight", -1);
        int adSpaceHeight = -1;
        try {
            adSpaceHeight = ASNKUtils.convertPixelsToDips(context, (int)context.getResources().getDimension(adSpaceHeightDimension));
        } catch (Exception e){
            adSpaceHeight = attrs.getAttributeIntValue(namespace, "adspaceHeight", 50);
        }

        int titleId = attrs.getAttributeResourceValue(namespace, "title", -1);
        String title =  (titleId > 0) ? context.getString(titleId) : attrs.getAttributeValue(namespace, "title");

        int contentId = attrs.getAttributeResourceValue(namespace, "content", -1);
        String content =  (contentId > 0) ? context.getString(contentId) : attrs.getAttributeValue(namespace, "content");

        int keywordsId = attrs.getAttributeResourceValue(namespace, "keywords", -1);
        String keywords =  (keywordsId > 0) ? context.getString(keywordsId) : attrs.getAttributeValue(namespace, "keywords");

        // init
        mRequest = new ASNKAdRequest().setPubId(pubId).setAdSpaceIntegrationType(ASNKAdRequest.TYPE_BANNER).setAdSpaceName(adSpace).setAdSpaceWidth(adSpaceWidth).setAdSpaceHeight(adSpaceHeight);
        if (title != null)
            mRequest.setTitle(title);

        if (content != null)
            mRequest.setContent(content);

        if (keywords != null)
            mRequest.setKeywords(keywords);

        // The request sizes are in dips; their converted values become the view's minimum size, so
        // the layout reserves space before the ad loads.
        setMinimumWidth(ASNKUtils.convertDipsToPixels(context, adSpaceWidth));
        setMinimumHeight(ASNKUtils.convertDipsToPixels(context, adSpaceHeight));

        // In the layout editor only a placeholder color is painted, and no web view or network
        // work is started.
        if (isInEditMode()){  //Android Studio Layout Editor
            setBackgroundColor(Color.argb(255,175,54,110));
        } else {
            loadHighLevel();
        }
    }

    /**
     * A null request or a missing pub id only logs an error, leaving an empty view with no web
     * view.
     */
    public RenrafenView(final Context context, final ASNKAdRequest adRequest) {
		super(context);

        mRequest = adRequest;
		if (mRequest != null && mRequest.getPubId() != null) {
            // The integration type must be non-null because equals() is called on it; interstitial
            // and preload are shown as a full-screen overlay, and any other value is laid out
            // inline.
            if (adRequest.getAdSpaceIntegrationType().equals(ASNKAdRequest.TYPE_INTERSTITIAL) || adRequest.getAdSpaceIntegrationType().equals(ASNKAdRequest.TYPE_PRELOAD)) {
                mSizeToMode = SizeToMode.OVERLAY;
                if (adRequest.getAdSpaceIntegrationType().equals(ASNKAdRequest.TYPE_PRELOAD))
                    mLoadingMode = LoadingMode.PRELOAD;

                try {
                    // The context must be an Activity; otherwise the cast throws, the error is
                    // logged, the view stays unattached, and loadHighLevel still runs.
                    final ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
                    ((Activity) getContext()).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // runOnUiThread attaches the view on the UI thread even when this
                            // constructor runs elsewhere, filling the whole content area.
                            content.addView(RenrafenView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        }
                    });
                } catch (Exception e) {
                    Log.e("Failed to add interstitial ad view");
                }
            }

            loadHighLevel();
		} else {
			Log.e("You should provide valid pubid.");
		}
	}


    /**
     * Window visibility drives the web view's lifetime, so an ad that is off screen holds no web
     * view.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // While an expand activity exists or the adapter reports itself expanded, visibility
        // changes are ignored, so the ad survives being covered by its own overlay.
        if (RenrafenExpand.getExpandActivity() != null || (mHandler != null && mHandler.isExpanded()))
            return;  //network has control over lifecycle

        // GONE clears the field at once and finishes and destroys that web view in a posted task.
        // The cleared field is what lets a later VISIBLE rebuild it through adRequest.
        if (visibility == View.GONE) {
            if (mHighLevelWebView != null) {
                final RenrafenWebView webView = mHighLevelWebView;
                mHighLevelWebView = null;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.finish();
                        webView.destroy();

                        System.gc();
                    }
                });
            }
        } else if (visibility == View.VISIBLE) {
            // Only VISIBLE with no live web view rebuilds it; INVISIBLE changes nothing.
            if (mHighLevelWebView == null && mRequest != null)
                adRequest(mRequest);
        }
    }

    /**
     * Builds a web view only when none exists, but starts the advertising-id lookup on every call.
     */
    private void loadHighLevel(){
        if (mHighLevelWebView == null) {
            mHighLevelWebView = new HighLevelBuilder().setAdView(RenrafenView.this).setRequest(mRequest).setSizeToMode(mSizeToMode).setLoadingMode(mLoadingMode).create();
            mHighLevelWebView.setFocusable(true);
            mHighLevelWebView.setFocusableInTouchMode(true);

            mHighLevelWebView.setOnAdEventsListener(new ASNKOnAdEventsListener() {
               @Override
                public void adNetworkChange(String callbackID, JSONObject currentNetwork) {
                    try {
                        if (currentNetwork != null) {
                            // A missing name falls back to the UNKNOWN name, which is not
                            // Renrafen, so an adapter is still attempted for it.
                            final String network = currentNetwork.optString("name", ASNKNetwork.UNKNOWN.name());

                            // The previous adapter is always torn down first, so at most one
                            // adapter is alive at a time.
                            if (mHandler != null) {
                                mHandler.unsubscribe();
                                mHandler.cleanup();
                                mHandler = null;
                            }

                            // For any other network, the web view is hidden and an adapter takes
                            // over. If creating the adapter fails, code 19 is reported back.
                            // Renrafen ads keep the web view and get no adapter.
                            if (!network.equalsIgnoreCase(ASNKNetwork.RENRAFEN.name())) {
                                mHighLevelWebView.setVisibility(View.GONE);
                                // createAdapterInstance logs any failure itself and returns null
                                mHandler = ASNKMediationManager.getInstance().createAdapterInstance(network, RenrafenView.this, mHighLevelWebView, currentNetwork);
                                if (mHandler == null) mHighLevelWebView.functionComplete(callbackID, null, EC_NETWORK_CREATION_FAILED);
                            }

                            if (mHandler != null) {
                                // optString returns an empty string when "pubid" is missing.
                                ASNKAdNetworkParams params = new ASNKAdNetworkParams(currentNetwork.optString("pubid"));

                                int width = -1;
                                int height = -1;
                                boolean isInterstitial = false;
                                JSONObject adSize = currentNetwork.optJSONObject("size");
                                if (adSize != null) {
                                    String adSizeString = adSize.optString("type");
                                    // Only a "banner" size sets width and height, e.g.
                                    // {"type":"banner","width":320,"height":50} gives 320 by 50
                                    // plus converted layout sizes; for other types the params keep
                                    // their int default of 0.
                                    if (adSizeString.equals(ASNKAdRequest.TYPE_BANNER)) {
                                        width = adSize.optInt("width");
                                        params.setWidth(width).setLayoutWidth(ASNKUtils.convertDipsToPixels(getContext(), width));

                                        height = adSize.optInt("height");
                                        params.setHeight(height).setLayoutHeight(ASNKUtils.convertDipsToPixels(getContext(), height));
                                    }

                                    // A missing type counts as banner, so only an exact
                                    // "interstitial" sets the flag.
                                    isInterstitial = adSize.optString("type", ASNKAdRequest.TYPE_BANNER).equals(ASNKAdRequest.TYPE_INTERSTITIAL);
                                    params.setIsInterstitial(isInterstitial);
                                }

                                final JSONObject optParams = currentNetwork.optJSONObject("optional");
                                if (optParams != null) {
                                    Iterator<String> keys = optParams.keys();
                                    while (keys.hasNext()) {
                                        final String key = keys.next();
                                        // Each key of "optional" becomes a custom parameter with
                                        // its value as a string; an exception here aborts the
                                        // whole change and is reported as a handling failure
                                        // below.
                                        params.putCustomParameter(key, optParams.getString(key));
                                    }
                                }

                                // The adapter is cleaned up before it receives the params, and
                                // success is reported only if handle returns without throwing.
                                mHandler.cleanup();
                                mHandler.handle(params);

                                mHighLevelWebView.functionComplete(callbackID, null, EC_NONE);
                            }

                            // The log label adds adType when it is present: "video" gives
                            // "[renrafen video] changed", and an empty value gives "[renrafen]
                            // changed".
                            if (network.equalsIgnoreCase(ASNKNetwork.RENRAFEN.name()))
                                Log.customLog("[" + (("renrafen " + currentNetwork.optString("adType", "")).trim()) + "] changed");

                            // Fires only when an adapter is active or the network is Renrafen. The
                            // label is the name plus adType, trimmed when adType is empty.
                            if (mEventsListener != null && (mHandler != null || network.equalsIgnoreCase(ASNKNetwork.RENRAFEN.name())))
                                mEventsListener.onAdChanged((network + " " + currentNetwork.optString("adType", "")).trim());
                        }
                    } catch (Exception e) {
						// Any exception, including one thrown by the adapter, reports
						// EC_NETWORK_HANDLE_FAILED back to the web view's callback.
						Log.e("Failed to change adNetwork: ", e);
                        mHighLevelWebView.functionComplete(callbackID, null, EC_NETWORK_HANDLE_FAILED);
                    }
                }
            });

            if (mLoadingMode == LoadingMode.PRELOAD)
                Log.customLog("[renrafen] preload loading");

            // The web view is centered at the request's size converted to pixels; mRequest is
            // non-null on every path that reaches here from the constructors.
            addView(mHighLevelWebView, new LayoutParams(ASNKUtils.convertDipsToPixels(getContext(), mRequest.getAdSpaceWidth()), ASNKUtils.convertDipsToPixels(getContext(), mRequest.getAdSpaceHeight()), Gravity.CENTER));
        }

        try {
            // Checks that the Play Services advertising-id class is present; if it is absent, the
            // exception is caught, only logged, and the flag keeps its current value.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // The advertising-id lookup is a blocking call that must not run on the main thread,
            // so it runs in doInBackground, and the result is applied in onPostExecute.
            new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
                @Override
                protected AdvertisingIdClient.Info doInBackground(Void... params) {
                    try {
                        return AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(AdvertisingIdClient.Info result) {
                    // A failed lookup returns null and turns tracking limits off.
                    LIMIT_AD_TRACKING = (result != null) ? result.isLimitAdTrackingEnabled() : false;
                }
            }.execute();
        } catch (Exception e){
            Log.customLog("Google Play Services not found...");
            e.printStackTrace();
        }
    }


    /**
     * Does nothing until the web view reports the preload as ready; it then sends the start event
     * with the current ad space JSON.
     */
    public void preloadPlay(){
        if (isPreloadReady()){
            try {
                JSONObject params = new JSONObject();
                params.put("adspace", mHighLevelWebView.getAdSpaceJSON());
                mHighLevelWebView.fireEvent(Event.STARTEVENT, params);
            } catch (Exception e){
                Log.e("failed to show preloaded ad", e);
            }
        }
    }

    /**
     * False whenever no web view exists, for example after a GONE visibility change.
     */
    public boolean isPreloadReady(){
        return mHighLevelWebView != null && mHighLevelWebView.isPreloadReady();
    }

	public static String getCurrentVersion() {
		return SDK_VERSION;
	}

	/**
	 * May be null; onAdChanged is then skipped.
	 */
	public ASNKEventListener getASNKEventListener() {
		return mEventsListener;
	}

	public void setASNKEventListener(final ASNKEventListener eventsListener) {
		mEventsListener = eventsListener;
	}


    /**
     * Replaces the request, finishes and destroys the old web view, removes every child, and builds
     * a fresh web view.
     */
    public void adRequest(ASNKAdRequest adRequest){
        // The new request is stored first so that loadHighLevel builds from it, and the field is
        // cleared because loadHighLevel builds only when no web view exists.
        mRequest = adRequest;
        if (mHighLevelWebView != null){
            mHighLevelWebView.finish();
            mHighLevelWebView.destroy();
            mHighLevelWebView = null;
        }

        // Removes every child, not only the web view, before the fresh one is added.
        removeAllViews();
        loadHighLevel();
    }
}
